/*
 * Lists TWifiApInfor entries as rows of text from field a with a level icon chosen from field e.
 * setWifiList swaps the list and redraws, and getView recycles row views through a ViewHolder tag.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TWifiApInfor;
import com.lorrera.cctv.lite.R;

import java.util.ArrayList;
import java.util.List;

public class WifiApAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    private List<TWifiApInfor> wifiList;

    class ViewHolder {
        TextView nameView;
        ImageView signalIcon;
    }

    public WifiApAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Starts empty so getCount returns 0 before setWifiList is called.
        wifiList = new ArrayList<TWifiApInfor>();
    }

    public List<TWifiApInfor> getWifiList() {
        return wifiList;
    }

    public void setWifiList(List<TWifiApInfor> wifiList) {
        this.wifiList = wifiList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.l_ke224cl_layout_wifi_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.showke224cidname);
            viewHolder.signalIcon = (ImageView) convertView.findViewById(R.id.ke224cidwifi_rssi);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TWifiApInfor wifiApInfor = wifiList.get(position);
        // Concatenating with "" shows a null value as "null" instead of throwing.
        viewHolder.nameView.setText(wifiApInfor.a + "");
        // 根据信号强度选择图标
        int r = wifiApInfor.e;
        int resId;
        // Three buckets: for example 20 gives lv1, 50 gives lv2 and 80 gives lv; negative values
        // also fall into the first bucket.
        if (r <= 33) {
            resId = R.drawable.ap_drawdrawable_wifi_lv1_ke224cc__;
        } else if (r <= 66 && r > 33) {
            resId = R.drawable.ap_drawdrawable_wifi_lv2_ke224cc__;
        } else {
            resId = R.drawable.ap_drawdrawable_wifi_lv_ke224cc__;
        }
        viewHolder.signalIcon.setImageResource(resId);

        return convertView;
    }
}
