/*
 * Shows the device tree as a flat list of play nodes: directories with their child count, and
 * devices or channels with their online, offline and enabled state. Tapping a row's icon collects
 * the play nodes under it through DeviceConfig and hands them to the registered add listener.
 * Tapping its settings button opens the directory or device edit screen. A Handler reacts to
 * parameter-load messages using the static deviceInfo, either opening the device edit screen or
 * showing a failure toast. CheckChangeListener copies a check state from a DVR node to its direct
 * children in the application's node list.
 */
package com.lorrera.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cOnClickItemToAddListener;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.AddAKe224cDir;
import com.lorrera.device.ModifyKe224cDevice;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.home.fragment.DeviceListFragment;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter{
    
    public static final int TYPE_OFFLINE=4;
    
    public static final int TYPE_ONLINE=5;
    
    private LayoutInflater inflater;
    
    /**
     * Starts as an empty list from the constructor, so getCount is 0 until setNodes supplies one.
     */
    private List<Ke224cPlayNode> nodes;
    
    private Context context;
    
    private final int typeDirectory=2;
    
    private final int typeDevice=3;
    
    private Drawable defaultIcon;
    
    private Drawable channelOnlineIcon;
    
    private Drawable channelOfflineIcon;
    
    private Drawable deviceOnlineIcon;
    
    private Drawable deviceOfflineIcon;
    
    Ke224cOnClickItemToAddListener addListener;
    
    public boolean selectAll=false;
    
    /**
     * Changed through setEditing, which also redraws every row.
     */
    private boolean editing=false;
    
    /**
     * A field rather than a local: getView reassigns it on every call, so it refers to the holder
     * of the row bound last.
     */
    private ViewHolder holder=new ViewHolder();
    
    public TextView nameTextView,countTextView,stateTextView;
    
    /**
     * Static and shared by all instances; the handler reads its connection mode and channel number
     * when a load succeeds, so it must be set before message 2 is sent.
     */
    public static TDevNodeInfor deviceInfo;
    
    private Drawable cameraOnlineIcon;
    private Drawable cameraOfflineIcon;
    
    private LoadingDialog progressDialog;
    
    AKe224cApplication app;
    
    int lastPosition;
    
    public List<Ke224cPlayNode>  getNodes() {
        return nodes;
    }
    
    public boolean isSelectAll() {
        return selectAll;
    }
    
    public boolean isEditing() {
        return editing;
    }
    
    public void setNodes(List<Ke224cPlayNode> nodes) {
        this.nodes = nodes;
        this.notifyDataSetChanged();
    }

    /**
     * Loads the state icons once so every row reuses the same Drawable objects, and opens an
     * editor on the favorites preferences.
     */
    public DeviceListAdapter(Context context,DeviceListFragment fragment){
        this.fragment=fragment;
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        nodes=new ArrayList<Ke224cPlayNode>();
        channelOnlineIcon = context.getResources().getDrawable(R.drawable.list_channelp_ke224cc__);
        channelOfflineIcon = context.getResources().getDrawable(R.drawable.list_channel_offlinep_ke224cc__);
        deviceOfflineIcon = context.getResources().getDrawable((R.drawable.list_equipment_disp_ke224cc__));
        deviceOnlineIcon = context.getResources().getDrawable((R.drawable.list_equipmentp_ke224cc__));
        app=(AKe224cApplication) context.getApplicationContext();
        prefsEditor=context.getSharedPreferences(DeviceConfig.FAVORITES_PREFS, Context.MODE_PRIVATE).edit();
        Resources res=context.getResources();
        cameraOnlineIcon=res.getDrawable(R.drawable.p_ke224cc__camera_online);
        cameraOfflineIcon=res.getDrawable(R.drawable.p_ke224cc__camera_offline);
        cameraOnlineIcon.setBounds(0, 0, cameraOnlineIcon.getIntrinsicWidth(), cameraOnlineIcon.getIntrinsicHeight());
        cameraOfflineIcon.setBounds(0, 0, cameraOfflineIcon.getIntrinsicWidth(), cameraOfflineIcon.getIntrinsicHeight());
    }
    
    private SharedPreferences.Editor prefsEditor;

    DeviceListFragment fragment;

    @Override
    public int getCount() {
        return nodes.size();
    }

    /**
     * Returns null for every position; rows are read through getNodes() instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * dirIcon and dirStatus keep the drawables the inflated layout started with, so directory rows
     * can restore them after the view has shown a device.
     */
    class ViewHolder{
        TextView nameView;
        Button settingButton;
        ImageView iconView;
        ImageView statusView;
        Drawable dirIcon;
        Drawable dirStatus;
    }
    
    @SuppressLint("InflateParams") 
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        final Ke224cPlayNode node=nodes.get(position);
        if(contentView==null){
            holder=new ViewHolder();
            contentView=inflater.inflate(R.layout.l_ke224cl_device_manage_item_new, null);
            holder.nameView=(TextView) contentView.findViewById(R.id.showke224cidname);
            holder.settingButton=(Button) contentView.findViewById(R.id.itemke224cidstting);
            holder.iconView=(ImageView) contentView.findViewById(R.id.itemke224cidimg);
            holder.statusView=(ImageView)contentView.findViewById(R.id.ke224ciditem_img1);
            // Captured once at inflation, before bindNode can replace them.
            holder.dirIcon=holder.iconView.getDrawable();
            holder.dirStatus=holder.statusView.getBackground();
            contentView.setTag(holder);
        }else{
            holder=(ViewHolder) contentView.getTag();
        }
        // Set on every bind so a recycled row's button and icon act on the node now shown in it.
        holder.settingButton.setOnClickListener(new PlayNodeClickListener(node));
        holder.iconView.setOnClickListener(new PlayNodeClickListener(node));
        if(node.fke224cIsDirectory()){
            // Directory names get the child count appended, so a directory named Home with 3
            // children shows "Home(3)".
            holder.nameView.setText(node.fke224cgetName()+"("+node.getfke224cchildrenCount()+")");
            holder.statusView.setVisibility(View.VISIBLE);
            // Restores the layout's original icon and status background, which bindNode overwrites
            // when a recycled view last showed a device.
            holder.iconView.setImageDrawable(holder.dirIcon);
            holder.statusView.setBackgroundDrawable(holder.dirStatus);
        }else{
            bindNode(contentView, node, holder.nameView, holder.iconView, holder.statusView, position);
        }
        return contentView;
    }
    
    @SuppressLint("HandlerLeak") 
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 2: // device parameters loaded
                    if (progressDialog != null) progressDialog.dismiss();
                    final Ke224cPlayNode node=(Ke224cPlayNode) msg.obj;
                    Intent intent=new Intent(context,ModifyKe224cDevice.class);
                    // Connection mode and channel come from the static deviceInfo, not the node;
                    // only the node id comes from msg.obj.
                    intent.putExtra("iConnMode", deviceInfo.iConnMode);
                    intent.putExtra("iChNo", deviceInfo.iChNo);
                    intent.putExtra("position", node.node.dwNodeId);
                    context.startActivity(intent);
                break;
                case 3: // loading device parameters failed
                    if (progressDialog != null) progressDialog.dismiss();
                    Ke224cShow.fke224ctoast(context, context.getString(R.string.get_ke224csparameters_failed));
                break;
            }
        }

    };
    
    public void setAddListener(Ke224cOnClickItemToAddListener addListener){
        this.addListener=addListener;
    }

    /**
     * Only stores the flag; unlike setEditing it does not redraw the rows.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        this.notifyDataSetChanged();
    }
    
    /**
     * Draws a non-directory node. DVR nodes show the status image, open or away by
     * fke224cisExanble, plus an online or offline device icon. Other nodes hide the status image
     * with INVISIBLE, which keeps its space in the row, and get a channel icon.
     */
    void bindNode(View cv,final Ke224cPlayNode node,final TextView v2,final ImageView iv,final ImageView iv2,final int position){
        v2.setText(""+node.fke224cgetName());
        if (node.fke224cIsDvr()) {
            iv2.setVisibility(View.VISIBLE);
            
            if(node.fke224cisExanble){//设备开启
                iv2.setBackgroundResource(R.drawable.list_put_openp_ke224cc__);
            }else{//设备关闭
                iv2.setBackgroundResource(R.drawable.list_put_awayp_ke224cc__);
            }
            if (node.fke224cisOnline()) {
                iv.setImageDrawable(deviceOnlineIcon);
            }else{
                iv.setImageDrawable(deviceOfflineIcon);
            }
        } else {
            iv2.setVisibility(View.INVISIBLE);
            if (node.fke224cisOnline()) {
                iv.setImageDrawable(channelOnlineIcon);
            }else{
                iv.setImageDrawable(channelOfflineIcon);
            }
        }
    }

    /**
     * Holds the node bound when the listener was created and picks the action from the id of the
     * clicked view; the icon and the settings button both use this class.
     */
    public class PlayNodeClickListener implements View.OnClickListener{
        
        Ke224cPlayNode node;
        
        public PlayNodeClickListener(Ke224cPlayNode node){
            this.node=node;
        }

        
        @Override
        public void onClick(View v) {
            
            // A tap on the icon plays the node's subtree: DeviceConfig gathers the play nodes for
            // this node from the application's full list, and the listener receives them with this
            // node's id. With no registered listener the tap does nothing.
            if (v.getId()==R.id.itemke224cidimg) {
                if (addListener!=null) {
                    List<Ke224cPlayNode> nodes=DeviceConfig.collectPlayNodes(node, app.getPlayNodes());
                    addListener.playAllItemNode(nodes, node.node.dwNodeId);
                }
            }else{
                // Any other view, here the settings button, opens the directory editor in modify
                // mode for a directory and the device editor otherwise.
                if(node.fke224cIsDirectory()){
                    Intent intent2=new Intent(context,AddAKe224cDir.class);
                    intent2.putExtra("currentId", node.node.dwNodeId);
                    intent2.putExtra("isModify", true);
                    context.startActivity(intent2);
                }else{
                    Intent intent=new Intent(context,ModifyKe224cDevice.class);
                    intent.putExtra("iConnMode", node.node.iConnMode);
                    intent.putExtra("iChNo", 0);
                    intent.putExtra("position", node.node.dwNodeId);
                    // Started from the fragment so the result comes back to it under
                    // addDeviceRequestCode; this path sends channel number 0, while the handler
                    // path sends deviceInfo's.
                    fragment.startActivityForResult(intent, DeviceListFragment.addDeviceRequestCode);
                }
            }
        }
        
    }
    
    /**
     * Keeps the row position it was created for and reads the node from nodes at that position
     * when the check changes.
     */
    public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener{
        int position;
        public CheckChangeListener(int position){
            this.position=position;
        }

		/**
		 * Walks the whole given list and sets the flag on each node whose parent id equals this
		 * node's id, so only direct children change, then redraws the list.
		 */
		private void selectChildren(Ke224cPlayNode parent,boolean isChecked,List<Ke224cPlayNode> all_node){
                for(int i=0;i<all_node.size();i++){
                    Ke224cPlayNode node=all_node.get(i);
                    if(node.node.dwParentNodeId==parent.node.dwNodeId){
                        node.fke224cisSelectToPlay=isChecked;
                    }
                }
                notifyDataSetChanged();
        }
        
        @Override
        public void onCheckedChanged(CompoundButton cv, boolean flag) {
            // A DVR node pushes the new state to its children first, and the item then takes the
            // state itself in every case.
            Ke224cPlayNode item=nodes.get(position);
            if(item.fke224cIsDvr()){
                selectChildren(item, flag, app.getPlayNodes());
            }
            if(flag){
                nodes.get(position).fke224cisSelectToPlay=true;
            }else{
                nodes.get(position).fke224cisSelectToPlay=false;
            }
        }
        
    }
}
