/*
 * Shows the user's devices in a pull-to-refresh list and keeps each device's online state current
 * by polling. A swipe refresh, or a successful return from the add-device screen, asks
 * WebSocketClient for the list. handleDeviceListResponse turns the reply into play nodes, saves
 * them through DeviceConfig and the application, and then LoadDevicesTask reads the application's
 * display nodes off the main thread and gives them to the adapter. StateRefreshTask sends the
 * distinct non-empty umids of the shown nodes in a state query, writes each returned state into
 * the matching application nodes, reloads the list and then messages delayHandler, which reposts
 * the task 30 seconds later while polling is true. Polling starts in onResume and after each
 * successful list reply, and stops in onPause.
 */
package com.lorrera.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDevStateBody;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cOnClickItemToAddListener;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.AKe224cLive;
import com.lorrera.device.AddAKe224cDevice;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.home.AKe224cHome;
import com.lorrera.view.adapter.DeviceListAdapter;
import com.lorrera.view.widget.custom.PopupDialog;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表
 *
 */
public class DeviceListFragment extends Fragment implements OnClickListener,
        OnItemClickListener, OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Request code for the add-device screen; onActivityResult matches on it before reloading the
     * list from the server. It is static, so a change applies to every instance.
     */
    public static int addDeviceRequestCode = 10;
    private ListView listView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Button menuButton;
    private Button addButton;
    private DrawerLayout drawerLayout;

    private View rootView;
    public DeviceListAdapter adapter;
    Ke224cOnClickItemToAddListener itemClickListener;

    private Activity activity;
    public AKe224cApplication app;
    PopupDialog dialog;


    /**
     * Does nothing until onCreateView has set app. Each call starts a new LoadDevicesTask, whose
     * result replaces nodes and the adapter's data.
     */
    public void loadDevices() {
        if (app != null) {
            new LoadDevicesTask().execute();
        }
    }

    /**
     * The host activity must be an AKe224cHome, because of the cast. When the home shows the menu
     * as a page, it switches to that page instead of opening a drawer, and with neither option
     * available nothing happens.
     */
    public void openDrawer() {
        AKe224cHome home = (AKe224cHome) activity;
        if (AKe224cHome.showMenuAsPage) {
            home.showPage(AKe224cHome.PAGE_MENU);
        } else if (drawerLayout != null) {
            drawerLayout.openDrawer(8388611);
        }
    }




    /**
     * Runs on the main thread through messageHandler. Only a reply whose header code is 200
     * changes any data; other replies leave the list as it was. Null entries are dropped, so four
     * items with one null give three play nodes. The new list is saved, set on the application and
     * shown, and any pending state poll is removed before the next one is scheduled 100 ms out.
     */
    void handleDeviceListResponse(Message msg) {
        ResponseDevList response = (ResponseDevList) msg.obj;
        if (response != null && response.h != null) {
            if (response.h.e == 200) {
                // Once the code is 200, the body and its node list are read without null checks,
                // so a 200 reply must carry them.
                List<DevItemInfo> items = response.b.nodes;
                List<Ke224cPlayNode> nodes = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    DevItemInfo info = items.get(i);
                    if (info != null) {
                        nodes.add(Ke224cPlayNode.fke224cChangeData(info));
                    }
                }
                DeviceConfig.saveNodes(nodes);
                app.setPlayNodes(nodes);
                loadDevices();
                //设备列表加载出来后，启动轮询线程，获取设备状态
                delayHandler.removeCallbacks(refreshRunnable);
                scheduleRefresh(100);
            } else {
                String error = "获取设备列表失败!code=" + response.h.e;
            }
        } else {
            String error = "获取设备列表失败! error=" + msg.what;

        }
    }


    /**
     * Builds the view once. The adapter receives itemClickListener as it is at this point, so
     * setItemClickListener must run before the first onCreateView for rows to use it. The same
     * holds for setDrawerLayout, because the menu button is hidden when no drawer is set yet.
     */
    @SuppressLint("InlinedApi")
    public void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fg_mk_list_manager,
                container, false);
        menuButton = (Button) rootView
                .findViewById(R.id.ke224cidmenu_btn);

        addButton = (Button) rootView.findViewById(R.id.btnke224cidadd);

        menuButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.ke224cidlvLive);
        adapter = new DeviceListAdapter(activity, this);
        //接口回调 点击按钮时处理播放事件
        adapter.setAddListener(itemClickListener);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeke224cidcontainer);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        if (drawerLayout == null) {
            menuButton.setVisibility(View.GONE);
        }

    }

    /**
     * 设备列表加载出来后，启动轮询线程，获取设备状态
     */
    public void scheduleRefresh(int delay) {
        // polling is set before posting so that delayHandler keeps rescheduling after each state
        // round. The delay is in milliseconds.
        this.polling = true;
        delayHandler.postDelayed(refreshRunnable, delay);
    }



    /**
     * The nodes currently shown. Each LoadDevicesTask replaces the list, onItemClick indexes it by
     * row position, and StateRefreshTask reads umids from it.
     */
    public List<Ke224cPlayNode> nodes = new ArrayList<>();



    public int selectedIndex = 0;

    /**
     * Cleared in onPause so that a state reply still in flight does not schedule another round.
     */
    boolean polling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setting app here is what lets loadDevices run.
        activity = getActivity();
        app = (AKe224cApplication) activity.getApplication();
        cachedNodes.clear();
        if (rootView == null) {
            initView(inflater, container);
        }
        loadDevices();
        // rootView is kept across view recreation, so it is detached from any previous parent
        // before it is returned; a view that still has a parent can't be added again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    public Ke224cOnClickItemToAddListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(Ke224cOnClickItemToAddListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * Removes the pending state task and clears polling, which stops the poll chain even if a
     * reply is still on its way.
     */
    @Override
    public void onPause() {
        polling = false;
        delayHandler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    /**
     * Starts polling again 100 ms after the fragment resumes.
     */
    @Override
    public void onResume() {
        scheduleRefresh(100);
        super.onResume();
    }

    @Override
    public void onStop() {
        cachedNodes.clear();
        super.onStop();
    }

    /**
     * Receives the device-list reply from WebSocketClient on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            handleDeviceListResponse(msg);

        }

    };




    public boolean flag = false;

    /**
     * Pull-to-refresh sends a list request. The spinner is turned off in
     * LoadDevicesTask.onPostExecute.
     */
    @Override
    public void onRefresh() {

        WebSocketClient.getInstance().requestDeviceList("",
                0, 0, messageHandler);

    }

    private List<Ke224cPlayNode> cachedNodes = new ArrayList<>();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        //打开侧边栏
        if (id == R.id.ke224cidmenu_btn) {
            openDrawer();
            //跳转到添加设备界面
        } else if (id == R.id.btnke224cidadd) {
            Intent it = new Intent(activity, AddAKe224cDevice.class);

            // The result comes back to this fragment's onActivityResult.
            startActivityForResult(it, addDeviceRequestCode);
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {

        // Consumes long presses without acting on them, so they don't also fire onItemClick.
        return true;
    }

    /**
     * A DVR row flips its fke224cisExanble flag, copies the flag to the application node with the
     * same dwNodeId (stopping at the first match), and reloads the display list from the
     * application. A camera row plays only when it is online: through itemClickListener when one
     * is set and the adapter isn't editing, otherwise by starting AKe224cLive with the node as the
     * "node" extra. An offline camera only shows a toast.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        final Ke224cPlayNode fg = nodes.get(pos);

        if (fg.fke224cIsDvr()) {
            fg.fke224cisExanble = !fg.fke224cisExanble;
            for (int i = 0; i < app.getPlayNodes().size(); i++) {
                if (fg.fke224cgetNode().dwNodeId == ((Ke224cPlayNode) app.getPlayNodes().get(i)).fke224cgetNode().dwNodeId) {
                    ((Ke224cPlayNode) app.getPlayNodes().get(i)).fke224cisExanble = fg.fke224cisExanble;
                    break;
                }
            }
            loadDevices();
        } else if (fg.fke224cisCamera()) {
            if (nodes.get(pos).fke224cisOnline()) {
                if (itemClickListener != null) {
                    if (!adapter.isEditing()) {
                        itemClickListener.playItemNode(nodes.get(pos));
                    }
                } else {
                    startActivity(new Intent(getActivity(), AKe224cLive.class).putExtra("node", nodes.get(pos))
                    );
                }
            } else {

                Ke224cShow.fke224ctoast(activity, R.string.camera_ke224csoffline);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the add-device screen triggers a list request. Other results just
        // pass to the superclass.
        if (requestCode == addDeviceRequestCode && resultCode == Activity.RESULT_OK) {
            //加载摄像头
            WebSocketClient.getInstance().requestDeviceList("",
                    0, 0, messageHandler);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fetches getDisplayNodes in the background and applies the result on the main thread, where
     * it also ends any pull-to-refresh spinner.
     */
    class LoadDevicesTask extends AsyncTask<Void, Void, Void> {
        boolean silent = false;
        List<Ke224cPlayNode> loadedNodes;

        public LoadDevicesTask() {

        }

        public LoadDevicesTask(boolean silent) {
            this.silent = silent;
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadedNodes = app.getDisplayNodes();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //如果是下拉刷新，那么下拉刷新结束后不要显示搜索进度条
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // nodes is replaced by the same list the adapter gets, so row positions in onItemClick
            // match what is shown.
            nodes = loadedNodes;
            adapter.setNodes(nodes);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Each message marks the end of one state round. While polling is true, it schedules the next
     * round 30 * 1000 ms later, so rounds with failed or empty replies still keep the chain going.
     */
    @SuppressLint("HandlerLeak")
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (polling) {
                //设备列表加载出来后，启动轮询线程，获取设备状态
                scheduleRefresh(30 * 1000);
            }

            super.handleMessage(msg);
        }
    };

    /**
     * A single instance, so removeCallbacks can cancel whatever post is pending.
     */
    StateRefreshTask refreshRunnable = new StateRefreshTask();

    /**
     * Runs on the main thread through delayHandler. Nodes with an empty or null umid are skipped
     * and repeated umids are sent once; three nodes sharing one umid add one entry.
     */
    class StateRefreshTask implements Runnable {

        @Override
        public void run() {
            WebSocketClient client = WebSocketClient.getInstance();
            if (null != nodes) {
                //最后更新一下设备状态
                List<String> sDevids = new ArrayList<>();
                for (int i = 0; i < nodes.size(); i++) {
                    String umid = nodes.get(i).fke224cumid;
                    String node = nodes.get(i).node.sDevId;
                    if (!sDevids.contains(umid) && !TextUtils.isEmpty(umid)) {
                        sDevids.add(umid);
                    }

                }
                // With no umids, no request is sent, but delayHandler is still messaged so that
                // polling continues.
                if (sDevids.size() > 0) {
                    // The reply handler matches each dev_id against app.getPlayNodes(), not the
                    // shown list. It sets ucDevState on every node with that umid and then reloads
                    // the display list.
                    client.requestDeviceStates(sDevids, new Handler() {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            ResponseDevState response = (ResponseDevState) msg.obj;
                            if (response != null && response.h != null && response.h.e == 200) {
                                ResponseDevStateBody body = response.b;
                                if (body != null) {
                                    List<DevState> devs = body.devs;
                                    if (devs != null) {
                                        List<Ke224cPlayNode> nodes = app.getPlayNodes();
                                        for (int i = 0; i < devs.size(); i++) {
                                            DevState devState = devs.get(i);
                                            for (int j = 0; j < nodes.size(); j++) {
                                                Ke224cPlayNode playnode = nodes.get(j);
                                                if (devState.dev_id.equals(nodes.get(j).fke224cumid)) {
                                                    playnode.node.ucDevState = (devState.state);
                                                }
                                            }
                                        }
                                        loadDevices();
                                    }
                                }
                            }
                            // Sent whatever the reply was, so each round leads to the next while
                            // polling is true.
                            delayHandler.sendEmptyMessage(0);
                            super.handleMessage(msg);
                        }

                    });
                } else {
                    delayHandler.sendEmptyMessage(0);
                }
            }

        }
    }
}
