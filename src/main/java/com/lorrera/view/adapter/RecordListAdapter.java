/*
 * Lists record files in two-line rows built from the platform's simple_list_item_2 layout. A
 * recycled row is reused and only its two texts are rebound.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Player.Source.TVideoFile;

import java.util.List;
import java.util.Locale;

/**
 * Rows of found record files: the file name, then its date, start and end time and size.
 */
public class RecordListAdapter extends BaseAdapter {
    private final Context context;
    private final List<TVideoFile> files;

    public RecordListAdapter(Context context, List<TVideoFile> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with the parent for its layout params but without attaching, since the list
            // attaches rows itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TVideoFile file = files.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(file.FileName);
        // Locale.US keeps ASCII digits and fixed padding whatever the device language. Only the
        // start carries a date, while the end shows its time alone. The size is truncated to whole
        // KB, so 5242880 bytes shows as 5120KB and anything under 1024 bytes shows as 0KB.
        String detail = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d - %02d:%02d:%02d  %dKB",
                file.syear, file.smonth, file.sday, file.shour, file.sminute, file.ssecond,
                file.ehour, file.eminute, file.esecond, file.nFileSize / 1024);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(detail);
        return convertView;
    }
}
