/*
 * Shows system messages, each with a title, an HTML body with clickable links, a time, and a
 * marker icon for messages whose isfke224c flag is set. Rows come from the list given to
 * setMessages. A click on the marker or the body clears that flag at the same position in the
 * application's message list. Only a marker click then reloads the adapter from that list, so the
 * marker disappears at once.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cMessageInfo;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 用于显示系统信息列表的适配器
 * 
 */
public class SystemEventAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount and getView work before setMessages is called.
     */
    private ArrayList<Ke224cMessageInfo> messages = new ArrayList<Ke224cMessageInfo>();

    private AKe224cApplication app;
    Context context;

    class ViewHolder {
        TextView titleView;
        TextView messageView;
        TextView timeView;
        ImageView newIcon;
    }

    public SystemEventAdapter(Context context) {
        this.context = context;
        app = (AKe224cApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    public List<Ke224cMessageInfo> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Ke224cMessageInfo> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the message.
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
            convertView = inflater.inflate(R.layout.l_ke224cl_layout_system_event_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.showke224cidtitle);
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.showke224cidtxt);
            viewHolder.newIcon = (ImageView) convertView.findViewById(R.id.ke224ciditem_new);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.showke224cidtime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Ke224cMessageInfo message = messages.get(position);
        // The else branch hides the marker explicitly, because a recycled row may still show it
        // from an earlier message.
        if (message.isfke224c()) {
            viewHolder.newIcon.setVisibility(View.VISIBLE);
            viewHolder.newIcon.setOnClickListener(new AlarmClickListener(position, message.getfke224calarmId()));
        } else {
            viewHolder.newIcon.setVisibility(View.GONE);
        }

        viewHolder.titleView.setText(message.getfke224ctitle());
        viewHolder.messageView.setText(Html.fromHtml(message.getfke224cmessage()));
        viewHolder.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag in the application's list without calling notifyDataSetChanged,
                // so the marker stays until the list next redraws.
                app.getMessages().get(position).setfke224c(false);

            }
        });

        // Needed so links in the HTML body rendered by Html.fromHtml respond to taps.
        viewHolder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.timeView.setText(message.getfke224ctime());
        return convertView;
    }

    class AlarmClickListener implements View.OnClickListener {
        String alarmId;
        int position;

        public AlarmClickListener(int position, String alarmId) {
            this.alarmId = alarmId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The position indexes the application's list, which matches this row only while the
            // adapter shows that same list; setMessages then swaps it in and redraws.
            app.getMessages().get(position).setfke224c(false);
            setMessages(app.getMessages());
        }
    }
}
