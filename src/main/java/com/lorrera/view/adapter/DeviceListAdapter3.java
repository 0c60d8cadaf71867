/*
 * List adapter over devices found on the LAN; it shares the caller's list rather than copying it.
 * Each row shows the device name and its first IP address. A tap starts the settings screen with
 * the device as the "node" extra and its index as "position".
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrera.device.ModifyAKe224cSearchDevice;
import com.lorrera.device.config.Ke224cSearchDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of devices found on the LAN (name, then IP address); tapping a row opens that device's
 * settings menu with the device and its list position.
 */
public class DeviceListAdapter3 extends BaseAdapter {
    private final Context context;
    private List<Ke224cSearchDeviceInfo> devices = new ArrayList<>();

    public DeviceListAdapter3(Context context) {
        this.context = context;
    }

    /**
     * Shows the given list itself, so entries the settings screens replace in it show on the
     * next notifyDataSetChanged.
     */
    public void setDevices(List<Ke224cSearchDeviceInfo> list) {
        // A null list becomes an empty one, so getCount and getView never see null.
        devices = list != null ? list : new ArrayList<Ke224cSearchDeviceInfo>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // The final device and position are captured by the listener at bind time, so a tap
        // reports the row as it was last drawn.
        final Ke224cSearchDeviceInfo device = devices.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getfke224csDevName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(device.fke224csIpaddr_1);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModifyAKe224cSearchDevice.class);
                // The device travels as a serialized extra, so the settings screen gets its own
                // copy. position is the row's index in the list shown now.
                intent.putExtra("node", device);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
