/*
 * Shows Ke224cPlayNode rows for live preview: devices and their channels, each with an online or
 * offline icon and a select button whose look follows fke224cselectState. setNodes supplies the
 * rows, and getView binds each recycled row through bindItem. A click on a select button runs
 * ItemSelectClickListener. It changes the state of the clicked node, its parent device or its
 * child channels, counts the selected channels in the application's getPlayNodes list, writes that
 * count into the view given to setTitleView, and redraws. DvrCheckListener drives the separate
 * fke224cisSelectToPlay flag from a checkbox instead.
 */
package com.lorrera.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import com.lorrera.device.config.DeviceConfig;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示实时预览的列表
 * 
 */
public class PlayNodeAdapter extends BaseAdapter {
    private Context context;// 上下文
    private LayoutInflater inflater;
    AKe224cApplication app;
    /**
     * Rows shown by getCount and getView; setNodes replaces the whole list rather than adding to
     * it.
     */
    private List<Ke224cPlayNode> nodes;// 设备节点列表
    private TextView titleView;
    /**
     * Title text captured once in setTitleView and used as the base for the count suffix, so
     * repeated clicks rewrite "Preview(2)" as "Preview(3)" instead of appending a second suffix.
     */
    private String titleText;
    public static TDevNodeInfor deviceInfor;
    private Drawable channelOnlineIcon;
    private Drawable equipmentOnlineIcon;
    private Drawable channelIcon;
    private Drawable channelOfflineIcon;
    private Drawable equipmentOfflineIcon;
    /**
     * Fixed at construction; when true, getView hides every select button and attaches no click
     * listener.
     */
    boolean hideSelect;
    Ke224cOnClickItemToAddListener addListener;
    private SharedPreferences.Editor prefsEditor;
    int checkedCount;
    boolean checkEnabled = false;
    public TextView hintView, emptyView, countView;

    class ViewHolder {
        TextView titleView;
        Button selectButton;
        ImageView iconView;
        ImageView newIconView;
    }

    /**
     * Each row view keeps its own holder as its tag; this field only points at the holder most
     * recently bound in getView.
     */
    private ViewHolder holder = new ViewHolder();

    @SuppressLint("HandlerLeak")
    public PlayNodeAdapter(Context context, boolean hideSelect) {
        this.context = context;
        this.hideSelect = hideSelect;
        inflater = LayoutInflater.from(context);
        nodes = new ArrayList<Ke224cPlayNode>();
        Resources resources = context.getResources();
        channelOnlineIcon = resources.getDrawable(R.drawable.list_channelp_ke224cc__);
        equipmentOfflineIcon = resources.getDrawable(R.drawable.list_equipment_disp_ke224cc__);
        equipmentOnlineIcon = resources.getDrawable(R.drawable.list_equipmentp_ke224cc__);
        app = ((AKe224cApplication) context.getApplicationContext());
        prefsEditor = context.getSharedPreferences(DeviceConfig.PREFS_NAME, 0).edit();

        // Online channels are drawn with channelIcon, which loads the same resource as
        // channelOnlineIcon.
        channelIcon = resources.getDrawable(R.drawable.list_channelp_ke224cc__);
        channelOfflineIcon = resources.getDrawable(R.drawable.list_channel_offlinep_ke224cc__);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public List<Ke224cPlayNode> getNodes() {
        return nodes;
    }

    /**
     * Must be called before any select button is clicked, because ItemSelectClickListener writes
     * into titleView and builds on titleText.
     */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
        titleText = titleView.getText().toString();
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Ke224cPlayNode node = nodes.get(position);
        // Inflate and look up child views only when no recycled view is offered; the holder stored
        // as the tag spares later binds the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.l_ke224cl_channel_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.showke224cidname);
            holder.selectButton = (Button) convertView.findViewById(R.id.itemke224cidselect);
            holder.iconView = (ImageView) convertView.findViewById(R.id.itemke224cidimg);
            holder.newIconView = (ImageView) convertView.findViewById(R.id.ke224ciditem_img1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(convertView, node, holder.titleView, holder.iconView, holder.newIconView, holder.selectButton,
                position);
        if (hideSelect) {
            holder.selectButton.setVisibility(View.GONE);
        } else {
            // A new listener is attached on every bind, so a recycled button always acts on the
            // node now at this position.
            holder.selectButton.setOnClickListener(new ItemSelectClickListener(node));// 对选中按钮添加点击监听
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers reach the row's node through
        // getNodes().get(position).
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 设置设备列表
    public void setNodes(List<Ke224cPlayNode> nodes) {
        // The list is stored as given, not copied, so the caller's later changes show after the
        // next notifyDataSetChanged.
        this.nodes = nodes;
        notifyDataSetChanged();
    };

    // 添加监听
    public void setAddListener(Ke224cOnClickItemToAddListener addListener) {
        this.addListener = addListener;
    }

    // 绑定节点参数（用于处理节点在线和离线时对应的图标）
    void bindItem(View view, Ke224cPlayNode item, TextView titleView, ImageView iconView, ImageView newIconView,
            Button selectButton, int position) {
        // Concatenating with "" shows a null name as the text "null" instead of throwing.
        titleView.setText(item.fke224cgetName() + "");

        // Devices get the extra newIconView and three select looks; channels get two looks and
        // have newIconView hidden.
        if (item.fke224cIsDvr()) {// 如果是设备
            newIconView.setVisibility(View.VISIBLE);
            if (item.fke224cisExanble) {
                newIconView.setBackgroundResource(R.drawable.list_put_openp_ke224cc__);
            } else {
                newIconView.setBackgroundResource(R.drawable.list_put_awayp_ke224cc__);

            }
            // State 1 draws the radio-box image, 0 the empty checkbox and 2 the ticked checkbox;
            // any other value sets nothing, so a recycled row keeps its old background.
            if (item.fke224cselectState == 1) {
                selectButton.setBackgroundResource(R.drawable.list_rabiobox_btn_selp_ke224cc__);
            } else if (item.fke224cselectState == 0) {
                selectButton.setBackgroundResource(R.drawable.list_checkbox_btnp_ke224cc__);
            } else if (item.fke224cselectState == 2) {
                selectButton.setBackgroundResource(R.drawable.list_checkbox_btn_selp_ke224cc__);
            }

            if (item.fke224cisOnline()) {
                iconView.setImageDrawable(equipmentOnlineIcon);

            } else {// 如果设备不在线
                iconView.setImageDrawable(equipmentOfflineIcon);

            }
        } else {
            // Channels treat 1 as selected and every other value, including 2, as unselected.
            if (item.fke224cselectState == 1) {
                selectButton.setBackgroundResource(R.drawable.list_checkbox_btn_selp_ke224cc__);
            } else {
                selectButton.setBackgroundResource(R.drawable.list_checkbox_btnp_ke224cc__);
            }
            newIconView.setVisibility(View.INVISIBLE);
            if (item.fke224cisOnline()) {
                iconView.setImageDrawable(channelIcon);
            } else {// 如果通道不在线
                iconView.setImageDrawable(channelOfflineIcon);
            }
        }

    }

    // 项目添加到我的预览的监听
    public class ItemSelectClickListener implements View.OnClickListener {
        /**
         * Node whose select button was bound; captured per bind so the listener does not depend on
         * the row's current position.
         */
        Ke224cPlayNode node;

        public ItemSelectClickListener(Ke224cPlayNode ke224cPlayNode) {
            this.node = ke224cPlayNode;
        }

        @Override
        public void onClick(View v) {

            AKe224cApplication klApplication = ((AKe224cApplication) context.getApplicationContext());
            List<Ke224cPlayNode> nodeList = klApplication.getPlayNodes();
            // Looked up before the branch, but only the camera branch uses it; a camera with no
            // parent device (a stand-alone camera) has none, and then no device state changes.
            Ke224cPlayNode parentNode = DeviceConfig.getPlayNodeByNodeId(nodes, node.fke224cgetNode().dwParentNodeId);
            // Camera branch: toggles the channel, then sets the parent device from the states of
            // its siblings in the application's list.
            if (node.fke224cisCamera()) {
                if (node.fke224cselectState == 0) {
                    node.fke224cselectState = 1;
                    boolean isSelectDevice = true;

                    // Any sibling still at 0 means the device is only partly selected. With three
                    // channels, if the two others are already 1, none is at 0 and the parent
                    // becomes 2; if one is still 0, the parent becomes 1.
                    for (int i = 0; i < nodeList.size(); i++) {
                        Ke224cPlayNode temp = nodeList.get(i);
                        if (parentNode != null && temp.fke224cgetParentId().equals(parentNode.fke224cgetNode().dwNodeId)
                                && temp.fke224cselectState == 0) {
                            isSelectDevice = false;
                            break;
                        }
                    }
                    if (parentNode == null) {
                    } else if (isSelectDevice) {
                        parentNode.fke224cselectState = 2;
                    } else {
                        parentNode.fke224cselectState = 1;
                    }
                } else {
                    // Deselecting sets the channel to 0; the parent drops to 0 only when no
                    // sibling is left at 1, and otherwise stays at 1.
                    node.fke224cselectState = 0;
                    boolean cancelDevice = true;
                    for (int i = 0; i < nodeList.size(); i++) {
                        Ke224cPlayNode temp = nodeList.get(i);
                        if (parentNode != null && temp.fke224cgetParentId().equals(parentNode.fke224cgetNode().dwNodeId)
                                && temp.fke224cselectState == 1) {
                            cancelDevice = false;
                        }
                    }
                    if (parentNode == null) {
                    } else if (cancelDevice) {
                        parentNode.fke224cselectState = 0;
                    } else {
                        parentNode.fke224cselectState = 1;
                    }
                }
            } else {// 如果点击的是设备
                // A device click toggles between fully selected and cleared: from 0 or 1 it goes
                // to 2 and every child in the application's list goes to 1; from 2 it goes to 0
                // along with its children.
                if (node.fke224cselectState != 2) {
                    node.fke224cselectState = 2;
                    for (int i = 0; i < nodeList.size(); i++) {
                        Ke224cPlayNode temp = nodeList.get(i);
                        if (temp.fke224cgetParentId().equals(node.fke224cgetNode().dwNodeId)) {
                            temp.fke224cselectState = 1;
                        }
                    }
                } else {
                    node.fke224cselectState = 0;
                    for (int i = 0; i < nodeList.size(); i++) {
                        Ke224cPlayNode temp = nodeList.get(i);
                        if (temp.fke224cgetParentId().equals(node.fke224cgetNode().dwNodeId)) {
                            temp.fke224cselectState = 0;
                        }
                    }
                }

            }
            // 选中通道个数
            int checkedCount = 0;
            // Counts only cameras at state 1 in the application's list; device states never add to
            // the count.
            for (int i = 0; i < nodeList.size(); i++) {
                Ke224cPlayNode temp = nodeList.get(i);
                if (temp.fke224cisCamera() && temp.fke224cselectState == 1) {
                    ++checkedCount;
                }
            }

            // With titleText "Preview" and three selected channels the title reads "Preview(3)";
            // with none it goes back to plain "Preview".
            if (checkedCount != 0) {
                titleView.setText(titleText + "(" + checkedCount + ")");
            } else {
                titleView.setText(titleText);
            }

            // Redraws all rows, because one click can change the parent's or children's buttons as
            // well as the clicked one.
            notifyDataSetChanged();
        }

    };

    // dvr选中监听
    public class DvrCheckListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Index into the adapter's nodes list, read when the check changes rather than when the
         * listener is made.
         */
        int position;

        public DvrCheckListener(int position) {
            this.position = position;
        }

        // 设置子节点属性
        private void setChildrenSelected(Ke224cPlayNode node, boolean isSelect, List<Ke224cPlayNode> allNodes) {
            // Marks every node whose parent id matches this device's id in the given list, then
            // redraws.
            for (int i = 0; i < allNodes.size(); i++) {
                Ke224cPlayNode tempNode = allNodes.get(i);
                if (tempNode.node.dwParentNodeId == node.node.dwNodeId) {
                    tempNode.fke224cisSelectToPlay = isSelect;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The node comes from the adapter's list, while its children are updated in the
            // application's play-node list.
            Ke224cPlayNode node = nodes.get(position);
            if (node.fke224cIsDvr()) {
                setChildrenSelected(node, isChecked, app.getPlayNodes());

            }
            // The node's own flag is set after the children are updated and the redraw has been
            // requested.
            if (isChecked) {
                nodes.get(position).fke224cisSelectToPlay = true;
            } else {
                nodes.get(position).fke224cisSelectToPlay = false;
            }
        }

    }
}
