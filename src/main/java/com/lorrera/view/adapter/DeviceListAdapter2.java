/*
 * Single-choice list adapter over its own copy of play nodes, tracking one selected device.
 * setDevices refills the copy and carries the selection over by device id, and row taps change it.
 * getDeviceId and getDeviceName read the selection back for the caller.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lorrera.data.Ke224cPlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Device picker rows with one selected device: tapping a device row selects it (and unselects
 * the one before). Directory rows are shown but cannot be selected. The rows keep their own
 * copy of the nodes, so clearing items never touches the caller's list.
 */
public class DeviceListAdapter2 extends BaseAdapter {
    private final Context context;
    public final List<Ke224cPlayNode> items = new ArrayList<>();
    /**
     * Either null or one of the nodes in items; getView compares by reference, so it must be the
     * instance held in items.
     */
    private Ke224cPlayNode selected;

    public DeviceListAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Shows these nodes; the selection is kept if its device is still among them.
     */
    public void setDevices(List<Ke224cPlayNode> devices) {
        items.clear();
        if (devices != null) {
            items.addAll(devices);
        }
        // The loop keeps the last match, so with duplicate device ids the later row is selected.
        // The selection is re-pointed at the new instance so the reference test in getView still
        // works.
        Ke224cPlayNode kept = null;
        for (Ke224cPlayNode node : items) {
            if (selected != null && TextUtils.equals(selected.fke224cgetDeviceId(), node.fke224cgetDeviceId())) {
                kept = node;
            }
        }
        // With no match, or no earlier selection, nothing is selected.
        selected = kept;
        notifyDataSetChanged();
    }

    /** Connection id of the selected device, "" when none is selected. */
    public String getDeviceId() {
        return selected == null ? "" : selected.fke224cgetDeviceId();
    }

    /** Name of the selected device, "" when none is selected. */
    public String getDeviceName() {
        return selected == null ? "" : selected.fke224cgetName();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        final Ke224cPlayNode node = items.get(position);
        CheckedTextView row = (CheckedTextView) convertView;
        row.setText(node.fke224cgetName());
        // Recycled rows are re-checked on every bind, so a reused view never keeps an old check
        // mark.
        row.setChecked(node == selected);
        // A new listener is set on each bind so it captures this row's node, not the node the
        // recycled view showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on directory rows are ignored and the previous selection stays.
                if (!node.fke224cIsDirectory()) {
                    selected = node;
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }
}
