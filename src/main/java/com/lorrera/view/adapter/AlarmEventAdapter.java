/*
 * Fills a list view with alarm messages. Each row shows device name, alarm type and time, an
 * unread marker, and a thumbnail button when a small alarm image exists. Clicks on play, marker or
 * thumbnail all go to ItemClickListener. It marks the message at that position in the
 * application's pending list as read, saves the whole list to AlarmList.xml in the data directory,
 * and reinstalls that list in the adapter. Then a thumbnail click opens the picture viewer. A play
 * click either plays the matching node in the home screen (theme type 0) or starts the live view
 * with a node built from the message.
 */
package com.lorrera.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TFileListNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cMessageInfo;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.device.AKe224cLive;
import com.lorrera.device.config.AlarmListLoader;
import com.lorrera.device.config.ConfigFileWriter;
import com.lorrera.home.AKe224cHome;
import com.lorrera.view.widget.AKe224cShowAlarmPic;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 警报事件列表适配器
 */

public class AlarmEventAdapter extends BaseAdapter {

    private String extraTag;
    /**
     * Starts empty so getCount works before any data arrives; setMessages replaces it with the
     * caller's list object itself, not a copy.
     */
    private List<Ke224cMessageInfo> messages = new ArrayList<>();
    /**
     * Reassigned on every getView call, so it only ever points at the row being bound.
     */
    ViewHolder holder = null;
    Activity activity;
    private LayoutInflater inflater;
    private AKe224cApplication app;

    public AlarmEventAdapter(Activity activity) {
        this.activity = activity;
        // The application context must be AKe224cApplication, or this cast throws.
        app = (AKe224cApplication) activity.getApplicationContext();
        inflater = LayoutInflater.from(activity);
        // Both labels are read once here and put in front of the name and message text of every
        // row.
        deviceNameLabel = activity.getString(R.string.modify_ke224csdevice_name);
        alarmTypeLabel = activity.getString(R.string.alarm_ke224cstype);
    }

    public List<Ke224cMessageInfo> getMessages() {
        return messages;
    }

    public void setMessages(List<Ke224cMessageInfo> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, boxed, not the message; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; the holder kept as the view tag saves the
        // findViewById lookups on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.l_ke224cl_layout_alarm_event_item, null);

            holder.layout = (FrameLayout) convertView.findViewById(R.id.layoutke224cidview);
            holder.nameView = (TextView) convertView.findViewById(R.id.showke224cidname);
            holder.playView = (ImageView) convertView.findViewById(R.id.itemke224cidplay);
            holder.timeView = (TextView) convertView.findViewById(R.id.showke224cidtime);
            holder.newView = (ImageView) convertView.findViewById(R.id.ke224ciditem_new);
            holder.messageView = (TextView) convertView.findViewById(R.id.tvke224cidmessage);
            holder.picButton = (ImageButton) convertView.findViewById(R.id.btnke224cidshowpic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Ke224cMessageInfo info = messages.get(position);
        //有报警图片时显示图片按钮
        if (!TextUtils.isEmpty(info.getfke224calarm_small_image())) {
            holder.picButton.setVisibility(View.VISIBLE);
            // With showPic true, a click marks the message read and then opens the picture.
            holder.picButton.setOnClickListener(new ItemClickListener(position, info.getId(),false,true));
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.show_imagep_ke224cc__)
                    .error(R.drawable.show_imagep_ke224cc__);
            // The placeholder and error drawable are the same, so a failed load looks like one
            // still loading.
            Glide.with(activity).load(info.getfke224calarm_small_image())
                    .apply(options)
                    .into(holder.picButton);
        } else {
            holder.picButton.setVisibility(View.GONE);
        }
        //未读消息显示标记，点击后隐藏标记
        if (info.isfke224c()) {
            holder.newView.setVisibility(View.VISIBLE);
            // With both flags false, the marker only marks the message read.
            holder.newView.setOnClickListener(new ItemClickListener(position, info.getId(),false,false));
        } else {
            holder.newView.setVisibility(View.GONE);
        }
        //点击播放按钮，播放监控视频
        holder.playView.setOnClickListener(new ItemClickListener(position, info.getId(),true,false));
        //设置报警文本
        holder.nameView.setText(deviceNameLabel + info.getfke224cname());
        holder.messageView.setText(alarmTypeLabel + info.getfke224cmessage());
        holder.timeView.setText(info.getfke224ctime());
        return convertView;
    }

    class ViewHolder {
        FrameLayout layout;
        ImageView playView;
        ImageView newView;
        TextView nameView;
        TextView timeView;
        TextView messageView;
        ImageButton picButton;
    }

    String deviceNameLabel, alarmTypeLabel;

    /**
     * Captures the row position and message id when the row is bound; the flags choose what
     * follows the mark-as-read step.
     */
    class ItemClickListener implements View.OnClickListener {
        boolean openLive;//点击播放监控
        boolean showPic;//点击显示图片
        int position;//点击消息位置
        String id;//设备ID

        public ItemClickListener(int position, String id,boolean openLive,boolean showPic) {
            this.openLive = openLive;
            this.showPic = showPic;
            this.position = position;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            //点击后将此条消息标记为已读，并刷新本地保存
            Ke224cMessageInfo curMessage = app.getPendingMessages().get(position);
            curMessage.setfke224c(false);
            // The same path is also stored in AlarmListLoader.alarmFilePath; the whole list is
            // rewritten on each click.
            String filePath = activity.getApplicationInfo().dataDir + "//AlarmList.xml";
            AlarmListLoader.alarmFilePath = filePath;
            ConfigFileWriter.saveMessages(filePath, app.getPendingMessages());
            //刷新列表显示
            setMessages(app.getPendingMessages());
            //判断是否要打开图片
            if (showPic) {
                Intent showIntent = new Intent(activity, AKe224cShowAlarmPic.class);
                // getView only shows the thumbnail button for a non-empty image URL, so this
                // mainly guards the null case.
                String url = messages.get(position).getfke224calarm_small_image();
                if (url != null) {
                    showIntent.putExtra("PicUrl", url);
                    activity.startActivity(showIntent);
                }
            }
            //判断是否要播放监控视频
            if (openLive) {
                // Theme 0 needs the activity to be AKe224cHome, or the cast throws. It plays the
                // first filtered node whose device id equals the message id and does nothing if
                // none matches.
                if (app.getThemeType() == 0) {
                    AKe224cHome sshomeActivity = (AKe224cHome) activity;
                    List<Ke224cPlayNode> nodes = app.getFilteredPlayNodes();
                    String sid = messages.get(position).getId();
                    for (int i = 0; i < nodes.size(); i++) {
                        Ke224cPlayNode node = nodes.get(i);
                        if (sid.equals(node.node.sDevId)) {
                            sshomeActivity.playNode(node);
                            break;
                        }
                    }
                } else {
                    // Other themes build a minimal node holding only the device id and name. It
                    // goes to the live activity as the node extra.
                    Ke224cPlayNode node = new Ke224cPlayNode();
                    TFileListNode fileListNode = new TFileListNode();
                    fileListNode.sDevId = id;
                    fileListNode.sNodeName = messages.get(position).getfke224cname();
                    node.node = fileListNode;
                    Intent intent = new Intent(activity, AKe224cLive.class);
                    intent.putExtra("node", node);
                    activity.startActivity(intent);
                }
            }
        }
    }

}
