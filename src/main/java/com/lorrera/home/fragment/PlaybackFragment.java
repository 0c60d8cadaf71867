/*
 * Drives a video playback screen that plays recorded footage for one selected device node or for a
 * whole list of nodes, and keeps its buttons and title in step with that playback. The
 * Ke224cPlayBackLayout does the playing; this fragment hands it the node list, the time range and
 * the seek bar, and forwards button clicks to it. State changes come back through StateListener,
 * which swaps button icons. After each playback start, the fragment asks a websocket service about
 * each device's cloud-service expiry and may show a dialog. Dismissing that dialog hides the
 * prompt for that device for the rest of the day.
 */
package com.lorrera.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.Source.TDateTime;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cPlayBackLayout;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cStateChangeListener;
import com.lorrera.data.Ke224cStopLisenter;
import com.lorrera.data.Ke224cVideoCanvas;
import com.lorrera.data.Ke224cVideoListResult;
import com.lorrera.device.AddAKe224cToPlayBack;
import com.lorrera.device.config.Ke224cSeekTimeBar;
import com.lorrera.device.config.PrefUtils;
import com.lorrera.device.config.BitmapLoader;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;
import com.lorrera.view.widget.custom.ConfirmDialog;
import com.gardeRio.AKe224cApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PlaybackFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Preference key for how many canvases are shown on one page; written by saveOnePageNum and
     * read once in setupPlayback.
     */
    private static final String ONE_PAGE_NUM_KEY = "VIDEO_ROW_Ke224cTOTAL";
    //当前正在播放的对象
    private Ke224cPlayNode selectedNode;
    /**
     * Shared with the playback layout in setupPlayback. addNode and setNodes change its contents,
     * but the field is never given a new list once it exists.
     */
    private List<Ke224cPlayNode> nodeList = new ArrayList<>(16);
    //播放画面的标题
    TextView titleText;
    TextView stateText1;
    TextView stateText;
    private Button menuButton;
    //添加主播放的按钮
    private Button menuButton1;
    private DrawerLayout drawerLayout;
    //当前是否是横屏状态
    public static boolean isLandscape = false;
    /**
     * Static and written by StateListener.stateChange with the last state code reported for any
     * channel.
     */
    public static int lastPlayState;

    /**
     * Page count used when ONE_PAGE_NUM_KEY has never been saved.
     */
    public static final int DEFAULT_ONE_PAGE_NUM = 4;


    public AKe224cApplication appContext;


    Activity activity;
    LayoutInflater layoutInflater;
    ViewGroup containerGroup;
    private View rootView;
    ImageButton recordButton;
    ImageButton snapButton;
    private ImageButton stopButton;
    private ImageButton soundButton;
    private View menuLayout;
    private SharedPreferences prefs;
    public Ke224cPlayBackLayout playBackLayout;
    private String defaultTitle;
    Ke224cSeekTimeBar seekBar;
    private ImageButton stopAllButton;
    /**
     * True after the stop-all button has stopped every canvas. The next press of that button plays
     * them all again, and showStoppedIcon resets it to false.
     */
    private boolean isAllStopped;
    private View titleLayout;

    /**
     * Runs once per fragment instance, from onCreateView, and only while rootView is null. Every
     * view-field lookup has to come before setupPlayback, because setupPlayback and
     * applyOrientation use titleText, titleLayout and menuLayout.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fg_playback, container, false);
        titleText = rootView.findViewById(R.id.tvke224cidtitle);
        titleLayout = rootView.findViewById(R.id.ke224cidtitle_layout);
        menuButton = rootView.findViewById(R.id.ke224cidmenu_btn);
        menuButton1 = rootView.findViewById(R.id.menuke224cidbtn1);
        stateText = rootView.findViewById(R.id.ke224cidtvState);
        stateText1 = rootView.findViewById(R.id.ke224cidtvState1);
        menuButton.setOnClickListener(this);
        menuButton1.setOnClickListener(this);

        menuLayout = rootView.findViewById(R.id.menuke224cidlayout);

        snapButton = rootView.findViewById(R.id.btnke224cidsnap);
        recordButton = rootView.findViewById(R.id.btnke224cidrecord);

        stopButton = rootView.findViewById(R.id.ke224cidplayview_cloud_stop);
        soundButton = rootView.findViewById(R.id.playviewke224cidcloud_sound);
        seekBar = rootView.findViewById(R.id.ke224cidseekbar);
        stopButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        snapButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        stopAllButton = rootView.findViewById(R.id.playviewke224cidcloud_stop_all);
        stopAllButton.setOnClickListener(this);
        setupPlayback();
    }

    final String logTag = "FgPlayBack--->";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        defaultTitle = getString(R.string.main_ke224cscategory_live);
        // The preference file is named after this class, so the saved page count is private to
        // this fragment type.
        prefs = activity.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);

    }

    private Activity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        containerGroup = container;
        hostActivity = getActivity();
        appContext = (AKe224cApplication) hostActivity.getApplicationContext();
        if (rootView == null) {
            //如果fragment为空的话才去new，这样重创是view依然存在
            initViews(inflater, container);
        }
        // A reused rootView may still be attached to the previous container. Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Returns false and changes nothing when a node with the same device id is already listed.
     * Otherwise the node is appended and becomes selectedNode, which is the node playNodeByTime
     * plays.
     */
    public boolean addNode(Ke224cPlayNode node) {
        if (nodeList == null) {
            nodeList = new ArrayList<>();
        }
        for (Ke224cPlayNode node1 : nodeList) {
            if (node1.fke224cgetDeviceId().equals(node.fke224cgetDeviceId())) {
                return false;
            }
        }
        nodeList.add(node);
        selectedNode = node;
        return true;
    }

    @Override
    public void onDestroy() {
        // The layout, if created, is stopped with a 5000 ms delay, then its data count is passed
        // on to the application.
        if (playBackLayout != null)
            playBackLayout.fke224cstopDelayed(true, 5000);
        super.onDestroy();
        // Read after the layout has been asked to stop. If no layout was ever created,
        // getDataCount gives 0.
        long dataCount = getDataCount();
        // appContext is set only in onCreateView, so a fragment destroyed before its view was made
        // falls back to the activity's application context.
        if (appContext == null)
            appContext = (AKe224cApplication) activity.getApplicationContext();
        appContext.setTimestamp(dataCount);
    }

    /**
     * Collects the uids whose tip has not been dismissed today. A uid is skipped only when its
     * stored "showTipTime_" value equals today's yyyy-MM-dd string. For example, with three nodes
     * of which one was dismissed today, i ends at 2 and two uids are sent. An empty node list
     * still sends a query with an empty uid array.
     */
    public void queryUidsNeedingTip() {
        String[] uids = new String[nodeList.size()];
        int i = 0;
        for (Ke224cPlayNode node : nodeList) {
            String showTipTime = PrefUtils.getString(hostActivity, "showTipTime_" + node.fke224cumid, null);
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String netTime = sdf.format(date);
            if (TextUtils.isEmpty(showTipTime) || !netTime.equals(showTipTime)) {
                uids[i] = node.fke224cumid;
                i++;
            }
        }

        // Only the first i slots were filled, so only those uids are asked about.
        queryExpireState(Arrays.copyOf(uids, i));
    }

    /**
     * Needs playBackLayout to be set, so the first call comes from setupPlayback after the layout
     * is found. In landscape the drawer is closed and locked shut so a swipe cannot open it over
     * full-screen video; portrait unlocks it again.
     */
    public void applyOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            titleLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            setFullScreen(isLandscape);
            playBackLayout.setfke224cisLand(isLandscape);
        } else {
            isLandscape = false;
            titleLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            setFullScreen(isLandscape);
            playBackLayout.setfke224cisLand(isLandscape);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //停止图标
    public void showStoppedIcon() {
        isAllStopped = false;
        stopAllButton.setImageResource(R.drawable.liveview_stopp_ke224cc__);
    }

    /**
     * -1025 is the bitwise complement of 1024. The AND clears exactly the bit that the OR in the
     * full-screen branch sets, and every other flag is left as it was.
     */
    public void setFullScreen(boolean fullScreen) {
        Window localWindow = activity.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        if (!fullScreen) {
            localLayoutParams.flags &= -1025;
            localWindow.setAttributes(localLayoutParams);
            localWindow.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            return;
        }
        localLayoutParams.flags |= 1024;
        localWindow.setAttributes(localLayoutParams);
        localWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Returns 0 before setupPlayback has run, so it can be called at any point in the lifecycle.
     */
    public long getDataCount() {
        return playBackLayout == null ? 0 : playBackLayout.fke224cgetDataCount();
    }

    /**
     * Must run after the view is inflated and prefs is set in onCreate, because it reads titleText and
     * the saved page count.
     */
    public void setupPlayback() {
        // Each call sets the title view, fragment, listener, node list and page count on the
        // layout again, and then applies the current orientation.
        playBackLayout = rootView.findViewById(R.id.playke224cidlayout);
        playBackLayout.setTitleView(titleText);
        playBackLayout.setfke224cfgPlayBack(this);
        // The listener receives audio, playing and recording state from the layout and turns it
        // into icon changes on soundButton, stopButton and recordButton.
        playBackLayout.setfke224cstateChangeListener(new StateListener());
        playBackLayout.fke224ciniteData(hostActivity, nodeList, false);
        // Falls back to DEFAULT_ONE_PAGE_NUM, 4, until saveOnePageNum has stored a value.
        int num = prefs.getInt(ONE_PAGE_NUM_KEY, DEFAULT_ONE_PAGE_NUM);
        playBackLayout.fke224csetOnePageNum(num);
        applyOrientation(getResources().getConfiguration());
    }

    //播放当前所选的
    public void playNodeByTime(final TDateTime start, final TDateTime end, int channel, Ke224cVideoListResult listResult) {
        // Does nothing when no node has been added yet. The stop-all icon is reset first so the
        // stop-all button's state matches playback that is about to start.
        if (selectedNode != null) {
            showStoppedIcon();
            playBackLayout.fke224ciniteData(selectedNode, start, end, seekBar, channel, listResult);
            titleText.setText(selectedNode.fke224cgetName());
            playBackLayout.fke224cplayBack();
            // Audio is switched off right after playback starts, so a new session begins muted.
            playBackLayout.fke224csetIsAudio(false);//关闭当前页面的音频
            // The expiry query covers every node in nodeList, not only the one being played.
            queryUidsNeedingTip();
        }
    }

    //播放所有的
    public void playNodesByTime(final TDateTime start, final TDateTime end, int channel, List<Ke224cVideoListResult> listResult) {
        // nodeList is created at field initialisation, so in practice this check always passes and
        // the stop-all icon is reset.
        if (nodeList != null) {
            showStoppedIcon();
            playBackLayout.fke224ciniteData(nodeList, start, end, seekBar, channel, listResult, new Ke224cStopLisenter() {
                @Override
                public void complete(Ke224cVideoCanvas canvas) {
                    // The title is set, and the pages are played, only once the layout reports
                    // completion through this callback. With an empty node list the default
                    // live-category title is shown.
                    if (nodeList.size() > 0) {
                        titleText.setText(nodeList.get(0).fke224cgetName());
                    } else {
                        titleText.setText(defaultTitle);
                    }
                    playBackLayout.fke224cplayAllPage();
                }
            });
            queryUidsNeedingTip();
        }
    }

    /**
     * 通过websocket查询设备云服务的到期状态
     */
    @SuppressLint("HandlerLeak")
    public void queryExpireState(String[] uids) {
        // Builds a request body with the logged-in user's full name and the uid array, and sends
        // it to the "/iot/uid/date/query" endpoint. The reply arrives on the handler.
        JSONObject object = new JSONObject();
        object.put("user_id", WebSocketClient.getInstance().getUser().getFullName());
        JSONArray uidArray = new JSONArray();
        List<String> uidList = Arrays.asList(uids);
        uidArray.addAll(uidList);
        object.put("uids", uidArray);
        String pushParams = object.toJSONString();
        WebSocketClient.getInstance().postRequest("1.0.1",
                "/iot/uid/date/query",
                pushParams, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseNewBaseDictionary data = (ResponseNewBaseDictionary) msg.obj;
                        // Only a response code of 200 is handled, and only the first element of
                        // the returned array is read. State 2 shows the dialog without a cancel
                        // button and with note type 1. State 3 shows it with a cancel button and
                        // note type 0. Any other state shows nothing.
                        if (data != null && data.code == 200) {
                            JSONArray dataArray = JSON.parseArray(data.data.toString());
                            if (dataArray.size() > 0) {
                                JSONObject jsonObject = dataArray.getJSONObject(0);
                                String umid = jsonObject.getString("uid");
                                int state = jsonObject.getInteger("state");
                                String expire_date = jsonObject.getString("expire_date");//到期时间
                                if (state == 2) {
                                    showExpireDialog(umid, expire_date, false, 1);

                                } else if (state == 3) {
                                    showExpireDialog(umid, expire_date, true, 0);

                                }
                            }
                        }
                    }
                });
    }

    /**
     * commit writes synchronously. The value takes effect the next time setupPlayback reads it.
     */
    public void saveOnePageNum(int num) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ONE_PAGE_NUM_KEY, num);
        editor.commit();
    }

    @Override
    public void onPause() {
        // The layout is asked to stop after a 5000 ms delay instead of at once; onResume calls
        // fke224cstopDelayed again with false and no delay.
        if (playBackLayout != null)
            playBackLayout.fke224cstopDelayed(true, 5000);
        super.onPause();
    }

    /**
     * Replaces the list's contents in place, so any holder of the same list reference sees the new
     * nodes. It does not change selectedNode.
     */
    public void setNodes(List<Ke224cPlayNode> nodes) {
        if (nodeList == null) {
            nodeList = new ArrayList<>();
        }
        nodeList.clear();
        nodeList.addAll(nodes);
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * isCancel controls whether the cancel button is visible, and state is passed on as the
     * dialog's note type.
     */
    public void showExpireDialog(final String umid, String date, boolean isCancel, int state) {
        ConfirmDialog dialog = new ConfirmDialog(hostActivity);
        dialog.setUmid(umid);
        boolean openFine = BitmapLoader.isChineseLocale(hostActivity);
        // Outside a Chinese locale, the server's "yyyy-MM-dd HH:mm:ss" text is re-ordered to
        // month/day/year with the same time. If parsing fails, the server string is shown
        // unchanged.
        if (!openFine) {
            String time = date;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date t = sdf.parse(time);
                sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                time = sdf.format(t);
                date = time;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        dialog.setDate(date);
        dialog.setCancelVisible(isCancel);
        dialog.setNoteType(state);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirmClick(View view) {
                switch (view.getId()) {
                    case R.id.btke224cidconfirm:
                        Intent intent = new Intent(hostActivity, AKe224cPayYunServiceActivity.class);
                        intent.putExtra("umid", umid);
                        intent.putExtra("channel", 1);
                        intent.putExtra("pt", "103");
                        // Request code 4660 is matched in onActivityResult, which queries the expiry state again
                        // once the payment screen returns.
                        startActivityForResult(intent, 4660);
                        break;
                    // Storing today's yyyy-MM-dd date under "showTipTime_" plus the umid makes
                    // queryUidsNeedingTip leave this uid out until the date changes.
                    case R.id.btke224cidcancel:
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String netTime = sdf.format(date);
                        PrefUtils.putString(hostActivity, "showTipTime_" + umid, netTime);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Clears the run flag on the layout before its stop is scheduled 100 ms out. This is much
     * sooner than the 5000 ms used by onPause and onDestroy.
     */
    public void stopPlayback() {
        playBackLayout.setfke224cisRun(false);
        playBackLayout.fke224cstopDelayed(true, 100);
    }

    @Override
    public void onResume() {
        // A view may never have been created, so the null check keeps resume from failing.
        // fke224cstopDelayed is called with false and zero delay, then fke224cstartGetState.
        if (playBackLayout != null) {
            playBackLayout.fke224cstopDelayed(false, 0);
            playBackLayout.fke224cstartGetState();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Failures from snapshot and record are printed and swallowed, so a failed capture
            // leaves the screen running.
            case R.id.btnke224cidsnap:
                try {
                    playBackLayout.fke224csnap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnke224cidrecord:
                try {
                    // When fke224crecord returns false, the icon is set back to the not-recording
                    // image here. Otherwise the icon changes when the layout calls
                    // fke224cisRecord.
                    if (!playBackLayout.fke224crecord()) {
                        recordButton.setImageResource(R.drawable.playback_cutp_ke224cc__);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ke224cidmenu_btn:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.menuke224cidbtn1:
                // Started on the activity, not the fragment, so the result for request code 3 goes
                // to the activity's onActivityResult and not to this fragment's.
                getActivity().startActivityForResult(new Intent(hostActivity, AddAKe224cToPlayBack.class).putExtra("isPlayBack", true), 3);
                break;
            case R.id.ke224cidplayview_cloud_stop:
                //播放与暂停的转换
                playBackLayout.fke224cplayAndStop();
                break;
            case R.id.playviewke224cidcloud_sound:
                playBackLayout.fke224csetAudio();
                break;
            case R.id.playviewke224cidcloud_stop_all:
                // Toggles between stopping every canvas and playing them all again. The icon shows
                // the action the next press will take.
                if (isAllStopped) {
                    playBackLayout.fke224cPlayAll();
                    isAllStopped = false;
                    stopAllButton.setImageResource(R.drawable.liveview_stopp_ke224cc__);
                } else {
                    isAllStopped = true;
                    playBackLayout.fke224cStopAll();
                    stopAllButton.setImageResource(R.drawable.liveview_playp_ke224cc__);

                }
                break;
        }
    }

    //    用于不同的屏幕的状态
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs the host activity to handle configuration changes itself. Otherwise the activity
        // is recreated and this callback is not reached.
        applyOrientation(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4660 matches the request code used by the payment screen launched from showExpireDialog.
        // The result code is not checked, so the query runs again however that screen closed.
        if (requestCode == 4660) {
            queryUidsNeedingTip();
        }
    }

    /**
     * Stops the layout through fke224cstopRun. The title is reset only while the fragment is
     * visible.
     */
    public void stopAndReset() {
        playBackLayout.fke224cstopRun();
        if (isVisible()) {
            titleText.setText(defaultTitle);
        }

    }

    /**
     * Receives per-channel callbacks from the layout. The icons are not keyed by channel, so each
     * callback sets the single shared button to match the latest report.
     */
    class StateListener implements Ke224cStateChangeListener {

        @Override
        public void stateChange(int channel, int state, final String uid, String userName, final int errorNum) {
            lastPlayState = state;
        }

        @Override
        public void fke224cisMainStream(int isChecked, int channel) {
        }

        @Override
        public void fke224cisAudio(int channel, boolean audio) {
            if (audio) {
                soundButton.setImageResource(R.drawable.liveview_soundp_ke224cc__);
            } else {
                soundButton.setImageResource(R.drawable.liveview_stopp_sound_ke224cc__);
            }
        }

        @Override
        public void fke224cisTalk(int channel, boolean talk) {

        }

        @Override
        public void fke224cisPlaying(int channel, boolean playing) {
            if (playing) {
                stopButton.setImageResource(R.drawable.liveview_stopp_ke224cc__);
            } else {
                stopButton.setImageResource(R.drawable.liveview_playp_ke224cc__);
            }
        }

        @Override
        public void fke224cisRecord(int channel, boolean record) {
            if (record) {
                recordButton.setImageResource(R.drawable.playback_cut_stayp_ke224cc__);
            } else {
                recordButton.setImageResource(R.drawable.playback_cutp_ke224cc__);
            }
        }

        @Override
        public void fke224cshowControlBtn(int channel, boolean isShow) {
        }

        /**
         * Maps a playback state code to a localized message. The -101, -102 and -111 codes give
         * user-name, password and access-rejected messages. Any code not listed falls back to the
         * same connect-failure text as code 3.
         */
        String stateText(int state) {
            String stateText;
            switch (state) {
                case 1:
                    stateText = activity.getString(R.string.ke224csconnecting);
                    break;
                case 2:
                    stateText = activity.getString(R.string.playingke224cs);
                    break;
                case 3:
                    stateText = activity.getString(R.string.connect_ke224csfail);
                    break;
                case 4:
                    stateText = activity.getString(R.string.stopke224cs);
                    break;
                case -102:
                    stateText = activity.getString(R.string.ke224cspassworderro);
                    break;
                case -101:
                    stateText = activity.getString(R.string.usererroke224cs);
                    break;
                case -111:
                    stateText = activity.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
                    break;
                case 0:
                    stateText = activity.getString(R.string.readyke224cs);
                    break;
                case 10:
                    stateText = activity.getString(R.string.ke224csbuffering);
                    break;
                default:
                    stateText = activity.getString(R.string.connect_ke224csfail);
                    break;
            }
            return stateText;
        }
    }
}
