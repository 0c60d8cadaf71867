/*
 * Shows an array of strings as single-line text rows in the platform's simple_list_item_1 layout,
 * reusing recycled rows.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One text row per motion-sensitivity name.
 */
public class SensorTypeAdapter extends BaseAdapter {
    private final Context context;
    private final String[] types;

    public SensorTypeAdapter(Context context, String[] types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        // A null array gives no rows. getItem returns the string itself and getItemId returns its
        // position.
        return types == null ? 0 : types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused; only its text changes per position.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(types[position]);
        return convertView;
    }
}
