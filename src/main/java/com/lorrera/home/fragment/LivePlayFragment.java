/*
 * Hosts the live-video grid (playLayout) and the toolbars around it: play and stop, stop-all,
 * sound, snapshot, record, stream quality, page size, a PTZ pad, push-to-talk and alarm-output
 * channels. Nodes come in through setNodeList, addNode or setCurrentNode; playNodeList or
 * playCurrentNode then hands them to the layout, and onStop saves the layout's list so that
 * initPlayLayout can restore it when nothing was given. Leaving the screen calls stopDelayed(true,
 * 5000), and onResume calls stopDelayed(false, 0). Only one control panel is open at a time:
 * togglePlayControlPanel opens one and hides the others, and restorePlayControls resets them all.
 * Each device request (version, talk ability, alarm output read and write) targets the canvas
 * selected by playLayout.fke224cindex and runs through BackgroundExecutor, with workHandler passed
 * for the reply.
 */
package com.lorrera.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.Player.Core.PlayerCore;
import com.Player.Core.Utils.LogUtil;
import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.DevInfo;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cCanvasSelectListener;
import com.lorrera.data.Ke224cIModel1;
import com.lorrera.data.Ke224cNodeMemory;
import com.lorrera.data.Ke224cPlayLayout;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cStateChangeListener;
import com.lorrera.data.Ke224cStopLisenter;
import com.lorrera.data.Ke224cVideoCanvas;
import com.lorrera.device.AddAKe224cToPlayBack;
import com.lorrera.device.config.AlarmSettingStore;
import com.lorrera.device.config.BackgroundExecutor;
import com.lorrera.device.config.BitmapLoader;
import com.lorrera.device.config.DensityUtils;
import com.lorrera.device.config.PrefUtils;
import com.lorrera.device.config.PtzControlPanel;
import com.lorrera.home.NativeAKe224cSetting;
import com.lorrera.user.UserAKe224cLogin;
import com.lorrera.user.data.Ke224cAlarmOutput;
import com.lorrera.user.data.Ke224cAlarmOutputSetting;
import com.lorrera.user.data.Ke224cDevAbilityLevel;
import com.lorrera.user.data.Ke224cReqDevAbilityLevel;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;
import com.lorrera.view.adapter.Ke224cAlarmChannelAdapter;
import com.lorrera.view.widget.BottomSelectorDialog;
import com.lorrera.view.widget.BubbleClickDialog;
import com.lorrera.view.widget.custom.ConfirmDialog;
import com.lorrera.view.widget.custom.Ke224cPageIndicatorView;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class LivePlayFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	// ---------------------------------------控制码-------------------------开始---------------------------------------------------------
	public static final byte PTZ_STOP = 0;
	/**
	 * Command bytes for playLayout.setPTZ. The eight direction codes (9 to 12 and 35 to 38) are
	 * sent at the user's ptzSpeed. The aperture, focus and zoom codes are sent at a fixed speed of
	 * 2. PTZ_STOP with speed 0 ends a move when the finger lifts.
	 */
	public static final byte PTZ_LEFT = 11;
	public static final byte PTZ_RIGHT = 12;
	public static final byte PTZ_UP = 9;
	public static final byte PTZ_DOWN = 10;
	public static final byte PTZ_LEFT_UP = 35;
	public static final byte PTZ_RIGHT_UP = 36;
	public static final byte PTZ_LEFT_DOWN = 37;
	public static final byte PTZ_RIGHT_DOWN = 38;
	public static final byte PTZ_APERTURE_SUB = 6;
	public static final byte PTZ_APERTURE_ADD = 5;
	public static final byte PTZ_FOCUS_ADD = 7;
	public static final byte PTZ_FOCUS_SUB = 8;
	public static final byte PTZ_ZOOM_ADD = 13;
	public static final byte PTZ_ZOOM_SUB = 14;
	// ---------------------------------------控制码--------------------------结束--------------------------------------------------------

	private Button menuBtn, menuBtn1, hideMenuBtn;
	private ImageView snapBtn, ptzBtn, playStopBtn, stopAllBtn,
			soundBtn, talkIcon, alarmOutputBtn, streamBtn;
	ImageView recordBtn;
	private TextView stopPlayText;
	private Button ptzUpBtn, ptzDownBtn, ptzLeftBtn, ptzRightBtn, focusAddBtn,
			focusSubBtn, apertureAddBtn, apertureSubBtn, ptzLeftUpBtn,
			ptzRightUpBtn, ptzLeftDownBtn, ptzRightDownBtn;

	private View rootView, titleLayout, menuLayout;
	TextView titleText;
	TextView stateText,stateText1;
	RadioGroup ptzGroup, streamGroup, pageIndicatorGroup;
	TAlarmSetInfor alarmSetInfo;
	public Ke224cPlayLayout playLayout;
	/**
	 * Key in this fragment's private prefs file that holds the last chosen page size (1, 4, 9 or
	 * 16). savePageCount writes it and initPlayLayout reads it back.
	 */
	private static final String PREF_VIDEO_ROW_TOTAL = "VIDEO_ROW_Ke224cTOTAL";
	RadioButton onePageRadio, fourPageRadio, ninePageRadio, sixteenPageRadio,
			qualityHighRadio, qualityClearRadio;
	ImageButton talkBtn;
	private View includeInfoView;
	View alarmOutputLayout;
	/**
	 * Page size used by initPlayLayout when no size has been saved yet.
	 */
	public static final int DEFAULT_PAGE_NUM = 4;
	public AKe224cApplication app;
	Ke224cPageIndicatorView pageIndicator;
	private DrawerLayout drawerLayout;
	private RecyclerView alarmRecycler;
	private Ke224cAlarmChannelAdapter alarmChannelAdapter;
	private BubbleClickDialog alarmBubble;
	private View alarmCloseView,alarmOpenView,alarmAutoView;

	private SharedPreferences prefs;
	/**
	 * Static, so it holds the orientation that any instance applied last. Only applyOrientation
	 * sets it.
	 */
	public static boolean isLandscape;
	LayoutInflater layoutInflater;
	ViewGroup container;
	Activity hostActivity;

	/**
	 * Static, so it outlives one fragment instance. It stays -2 until onCreate runs. onClick treats 1 as
	 * granted, 0 as "ask at runtime", and any other value as "show the note toast".
	 */
	private static int audioPermissionState = -2;
	private String mainTitle;
	final String logTag = "FgPlay--->";
	/**
	 * Set to true by the stop-all button. It is cleared by the button's next press, by
	 * resetStopAllState, and by stateChange whenever a state other than 0 (ready) or 4 (stopped)
	 * arrives. The button reads it to decide between playing all and stopping all.
	 */
	private boolean isAllStopped;
	/**
	 * Chosen talk mode: 0 for the local entry, 1 for radio and 2 for front end. It is set from the
	 * label picked in showTalkModeDialog.
	 */
	private int talkMode;
	private boolean hasInitialized = false;
	LoadingDialog loadingDialog;
	/**
	 * Single digits written into DevStreamNo by restartStream: STREAM_FLAG_ON when the chosen type
	 * is 0, STREAM_FLAG_OFF otherwise.
	 */
	private static final String STREAM_FLAG_ON = "0";
	private static final String STREAM_FLAG_OFF = "1";
	public boolean isAutoPlay = false;
	private List<Ke224cPlayNode> nodeList;
	/**
	 * streamType stays -1 until setNodeList or addNode supplies a value. It is passed on to the
	 * layout's initeData calls.
	 */
	public int streamType = -1, currentPageIndex = 0;
	private Ke224cPlayNode currentNode;
	public boolean isReady;
	PtzControlPanel ptzMenuHelper;
	Ke224cNodeMemory nodeMemory;
	private Activity activity;
	/**
	 * Static copy of the last state code received by stateChange, readable from other classes.
	 */
	public static int lastPlayState;
	private Ke224cAlarmOutput.ValueBean alarmOutputValue;
	/**
	 * PTZ speed for direction moves. onResume reloads it from prefs so that a change made in
	 * settings takes effect.
	 */
	private int ptzSpeed;
	/**
	 * True while the title and menu bars are hidden. applyOrientation and the hide-menu toggle
	 * keep it in step with the bars' visibility.
	 */
	private boolean menuHiddenFlag = false;
	// 云台控制码
	private byte[] ptzCodes = new byte[]{PTZ_UP, PTZ_DOWN, PTZ_LEFT, PTZ_RIGHT, PTZ_APERTURE_SUB, PTZ_APERTURE_ADD, PTZ_FOCUS_ADD, PTZ_FOCUS_SUB, PTZ_ZOOM_ADD, PTZ_ZOOM_SUB};
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * VersionResultTask and the device-command calls use it.
	 */
	Handler workHandler = new Handler();
	/**
	 * Parent id last seen by stateChange. When a new node has a different parent id, the
	 * alarm-output list is reloaded if that panel is showing.
	 */
	private String lastParentId = "";
	// 设备版本较低时为true，此时不查询对讲能力级
	volatile boolean legacyTalk = true;

	/**
	 * Given to the layout in initPlayLayout. Every message it receives calls onRefresh.
	 */
	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onRefresh();
			super.handleMessage(msg);
		}
	};

	/**
	 * Starts with an empty list. setNodeList or addNode fill it; if it is still empty,
	 * initPlayLayout restores the nodes saved in onStop.
	 */
	public LivePlayFragment() {
		nodeList = new ArrayList<>(16);
	}

	class ShowStopListener implements
			Ke224cPlayLayout.ShowStopLayoutListener {

		boolean showFlag = false;
		boolean stopFlag = false;

		@Override
		public void isStop(boolean isStop) {
		}

		@Override
		public void isMoveVisibleListener(boolean isShow) {
		}

		@Override
		public void showStateListener(boolean isShow) {
		}

	}

	/**
	 * Receives per-canvas playback events from the layout and mirrors them onto the toolbar icons.
	 * stateChange also keeps the quality radios in step and watches for a change of device.
	 */
	class PlayStateListener implements Ke224cStateChangeListener {

		@Override
		public void fke224cisAudio(int screenIndex, boolean isAudio) {
			if (isAudio) {
				soundBtn.setImageResource(2131231113);
			} else {
				soundBtn.setImageResource(2131231114);
			}
		}

		/**
		 * Maps a player state code to a string resource. Codes 0, 1, 2, 3, 4, 10, -101, -102 and
		 * -111 each have their own string. Any other code falls back to the same string as 3.
		 */
		String getStateText(int state) {
			if (state == 1) {
				return hostActivity.getString(R.string.ke224csconnecting);
			} else if (state == 2) {
				return hostActivity.getString(R.string.playingke224cs);
			} else if (state == 3) {
				return hostActivity.getString(R.string.connect_ke224csfail);
			} else if (state == 4) {
				return hostActivity.getString(R.string.stopke224cs);
			} else if (state == -102) {
				return hostActivity.getString(R.string.ke224cspassworderro);
			} else if (state == -101) {
				return hostActivity.getString(R.string.usererroke224cs);
			} else if (state == -111) {
				return hostActivity
						.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			} else if (state == 0) {
				return hostActivity.getString(R.string.readyke224cs);
			} else if (state == 10) {
				return hostActivity.getString(R.string.ke224csbuffering);
			}
			return hostActivity.getString(R.string.connect_ke224csfail);
		}

		@Override
		public void fke224cisPlaying(int screenIndex, boolean isPlaying) {
			if (isPlaying) {
				playStopBtn.setImageResource(2131231119);
				// The label names the action the button performs next: "stop" while the canvas is
				// playing, "play" otherwise.
				stopPlayText.setText(R.string.preview_stop);
			} else {
				playStopBtn.setImageResource(2131231120);
				stopPlayText.setText(R.string.preview_play);
			}
		}

		@Override
		public void fke224cisRecord(int screenIndex, boolean isRecord) {
			// Two images: one while the canvas records and one when it does not. onClick's record
			// case resets the icon to the second image when record() returns false.
			recordBtn.setImageResource(isRecord ? R.drawable.playview_tool_bar_record_hp_ke224cc__
					: R.drawable.playview_tool_bar_recordp_ke224cc__);
		}

		@Override
		public void fke224cisMainStream(int screenIndex, int playIScenter) {

		}

		@Override
		public void fke224cisTalk(int screenIndex, boolean isTalk) {
		}

		@Override
		public void fke224cshowControlBtn(int screenIndex, boolean isShow) {
		}

		@Override
		public void stateChange(int screenIndex, int state, String streamMode,
								String netMode, int allChNo) {
			// Runs for a state update from any canvas, but the radio sync and the parent check
			// below always read the selected canvas (fke224cindex), not screenIndex.
			lastPlayState = state;
			if (state != 0 && state != 4) {
				isAllStopped = false;
			}
			// Stream type 1 checks the "clear" radio; any other value checks the "high" radio.
			if (playLayout.getStreamType() == 1) {
				qualityClearRadio.setChecked(true);
			} else {
				qualityHighRadio.setChecked(true);
			}
			Ke224cPlayNode node = playLayout.fke224ccanvas[playLayout.fke224cindex].fke224cgetNode();
			// Only a change of parent id triggers the reload, so repeated state updates from the
			// same device do not resend the alarm-output query.
			if (node != null && !lastParentId.equals(node.fke224cgetParentId())) {
				lastParentId = node.fke224cgetParentId();
				LogUtil.logDebug("parentId: " + lastParentId);
				if (alarmOutputLayout.getVisibility() == View.VISIBLE) {
					loadAlarmOutputSetting();
				}
			}
		}

	}

	/**
	 * Touch handler keyed by view id. It covers the direction, aperture and focus buttons and the
	 * push-to-talk button. It always returns true, so it consumes the touch stream of any view it
	 * is attached to. Any exception during handling is caught and dropped.
	 */
	public class PtzTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			try {
				switch (v.getId()) {
					case R.id.btnke224ciddown:
						setPtzButton(ptzDownBtn, R.drawable.p_ke224cc__btn_down_0p_ke224cc__,
								R.drawable.p_ke224cc__btn_down_1, action, PTZ_DOWN);
						break;
					case R.id.btnke224cidup:
						setPtzButton(ptzUpBtn, R.drawable.p_ke224cc__btn_up_0,
								R.drawable.p_ke224cc__btn_up_1, action, PTZ_UP);
						break;
					case R.id.btnke224cidleft:
						setPtzButton(ptzLeftBtn, R.drawable.p_ke224cc__btn_left_0,
								R.drawable.p_ke224cc__btn_left_1p_ke224cc__, action, PTZ_LEFT);
						break;
					case R.id.btnke224cidright:
						setPtzButton(ptzRightBtn, R.drawable.p_ke224cc__btn_right_0,
								R.drawable.p_ke224cc__btn_right_1, action, PTZ_RIGHT);
						break;
					case R.id.btnke224cidleft_down:
						setPtzButton(ptzLeftDownBtn,
								R.drawable.p_ke224cc__btn_left_down_0p_ke224cc__,
								R.drawable.p_ke224cc__btn_left_down_1, action,
								PTZ_LEFT_DOWN);
						break;
					case R.id.btnke224cidleft_up:
						setPtzButton(ptzLeftUpBtn, R.drawable.p_ke224cc__btn_left_up_0,
								R.drawable.p_ke224cc__btn_left_up_1, action, PTZ_LEFT_UP);
						break;
					case R.id.btnke224cidright_down:
						setPtzButton(ptzRightDownBtn,
								R.drawable.p_ke224cc__btn_right_down_0,
								R.drawable.p_ke224cc__btn_right_down_1, action,
								PTZ_RIGHT_DOWN);
						break;
					case R.id.btnke224cidright_up:
						setPtzButton(ptzRightUpBtn,
								R.drawable.p_ke224cc__btn_right_up_0,
								R.drawable.p_ke224cc__btn_right_up_1, action, PTZ_RIGHT_UP);
						break;

					case R.id.btnke224cidaperture_add:
						setPtzButton(apertureAddBtn,
								R.drawable.p_ke224cc__btn_aperture_add,
								R.drawable.p_ke224cc__btn_aperture_add_h, action, PTZ_APERTURE_ADD);
						break;
					case R.id.btnke224cidaperture_sub:
						setPtzButton(apertureSubBtn,
								R.drawable.p_ke224cc__btn_aperture_sub,
								R.drawable.p_ke224cc__btn_aperture_sub_h, action, PTZ_APERTURE_SUB);
						break;
					case R.id.btnke224cidfoucos_add:
						setPtzButton(focusAddBtn,
								R.drawable.p_ke224cc__btn_focus_addp_ke224cc__,
								R.drawable.p_ke224cc__btn_focus_add_hp_ke224cc__, action, PTZ_FOCUS_ADD);
						break;
					case R.id.btnke224cidfoucos_sub:
						setPtzButton(focusSubBtn,
								R.drawable.p_ke224cc__btn_focus_subp_ke224cc__,
								R.drawable.p_ke224cc__btn_focus_sub_hp_ke224cc__, action, PTZ_FOCUS_SUB);
						break;
					case R.id.ke224cidtalk:
						// Action 0 is ACTION_DOWN and action 1 is ACTION_UP. Holding the button
						// keeps push-to-talk on, and lifting the finger turns it off.
						if (action == 0) {
							talkBtn.setImageResource(2131231181);
							playLayout.setPPT(true);
						} else if (action == 1) {
							talkBtn.setImageResource(2131231182);
							playLayout.setPPT(false);
						}
						break;

				}
			} catch (Exception e) {

			}

			return true;
		}

	}

	/**
	 * On finger down, shows the pressed background and starts the command. On finger up, restores
	 * the default background and sends PTZ_STOP at speed 0. All other actions, such as move,
	 * change nothing. Every PTZ case in PtzTouchListener goes through this method.
	 */
	private void setPtzButton(View v, int defaultRes, int focusedRes,
			int action, byte code) {
		if (action == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(focusedRes);
			if (code == PTZ_DOWN || code == PTZ_UP || code == PTZ_LEFT
					|| code == PTZ_RIGHT || code == PTZ_LEFT_UP || code == PTZ_RIGHT_UP
					|| code == PTZ_LEFT_DOWN || code == PTZ_RIGHT_DOWN) {
				// Direction moves use ptzSpeed. For example, PTZ_LEFT with the default speed 3
				// sends setPTZ(11, 3).
				playLayout.setPTZ(code, ptzSpeed);
			} else {
				// Aperture, focus and zoom codes always use speed 2, whatever the saved speed is.
				playLayout.setPTZ(code, 2);
			}

		} else if (action == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(defaultRes);
			playLayout.setPTZ(PTZ_STOP, 0);
		}

	}

	/**
	 * Reads the fluent-mode pref (default 0) into a static setting, lets the sensor drive
	 * rotation, opens a private prefs file named after this class, and checks microphone
	 * permission once. activity must be set here before onCreateView reads the application from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();
		loadingDialog = new LoadingDialog(getActivity());
		NativeAKe224cSetting.fluentMode = PrefUtils.getInt(hostActivity,
				"PLAY_Ke224cFLUENT", 0);
		mainTitle = getString(R.string.main_ke224cscategory_live);
		hostActivity
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		prefs = hostActivity.getSharedPreferences(getClass().getName(),
				Context.MODE_PRIVATE);
		activity = getActivity();
		audioPermissionState = BitmapLoader.getPermissionState(activity,
				Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * Stops the layout. If the fragment is visible, it also resets the title to the tab title,
	 * which replaces a node name set by playCurrentNode.
	 */
	public void stopRunning() {
		playLayout.stopRun();
		if (isVisible()) {
			titleText.setText(mainTitle);
		}
	}

	/**
	 * Returns 0 before the layout exists. onDestroy passes this count to the application through
	 * setTimestamp.
	 */
	public long getDataCount() {
		if (playLayout == null) {
			return 0;
		}
		return playLayout.getDataCount();
	}

	public Ke224cPlayNode getCurrentNode() {
		return currentNode;
	}

	public Ke224cPlayLayout getPlayLayout() {
		return playLayout;
	}

	/**
	 * The view tree is built once and kept in rootView, so later calls reuse it. It is detached
	 * from any previous parent before it is returned, because a View that still has a parent
	 * cannot be added to another container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		this.container = container;
		// Reads from activity, which onCreate sets, so onCreate must have run first.
		app = (AKe224cApplication) activity.getApplicationContext();
		if (rootView == null) {
			initViews(inflater, container);
		}
		onPlayerReady();
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	void onViewAttached(View rootView) {

	}

	/**
	 * Makes the same stopDelayed(true, 5000) call as onPause and onStop, then stores the layout's
	 * data count in the application.
	 */
	@Override
	public void onDestroy() {
		if (playLayout != null) {
			playLayout.stopDelayed(true, 5000);
		}
		super.onDestroy();
		// Read after super.onDestroy; it depends only on playLayout, which is still set at this
		// point.
		long currentMillis = this.getDataCount();
		if (app != null) {
			app.setTimestamp(currentMillis);
		}
	}

	public void onPlayerReady() {
	}

	/**
	 * Plays nodeList in the grid. It resets the stop-all state, forces single view when there is
	 * only one node, and starts the current page from the layout's complete callback. It then
	 * checks cloud-service expiry for the nodes.
	 */
	public void playNodeList() {
		if (nodeList != null) {
			resetStopAllState();
			if (nodeList.size() == 1) {
				onePageRadio.setChecked(true);
			}
			playLayout.initeData(activity, nodeList, false, streamType,
					new Ke224cStopLisenter() {
						@Override
						public void complete(Ke224cVideoCanvas canvas) {
							playLayout.playCurrentPage();
						}
					});
			queryExpireInfo();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Plays only currentNode on its own, titled with the node's name and with sound off, then
	 * checks expiry. Does nothing when no node was set.
	 */
	public void playCurrentNode() {
		if (currentNode != null) {
			playLayout.initeData(currentNode, streamType);
			titleText.setText(currentNode.fke224cgetName());
			resetStopAllState();
			playLayout.play();
			playLayout.setIsAudio(false);
			queryExpireInfo();
		}
	}

	/**
	 * Wires the layout to this fragment's views, handler and listeners, restores saved nodes, and
	 * applies the saved page size and the current orientation. initViews calls it last, because
	 * applyOrientation and setTitleView need views that initViews finds earlier.
	 */
	public void initPlayLayout() {
		playLayout = (Ke224cPlayLayout) rootView
				.findViewById(R.id.playke224cidlayout);
		pageIndicator = (Ke224cPageIndicatorView) rootView
				.findViewById(R.id.ke224cidpageindicator);
		playLayout.setfke224cfgPlay(this);
		playLayout.setfke224cpageIndicatorView(pageIndicator);
		playLayout.setfke224crefreshListhandler(refreshHandler);
		playLayout.setTitleView(titleText);
		playLayout.setfke224cshowListener(new ShowStopListener());
		playLayout.setfke224cstateChangeListener(new PlayStateListener());
		playLayout.setfke224ccanvasSelectListener(new Ke224cCanvasSelectListener() {
			@Override
			public void onCanvasSelect(int previous, int current) {
				// Switching to another canvas closes any open panel and turns off push-to-talk on
				// the canvas that was selected before.
				if (previous != current) {
					restorePlayControls();
					playLayout.setPPT(previous, false);
				}
			}
		});
		// The nodes played last time (saved in onStop) come back when no node was given.
		if (nodeList.isEmpty()) {
			Ke224cNodeMemory memory = AlarmSettingStore.loadNodeMemory(UserAKe224cLogin.memoryPath);
			if (memory != null && memory.fke224cnodeList != null) {
				nodeList.addAll(memory.fke224cnodeList);
			}
		}
		playLayout.initeData(activity, nodeList, -1, false);
		// For example, a user who last picked 9 gets 9 canvases per page; with nothing saved, the
		// page has 4.
		int pageNum = prefs.getInt(PREF_VIDEO_ROW_TOTAL, DEFAULT_PAGE_NUM);
		playLayout.setOnePageNum(pageNum);
		// Applied here so the fullscreen flags and drawer lock match the orientation on first
		// show, not only after a rotation.
		applyOrientation(getResources().getConfiguration());
	}

	public void onRefresh() {
	}

	/**
	 * Posts the user's full name and the uids as JSON to /iot/uid/date/query (version "1.0.1"). An
	 * empty uids array is still sent. The reply Handler is created here, so it runs on the calling
	 * thread's looper. Only the first entry of a 200 reply is checked: state 2 shows the prompt
	 * without cancel (note type 1), state 3 shows it with cancel (note type 0), and any other
	 * state shows nothing.
	 */
	public void queryUserExpire(String[] umids) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_id",
				WebSocketClient.getInstance().getUser().getFullName());
		JSONArray jsonArray = new JSONArray();
		jsonArray.addAll(Arrays.asList(umids));
		jsonObject.put("uids", jsonArray);
		String param = jsonObject.toJSONString();
		WebSocketClient.getInstance().postRequest("1.0.1", "/iot/uid/date/query",
				param, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ResponseNewBaseDictionary res = (ResponseNewBaseDictionary) msg.obj;
						if (res != null && res.code == 200) {
							JSONArray members = JSON.parseArray(res.data.toString());
							if (members.size() > 0) {
								JSONObject member = members.getJSONObject(0);
								String umid = member.getString("uid");
								int state = member.getInteger("state");
								String expire_date = member.getString("expire_date");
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
	 * Sets the top margin to a quarter of the height left after two bars of the given height and
	 * the button itself, plus one bar height. For example, rect.bottom 1000, height 100 and a
	 * button 80 tall give (1000 - 200 - 80) / 4 + 100 = 280.
	 */
	void layoutMenuButtonTop(Button button, Rect rect, int height) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)button.getLayoutParams();
		int top = (rect.bottom - height*2 - button.getHeight()) / 4 + height;
		params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);
		button.setLayoutParams(params);
	}

	/**
	 * Same formula as layoutMenuButtonTop, applied to the bottom margin instead.
	 */
	void layoutMenuButtonBottom(Button button, Rect rect, int height) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)button.getLayoutParams();
		int bottom = (rect.bottom - height*2 - button.getHeight()) / 4 + height;
		params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottom);
		button.setLayoutParams(params);
	}

	@Override
	public void onPause() {
		if (playLayout != null) {
			playLayout.stopDelayed(true, 5000);
		}
		super.onPause();
	}

	public void setCurrentNode(Ke224cPlayNode node) {
		this.currentNode = node;
	}

	/**
	 * Copies the caller's nodes into the fragment's own list, so later changes to the caller's
	 * list are not seen here. This does not start playback; playNodeList does.
	 */
	public void setNodeList(List<Ke224cPlayNode> nodeList, int streamType) {
		if (this.nodeList == null) {
			this.nodeList = new ArrayList<>();
		}
		this.nodeList.clear();
		this.nodeList.addAll(nodeList);
		this.streamType = streamType;
	}

	/**
	 * Counts other than 1, 4, 9 and 16 leave the radios as they are.
	 */
	public void checkPageRadio(int pageCount) {
		switch (pageCount) {
			case 1:
				onePageRadio.setChecked(true);
				break;
			case 4:
				fourPageRadio.setChecked(true);
				break;
			case 9:
				ninePageRadio.setChecked(true);
				break;
			case 16:
				sixteenPageRadio.setChecked(true);
				break;
		}
	}

	/**
	 * commit writes synchronously, so initPlayLayout reads the new size even if the view is
	 * rebuilt straight away.
	 */
	public void savePageCount(int pageCount) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PREF_VIDEO_ROW_TOTAL, pageCount);
		editor.commit();
	}

	/**
	 * Re-reads PTZ speed (pref "progressKe224clength", as NativeAKe224cSetting stores it, default 3) so a change made in settings applies
	 * on return. Then calls stopDelayed(false, 0), the counterpart of the (true, 5000) calls made
	 * on leaving, and startGetState.
	 */
	@Override
	public void onResume() {
		ptzSpeed = PrefUtils.getInt(hostActivity, "progressKe224clength", 3);
		if (playLayout != null) {
			playLayout.stopDelayed(false, 0);
			playLayout.startGetState();
		}
		super.onResume();
	}

	/**
	 * Optional. While it is null, the menu button and the orientation handling skip every drawer
	 * call.
	 */
	public void setDrawerLayout(DrawerLayout layout) {
		drawerLayout = layout;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View getView() {
		return super.getView();
	}

	/**
	 * Saves the layout's current node list to UserAKe224cLogin.memoryPath before requesting the delayed
	 * stop.
	 */
	@Override
	public void onStop() {
		// Nothing is saved if the view was never built.
		if (playLayout == null) {
			return;
		}
		List<Ke224cPlayNode> nodesTmp = playLayout.getfke224cnodeList();
		if (nodeMemory == null) {
			nodeMemory = new Ke224cNodeMemory();
		}
		if (nodeMemory.fke224cnodeList == null) {
			nodeMemory.fke224cnodeList = new ArrayList<>();
			nodeMemory.fke224cnodeList.clear();
		}
		// Saves the layout's current list. initPlayLayout reads it back only when nodeList is
		// empty.
		nodeMemory.fke224cnodeList = nodesTmp;
		AlarmSettingStore.save(nodeMemory, UserAKe224cLogin.memoryPath);
		playLayout.stopDelayed(true, 5000);
		super.onStop();
	}

	/**
	 * Shows the service-expiry prompt for one uid. Outside a Chinese locale, the date is
	 * reformatted from yyyy-MM-dd HH:mm:ss to MM/dd/yyyy HH:mm:ss. If parsing fails, the stack
	 * trace is printed and the raw string is shown.
	 */
	public void showExpireDialog(String umid, String date,boolean isCancel,int type) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setUmid(umid);
		if (!BitmapLoader.isChineseLocale(activity)) {
			try {
				Date foreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(date);
				date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
						.format(foreDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		confirmDialog.setDate(date);
		confirmDialog.setCancelVisible(isCancel);
		confirmDialog.setNoteType(type);
		confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirmClick(View v) {
				switch (v.getId()) {
					// Cancel stores today's yyyy-MM-dd date under "showTipTime_" + uid.
					// queryExpireInfo then skips that uid until the date changes.
					case R.id.btke224cidcancel :
						Date date = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String currentDate = sdf.format(date);
						PrefUtils.putString(activity,"showTipTime_"+umid
								,currentDate);
						break;
					// Request code 0x1234 must match the check in onActivityResult, which re-queries expiry on
					// return.
					case R.id.btke224cidconfirm :
						Intent intent = new Intent(activity,
								AKe224cPayYunServiceActivity.class);
						intent.putExtra("umid",umid);
						intent.putExtra("channel", 1);
						intent.putExtra("pt", "103");
						startActivityForResult(intent, 0x1234);
						break;
				}
			}
		});
		confirmDialog.show();
	}

	/**
	 * Clears the layout's run flag first, then asks for a stop after 100 ms, instead of the 5000
	 * ms used when leaving the screen.
	 */
	public void stopPlayDelayed() {
		playLayout.setfke224cisRun(false);
		playLayout.stopDelayed(true, 100);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * One handler for every toolbar view registered in initViews, dispatched by view id.
	 */
	@SuppressLint("CheckResult")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnke224cidhide_menu :
				// Toggles: shown menus are hidden (the button stays to bring them back), hidden
				// ones are shown.
				if (!menuHiddenFlag) {
					titleLayout.setVisibility(View.GONE);
					menuLayout.setVisibility(View.GONE);
					menuHiddenFlag=true;
				} else {
					titleLayout.setVisibility(View.VISIBLE);
					menuLayout.setVisibility(View.VISIBLE);
					menuHiddenFlag=false;
				}
				break;
			case R.id.ke224cidmenu_btn:
				if (drawerLayout != null) {
					drawerLayout.openDrawer(Gravity.START);
				}
				break;
			case R.id.btnke224cidrecord :
				// From API 30 (R) on, the storage check is skipped. Below that, a missing
				// WRITE_EXTERNAL_STORAGE grant starts a permission request and this click is
				// dropped, so the user has to tap again after granting.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

				} else {
					if (BitmapLoader.getPermissionState(activity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != 1) {
						requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								1);
						return;
					}
				}
				try {
					// A false result resets the icon to its not-recording image.
					boolean record = playLayout.record();
					if (!record) {
						recordBtn
								.setImageResource(R.drawable.playview_tool_bar_recordp_ke224cc__);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btnke224cidsnap :
				// Same storage check as recording, before taking a snapshot.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

				} else {
					if (BitmapLoader.getPermissionState(activity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != 1) {
						requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								1);
						return;
					}
				}
				try {
					playLayout.snap();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ke224cidquality_high :
				// While the canvas plays, the layout switches the stream type itself. Otherwise
				// restartStream stops the canvas, rewrites DevStreamNo and plays it again.
				if (playLayout.isPlayed()) {
					playLayout.setMediaStreamType(0);
				} else {
					restartStream(0);
				}
				break;
			case R.id.ke224cidquality_clear :
				if (playLayout.isPlayed()) {
					playLayout.setMediaStreamType(1);
				} else {
					restartStream(1);
				}
				break;
			case R.id.liveviewke224cidpage_four_img :
				playLayout.setOnePageNum(4);
				savePageCount(4);
				break;
			case R.id.liveviewke224cidpage_nine_img :
				playLayout.setOnePageNum(9);
				savePageCount(9);
				break;
			case R.id.liveviewke224cidpage_one_img :
				// Single view is built around the selected canvas index; 1 is then saved like the
				// other page sizes.
				playLayout.setOnePageOneNum(playLayout.fke224cindex);
				savePageCount(1);
				break;
			case R.id.liveviewke224cidpage_sixteen_img :
				playLayout.setOnePageNum(16);
				savePageCount(16);
				break;
			case R.id.ke224cidplayview_cloud_stop :
				playLayout.playAndStop();
				break;
			case R.id.playviewke224cidcloud_stop_all :
				// Toggles between stopping and playing every canvas. The icon shows the action the
				// next press will take.
				if (isAllStopped) {
					playLayout.PlayAll();
					isAllStopped = false;
					stopAllBtn
							.setImageResource(R.drawable.liveview_stopp_ke224cc__);
				} else {
					isAllStopped = true;
					playLayout.StopAll();
					stopAllBtn
							.setImageResource(R.drawable.liveview_playp_ke224cc__);
				}
				break;
			case R.id.playviewke224cidcloud_sound :
				playLayout.setAudio();
				break;
			case R.id.playviewke224cidcloud_talk :
				// A runtime grant sets the static state to 1, so later taps, even from a new
				// instance, open the talk panel without asking again.
				if (audioPermissionState == 1) {
					togglePlayControlPanel(talkBtn);
				} else if (audioPermissionState == 0) {
					RxPermissions rxPermissions = new RxPermissions(getActivity());
					rxPermissions.request(
									Manifest.permission.RECORD_AUDIO).subscribe(
									new Consumer<Boolean>() {
										@Override
										public void accept(Boolean isGranted)
												throws Exception {
											if (isGranted) {
												Ke224cShow.fke224ctoast(getContext(),
														getResources().getString(R.string.permission_ke224csrecord_note_2));
												audioPermissionState = 1;
												togglePlayControlPanel(talkBtn);
											} else {
												Ke224cShow.fke224ctoast(getContext(), getResources().getString(R.string.permission_ke224csrecord_note_3));
											}
										}
									});
				} else {
					Ke224cShow.fke224ctoast(getContext(),
							getString(R.string.permission_ke224csrecord_note_1));
				}

				break;
			case R.id.playviewke224cidcloud_ptz :
				togglePlayControlPanel(ptzGroup);
				break;
			case R.id.playviewke224cidcloud_stream :
				togglePlayControlPanel(streamGroup);
				break;
			// Started through the activity, so the result goes to the activity's onActivityResult,
			// not to this fragment's.
			case R.id.menuke224cidbtn1 :
				Intent search = new Intent(activity, AddAKe224cToPlayBack.class);
				getActivity().startActivityForResult(search, 1);
				break;
			case R.id.playviewke224cidalarm_output:
				togglePlayControlPanel(alarmOutputLayout);
				break;
		}
	}

	/**
	 * Collects uids not already dismissed today. The array is sized for every node; only the filled
	 * entries are asked, so a skipped node's empty slot is not queried (and prompted) as a uid.
	 */
	public void queryExpireInfo() {
		String[] umids = new String[nodeList.size()];
		int i = 0;
		for(Ke224cPlayNode node:nodeList) {
			String showTipTime = PrefUtils.getString(activity,
					"showTipTime_"+node.fke224cumid,null);
			Date curDate =  new Date();
			// Today's yyyy-MM-dd date is compared with the stored dismissal date. For example,
			// three nodes with one dismissed today give an array of length 3 with i = 2, and
			// Arrays.copyOf sends 2 uids.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(curDate);
			if (TextUtils.isEmpty(showTipTime)||!currentDate.equals
					(showTipTime)) {
				umids[i] = node.fke224cumid;
				i++;
			}
		}
		queryUserExpire(Arrays.copyOf(umids, i));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-queries whatever resultCode comes back, so leaving the payment screen without paying
		// also refreshes the prompt.
		if (requestCode == 0x1234) {
			queryExpireInfo();
		}
	}

	/**
	 * A node whose device id is already in the list is rejected: the method returns false and
	 * leaves currentNode and streamType unchanged. Otherwise the node is appended and made
	 * current. Nothing plays until playCurrentNode or playNodeList is called.
	 */
	public boolean addNode(Ke224cPlayNode node, int streamType) {
		if (nodeList == null) {
			nodeList = new ArrayList<>();
		}
		for (Ke224cPlayNode oldNode : nodeList) {
			if (oldNode.fke224cgetDeviceId().equals(node.fke224cgetDeviceId())) {
				return false;
			}
		}
		nodeList.add(node);
		currentNode = node;
		this.streamType = streamType;
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyOrientation(newConfig);
		// If push-to-talk is active during a configuration change, the recorder is stopped and the
		// talk button image is reset.
		if (playLayout.isPPT()) {
			playLayout.SetRecorder(false);
			talkBtn.setImageResource(2131231182);
		}

	}

	/**
	 * Landscape on a small screen hides the title and menu bars and shows the hide-menu button. A
	 * large screen keeps the bars. Landscape also closes and locks the drawer, while portrait
	 * unlocks it. Both branches set menuHiddenFlag to match the bars, so the hide-menu toggle
	 * starts from the right state, then set the fullscreen flags and tell the layout the
	 * orientation.
	 */
	public void applyOrientation(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			if (isLargeScreen(activity)) {
				hideMenuBtn.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
				menuLayout.setVisibility(View.VISIBLE);
				menuHiddenFlag = false;
			} else {
				hideMenuBtn.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.GONE);
				menuLayout.setVisibility(View.GONE);
				menuHiddenFlag = true;
			}
			if (drawerLayout != null) {
				drawerLayout.closeDrawers();
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
			setFullscreenFlags(isLandscape);
			playLayout.setfke224cisLand(isLandscape);
		} else {
			isLandscape = false;
			hideMenuBtn.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.VISIBLE);
			menuHiddenFlag = false;
			if (drawerLayout != null) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
			setFullscreenFlags(isLandscape);
			playLayout.setfke224cisLand(isLandscape);
		}
	}

	/**
	 * Masks out the size bits of screenLayout. LARGE and XLARGE pass; UNDEFINED, SMALL and NORMAL
	 * do not.
	 */
	public static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Puts stop-all back to "not stopped", with the stop icon. It runs before each new playback.
	 */
	public void resetStopAllState() {
		isAllStopped = false;
		stopAllBtn.setImageResource(R.drawable.liveview_stopp_ke224cc__);
	}

	/**
	 * Returns the toolbar to its idle state: all panel icons unselected, every panel and the talk
	 * button hidden, and the page indicator shown. It is used when the canvas changes, when a
	 * panel closes, and on the failure and cancel paths of talk setup. It does not turn off
	 * push-to-talk; callers do that.
	 */
	final void restorePlayControls() {
		talkIcon.setImageResource(R.drawable.playview_cloud_talkp_ke224cc__);
		ptzBtn.setImageResource(R.drawable.liveview_ptzp_ke224cc__);
		alarmOutputBtn.setImageResource(2131231033);
		streamBtn.setImageResource(R.drawable.liveview_qualityp_ke224cc__);
		ptzGroup.setVisibility(View.GONE);
		alarmOutputLayout.setVisibility(View.GONE);
		streamGroup.setVisibility(View.GONE);
		talkBtn.setVisibility(View.GONE);
		pageIndicatorGroup.setVisibility(View.VISIBLE);
	}

	// 停止当前画面后，修改连接参数中的DevStreamNo并重新播放
	@SuppressLint("HandlerLeak")
	private void restartStream(final int type) {
		// The rewrite runs in the Stop callback, so the canvas has already stopped when its
		// connParam changes, and the same canvas is then prepared and played again.
		playLayout.Stop(playLayout.fke224cindex, new Handler() {
			@Override
			public void handleMessage(@NonNull Message msg) {
				super.handleMessage(msg);
				String connParm = playLayout.fke224ccanvas[playLayout.fke224cindex].player.connParam;
				// With no connection string there is nothing to rewrite, and the canvas stays
				// stopped.
				if (TextUtils.isEmpty(connParm)) {
					return;
				}
				// 12 is the length of "DevStreamNo=", so exactly one character after the key is
				// replaced, e.g. "DevStreamNo=1" becomes "DevStreamNo=0" when type is 0.
				// This assumes the key is present and its value is one digit.
				StringBuilder sb = new StringBuilder(connParm);
				sb.replace(connParm.indexOf("DevStreamNo=") + 12, connParm.indexOf("DevStreamNo=") + 13,
						type == 0 ? STREAM_FLAG_ON : STREAM_FLAG_OFF);
				String newConnParm = sb.toString();
				playLayout.fke224ccanvas[playLayout.fke224cindex].player.connParam = newConnParm;
				Ke224cPlayNode node = nodeList.get(playLayout.fke224cindex);
				// Re-prepares the canvas with the node at the same index in nodeList and the
				// chosen type, then plays it.
				playLayout.fke224ccanvas[playLayout.fke224cindex].fke224cPrepare(node.fke224cgetName(), node.fke224cgetDeviceId(),
						node.fke224cgetfke224croute(), type == 0 ? 0:1, true);
				playLayout.play(playLayout.fke224cindex);
			}
		});
	}

	/**
	 * Sets FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS through
	 * addFlags or clearFlags. Passing true hides the status bar and lets the window extend beyond
	 * the screen decorations; passing false undoes both.
	 */
	public void setFullscreenFlags(boolean enabled) {
		Window win = hostActivity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if (!enabled) {
			winParams.flags &= ~bits;
			win.setAttributes(winParams);
			win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			winParams.flags |= bits;
			win.setAttributes(winParams);
			win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * First step of talk setup. If the selected canvas is playing, it shows the loading dialog and
	 * reads device info on a background thread through VersionQueryTask. VersionResultTask then
	 * chooses between legacy talk and the ability query. If the canvas is not playing, it returns
	 * without showing the dialog.
	 */
	private void checkDevVersion() {
		try {
			if (!playLayout.isPlayed()) {
				return;
			}
			DevInfo info = new DevInfo();
			PlayerCore playerCore = new PlayerCore();
			loadingDialog.show();
			BackgroundExecutor.execute(new VersionQueryTask(this, playerCore, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the selected device for its ability level (operation 109, request type 0). On result 1,
	 * the three talk lists go to showTalkModeDialog, indexed by the node's channel number. Any
	 * other result, or a failure, shows a toast and resets the toolbar.
	 */
	final void queryDevAbilityLevel() {
		loadingDialog.show();
		Ke224cReqDevAbilityLevel level = new Ke224cReqDevAbilityLevel();
		level.setOperation(109);
		level.setRequest_Type(0);
		LogUtil.logDebug("getDevAbilityLevel: " + playLayout.fke224ccanvas[playLayout.fke224cindex].DevId);
		BackgroundExecutor.sendCommand(playLayout.fke224ccanvas[playLayout.fke224cindex].DevId,
				level.toBytes(), workHandler,
				new Ke224cIModel1.ResultListener<DevResponse, Integer>() {
					@Override
					public void onFailed(Integer code) {
						loadingDialog.dismiss();
						Ke224cShow.fke224ctoast(activity, code);
						restorePlayControls();
					}

					@Override
					public void onSucceed(DevResponse data) {
						loadingDialog.dismiss();
						LogUtil.logDebug("getDevAbilityLevel" + data.responseJson + "   "
								+ data.ret);
						Ke224cDevAbilityLevel abilityLevel = JSON.parseObject(data.responseJson, Ke224cDevAbilityLevel.class);
						if (abilityLevel.getResult() == 1) {
							List<Integer> talkLocal = abilityLevel.getValue().getTalk_Local();
							List<Integer> talkRadio = abilityLevel.getValue().getTalk_Radio();
							List<Integer> talkFrontEnd = abilityLevel.getValue().getTalk_Front_End();
							// The channel number is taken from nodeList at the selected canvas
							// index, so nodeList has to line up with the canvases.
							showTalkModeDialog(nodeList.get(playLayout.fke224cindex).fke224cdev_ch_no,
									talkLocal, talkRadio, talkFrontEnd);
						} else {
							Ke224cShow.fke224ctoast(activity, R.string.connect_ke224csfail);
							restorePlayControls();
						}
					}
				});
	}

	/**
	 * 云台控制
	 *
	 * @param action 按键动作
	 * @param code   控制码
	 */
	private void sendPtzCommand(int action, byte code) {
		if (action == 0) {
			if (code != PTZ_DOWN && code != PTZ_UP && code != PTZ_LEFT && code != PTZ_RIGHT
					&& code != PTZ_LEFT_UP && code != PTZ_RIGHT_UP && code != PTZ_LEFT_DOWN
					&& code != PTZ_RIGHT_DOWN) {
				playLayout.setPTZ(code, ptzSpeed);
			} else {
				playLayout.setPTZ(code, ptzSpeed);
			}
		} else if (action == 1) {
			playLayout.setPTZ(PTZ_STOP, 0);
		}
	}

	/**
	 * If the given panel is hidden, opens it, hides the others and highlights only its icon. If it
	 * is already shown, closes everything. Every panel except the stream panel needs a playing
	 * canvas to open; otherwise a toast appears and nothing changes. Every branch except talk
	 * turns push-to-talk off; the talk branch leaves that to checkDevVersion.
	 */
	void togglePlayControlPanel(View view) {
		if (view.getVisibility() == View.GONE) {
			if (!playLayout.isPlayed() && !view.equals(streamGroup)) {
				Ke224cShow.fke224ctoast(activity, R.string.noPlayke224cs);
				return;
			}
			view.setVisibility(View.VISIBLE);
			if (view.equals(ptzGroup)) {//云台
				// Created on the first opening. Later, closing the panel calls its clearSelection.
				if (ptzMenuHelper == null) {
					ptzMenuHelper = new PtzControlPanel(getActivity(),ptzGroup,playLayout);
				}
				// PTZ works in single view: the selected canvas fills the page, and the one-page
				// radio is checked to match.
				playLayout.setOnePageOneNum(playLayout.fke224cindex);
				onePageRadio.setChecked(true);
				talkIcon.setImageResource(R.drawable.playview_cloud_talkp_ke224cc__);
				ptzBtn.setImageResource(R.drawable
						.liveview_ptz_selp_ke224cc__);
				alarmOutputBtn.setImageResource(2131231033);
				streamBtn
						.setImageResource(R.drawable.liveview_qualityp_ke224cc__);
				pageIndicatorGroup.setVisibility(View.GONE);
				streamGroup.setVisibility(View.GONE);
				alarmOutputLayout.setVisibility(View.GONE);
				talkBtn.setVisibility(View.GONE);
				playLayout.setPPT(false);
			} else if (view.equals(streamGroup)) {//码流
				talkIcon.setImageResource(R.drawable.playview_cloud_talkp_ke224cc__);
				ptzBtn.setImageResource(R.drawable
						.liveview_ptzp_ke224cc__);
				alarmOutputBtn.setImageResource(2131231033);
				streamBtn.setImageResource(R.drawable
						.liveview_quality_selp_ke224cc__);
				ptzGroup.setVisibility(View.GONE);
				alarmOutputLayout.setVisibility(View.GONE);
				pageIndicatorGroup.setVisibility(View.GONE);
				talkBtn.setVisibility(View.GONE);
				playLayout.setPPT(false);
			} else if (view.equals(talkBtn)) {//说话
				talkIcon.setImageResource(R.drawable
						.playview_cloud_talk_hp_ke224cc__);
				ptzBtn.setImageResource(R.drawable
						.liveview_ptzp_ke224cc__);
				alarmOutputBtn.setImageResource(2131231033);
				streamBtn.setImageResource(R.drawable
						.liveview_qualityp_ke224cc__);
				ptzGroup.setVisibility(View.GONE);
				streamGroup.setVisibility(View.GONE);
				pageIndicatorGroup.setVisibility(View.GONE);
				alarmOutputLayout.setVisibility(View.GONE);
				// The device version decides how the talk mode is asked (legacy or ability list).
				checkDevVersion();
			} else if (view.equals(alarmOutputLayout)) {//报警
				talkIcon.setImageResource(R.drawable.playview_cloud_talkp_ke224cc__);
				ptzBtn.setImageResource(R.drawable
						.liveview_ptzp_ke224cc__);
				alarmOutputBtn.setImageResource(2131231035);
				streamBtn.setImageResource(R.drawable
						.liveview_qualityp_ke224cc__);
				ptzGroup.setVisibility(View.GONE);
				streamGroup.setVisibility(View.GONE);
				talkBtn.setVisibility(View.GONE);
				pageIndicatorGroup.setVisibility(View.GONE);
				loadAlarmOutputSetting();
				playLayout.setPPT(false);
			}
		} else {
			if (view.equals(ptzGroup)) {
				ptzMenuHelper.clearSelection();
			}
			restorePlayControls();
			playLayout.setPPT(false);
		}
	}

	/**
	 * Reads the alarm-output channels of the selected device (operation 105, request type 0, empty
	 * channel list). alarmOutputValue is cleared first, so taps on channels are ignored until a
	 * reply with result 1 arrives. A failure empties the list.
	 */
	private void loadAlarmOutputSetting() {
		alarmOutputValue = null;
		loadingDialog.show();
		Ke224cAlarmOutput output = new Ke224cAlarmOutput();
		output.setOperation(105);
		output.setRequest_Type(0);
		Ke224cAlarmOutput.ValueBean value = new Ke224cAlarmOutput.ValueBean();
		List<Ke224cAlarmOutput.ValueBean.ChannelsBean> channels = new ArrayList<>();
		value.setChannels(channels);
		output.setValue(value);
		LogUtil.logDebug("getAlarmOutputSetting: " + playLayout.fke224ccanvas[playLayout.fke224cindex].DevId);
		BackgroundExecutor.sendCommand(playLayout.fke224ccanvas[playLayout.fke224cindex].DevId,
				output.toBytes(), workHandler,
				new Ke224cIModel1.ResultListener<DevResponse,Integer>() {
					@Override
					public void onFailed(Integer code) {
						alarmChannelAdapter.replaceData(new ArrayList<>());
						loadingDialog.dismiss();
						Ke224cShow.fke224ctoast(activity,code);
					}
					@Override
					public void onSucceed(DevResponse data) {
						loadingDialog.dismiss();
						LogUtil.logDebug("baseReqCommand" + data.responseJson + "   "
								+ data.ret);
						Ke224cAlarmOutput alarmOutput = com.alibaba.fastjson.JSON.parseObject(data.responseJson, Ke224cAlarmOutput.class);
						if (alarmOutput.getResult() == 1) {
							alarmOutputValue = alarmOutput.getValue();
						}
						// A result other than 1 leaves alarmOutputValue null from the reset above,
						// so rejected replies also end here with a toast.
						if (alarmOutputValue == null) {
							Ke224cShow.fke224ctoast(activity,R.string.connect_ke224csfail);
							return;
						}
						// The adapter is refreshed only once initViews has found the recycler.
						if (alarmRecycler != null) {
							alarmChannelAdapter.replaceData(alarmOutputValue.getChannels());
						}
					}
				});
	}

	/**
	 * Builds the choice list from the three ability lists, where entry index is 1 when that
	 * channel supports the mode. For example, index 2 with local [1,1,0], radio [0,0,1] and front
	 * null offers only the radio item. With no items, a toast appears and the toolbar is reset. An
	 * index beyond a list throws into the catch, which shows a data-error toast.
	 */
	private void showTalkModeDialog(int index, List<Integer> local,
								   List<Integer> radio, List<Integer> front) {
		try {
			LinkedList<String> items = new LinkedList<>();
			if (local != null) {
				if (local.get(index) == 1) {
					items.add(getString(R.string.dev_ke224cstalk));
				}
			}

			if (radio != null) {
				if (radio.get(index) == 1) {
					items.add(getString(R.string.radio_ke224cstalk));
				}
			}

			if (front != null) {
				if (front.get(index) == 1) {
					items.add(getString(R.string.front_ke224csend_talk));
				}
			}

			if (items.size() > 0) {
				String[] Items = items.toArray(new String[]{});
				BottomSelectorDialog bottomSelectorDialog = new BottomSelectorDialog(
						"",Items);
				// The choice is matched by its label, not its position, because unsupported modes
				// are left out and positions shift.
				bottomSelectorDialog.setItemSelectListener((which) -> {
					try {
						if (Items[which].equals(getString(R.string.dev_ke224cstalk))) {
							talkMode = 0;
						}
						if (Items[which].equals(getString(R.string.radio_ke224cstalk))) {
							talkMode = 1;
						}
						if (Items[which]
								.equals(getString(R.string.front_ke224csend_talk))) {
							talkMode = 2;
						}
						playLayout
								.setPPTNoRecorderCollect(
										nodeList.get(playLayout.fke224cindex).fke224cdev_ch_no,
										talkMode);
					} catch (Exception e) {
						e.printStackTrace();
					}

				});
				// Closing the picker without a choice resets the toolbar.
				bottomSelectorDialog.setCancelListener(
						()->
								restorePlayControls());
				bottomSelectorDialog.show(
						getChildFragmentManager(),
						logTag);
			} else {
				Ke224cShow.fke224ctoast(activity, R.string.device_ke224csnot_support);
				restorePlayControls();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Ke224cShow.fke224ctoast(activity, R.string.data_ke224cserror);
		}

	}

	/**
	 * Finds and wires every view. onCreateView calls it only while rootView is null. The
	 * alarm-channel list scrolls horizontally, and the method ends with initPlayLayout.
	 */
	private void initViews(LayoutInflater inflater, ViewGroup container) {
		// Inflated without attaching. onCreateView returns the view, and the container adds it.
		rootView = inflater.inflate(R.layout.l_ke224cl_fragment_play_new, container, false);
		titleText = rootView.findViewById(R.id.tvke224cidtitle);
		titleLayout = rootView.findViewById(R.id.ke224cidtitle_layout);
		menuBtn = rootView.findViewById(R.id.ke224cidmenu_btn);
		startRotateAnimation(menuBtn);
		menuBtn1 = rootView.findViewById(R.id.menuke224cidbtn1);
		hideMenuBtn = rootView.findViewById(R.id.btnke224cidhide_menu);
		stateText = rootView.findViewById(R.id.ke224cidtvState);
		stateText1 = rootView.findViewById(R.id.ke224cidtvState1);
		menuBtn.setOnClickListener(this);
		menuBtn1.setOnClickListener(this);
		hideMenuBtn.setOnClickListener(this);

		includeInfoView = rootView.findViewById(R.id.rlke224cidinclude_info);
		menuLayout = rootView.findViewById(R.id.menuke224cidlayout);
		snapBtn = rootView.findViewById(R.id.btnke224cidsnap);
		recordBtn = rootView.findViewById(R.id.btnke224cidrecord);
		ptzBtn = rootView.findViewById(R.id.playviewke224cidcloud_ptz);
		playStopBtn = rootView.findViewById(R.id.ke224cidplayview_cloud_stop);
		stopPlayText = rootView.findViewById(R.id.tv_ke224cidplayview_cloud_stop);
		stopAllBtn = rootView.findViewById(R.id.playviewke224cidcloud_stop_all);
		soundBtn = rootView.findViewById(R.id.playviewke224cidcloud_sound);
		alarmOutputBtn = rootView.findViewById(R.id.playviewke224cidalarm_output);
		talkIcon = rootView.findViewById(R.id.playviewke224cidcloud_talk);
		streamBtn = rootView.findViewById(R.id.playviewke224cidcloud_stream);
		talkBtn = rootView.findViewById(R.id.ke224cidtalk);

		ptzGroup = rootView.findViewById(R.id.ke224cidlayoutPTZ);
		alarmOutputLayout = rootView.findViewById(R.id.ke224cidlayoutAlarmOutput);
		streamGroup = rootView.findViewById(R.id.ke224cidlayoutStream);
		pageIndicatorGroup = rootView.findViewById(R.id.ke224cidlayoutpageindicator);
		onePageRadio = rootView.findViewById(R.id.liveviewke224cidpage_one_img);
		fourPageRadio = rootView.findViewById(R.id.liveviewke224cidpage_four_img);
		ninePageRadio = rootView.findViewById(R.id.liveviewke224cidpage_nine_img);
		sixteenPageRadio = rootView
				.findViewById(R.id.liveviewke224cidpage_sixteen_img);
		qualityHighRadio = rootView.findViewById(R.id.ke224cidquality_high);
		qualityClearRadio = rootView.findViewById(R.id.ke224cidquality_clear);

		qualityHighRadio.setOnClickListener(this);
		qualityClearRadio.setOnClickListener(this);
		onePageRadio.setOnClickListener(this);
		fourPageRadio.setOnClickListener(this);
		ninePageRadio.setOnClickListener(this);
		sixteenPageRadio.setOnClickListener(this);
		pageIndicatorGroup.setOnCheckedChangeListener(this);

		// Only the talk button gets the touch listener here: holding it down drives push-to-talk.
		talkBtn.setOnTouchListener(new PtzTouchListener());
		playStopBtn.setOnClickListener(this);
		stopAllBtn.setOnClickListener(this);
		soundBtn.setOnClickListener(this);
		alarmOutputBtn.setOnClickListener(this);
		talkIcon.setOnClickListener(this);
		snapBtn.setOnClickListener(this);
		ptzBtn.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		streamBtn.setOnClickListener(this);

		alarmRecycler = rootView.findViewById(R.id.ke224cidrecycler);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.HORIZONTAL);
		alarmRecycler.setLayoutManager(llm);
		alarmChannelAdapter = new Ke224cAlarmChannelAdapter(R.layout.l_ke224cl_item_alarm_out_put);
		alarmChannelAdapter.bindToRecyclerView(alarmRecycler);
		// Tapping a channel opens a bubble above it with close, open and auto options. The tapped
		// position is sent as the channel number. Taps are ignored until loadAlarmOutputSetting
		// has stored a value.
		alarmChannelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (alarmOutputValue == null) {
					return;
				}
				BubbleLayout bubbleLayout = new BubbleLayout(getActivity());
				bubbleLayout.setBubbleColor(
						getResources().getColor(R.color.black_ke224cc_alpha_192));
				bubbleLayout.setShadowColor(0);
				bubbleLayout.setLookLength(DensityUtils.dpToPx(getActivity(),20.0F));
				bubbleLayout.setLookWidth(DensityUtils.dpToPx(getActivity(),16.0F));
				bubbleLayout.setBubbleRadius(DensityUtils.dpToPx(getActivity(),6.0F));
				alarmBubble = (BubbleClickDialog)new BubbleClickDialog(getActivity(),R.layout
						.l_ke224cl_layout_alarm)
						.setPosition(BubbleDialog.Position.TOP)
						.setBubbleLayout(bubbleLayout)
						.setClickedView(view);
				alarmBubble.setListener(new BubbleClickDialog.OnViewClickListener() {
					@Override
					public void onViewClick(int viewId) {
						alarmBubble.dismiss();
						switch (viewId) {
							case R.id.mvke224cidclose2 :
								// Enable codes sent: 0 for close, 2 for open, 1 for auto. They
								// match the codes the loop below uses to mark the current state.
								setAlarmOutputEnable(position, 0);
								break;
							case R.id.mvke224cidopen :
								setAlarmOutputEnable(position, 2);
								break;
							case R.id.mvke224cidauto :
								setAlarmOutputEnable(position, 1);
								break;
						}
					}
				});
				alarmBubble.bindClickViews(R.id.mvke224cidclose2,R.id.mvke224cidopen,R.id
						.mvke224cidauto);
				alarmBubble.show();
				alarmCloseView = alarmBubble.findViewById(R.id.mvke224cidclose2);
				alarmOpenView = alarmBubble.findViewById(R.id.mvke224cidopen);
				alarmAutoView = alarmBubble.findViewById(R.id.mvke224cidauto);
				// Marks the option that matches the channel's current enable value. A channel with
				// any other value leaves all three unmarked.
				for (Ke224cAlarmOutput.ValueBean.ChannelsBean channelsBean : alarmOutputValue.getChannels()) {
					if (channelsBean.getChannel() == position) {
						switch (channelsBean.getEnable()) {
							case 0:
								alarmCloseView.setActivated(true);
								break;
							case 2:
								alarmOpenView.setActivated(true);
								break;
							case 1:
								alarmAutoView.setActivated(true);
								break;
						}
					}
				}
			}
		});

		initPlayLayout();
	}

	/**
	 * Sends one channel's new enable value (operation 105, request type 1). Nothing is sent when
	 * no channel list is loaded. The cached channel list is changed before the request goes out.
	 * The adapter is refreshed, with a success toast, only when the reply's result is 1.
	 */
	private void setAlarmOutputEnable(int position, int isEnable) {
		if (alarmOutputValue == null) {
			return;
		}
		loadingDialog.show();
		Ke224cAlarmOutputSetting setting = new Ke224cAlarmOutputSetting();
		setting.setOperation(105);
		setting.setRequest_Type(1);
		Ke224cAlarmOutputSetting.ValueBean valueBean = new Ke224cAlarmOutputSetting.ValueBean();
		valueBean.setChannel(position);
		valueBean.setEnable(isEnable);
		setting.setValue(valueBean);
		Ke224cAlarmOutput.ValueBean current = alarmOutputValue;
		for (Ke224cAlarmOutput.ValueBean.ChannelsBean channelsBean : current.getChannels()) {
			if (channelsBean.getChannel() == position) {
				channelsBean.setEnable(isEnable);
			}
		}
		BackgroundExecutor.sendCommand(playLayout.fke224ccanvas[playLayout.fke224cindex].DevId,
				setting.toBytes(), workHandler,
				new Ke224cIModel1.ResultListener<DevResponse, Integer>() {
					@Override
					public void onFailed(Integer code) {
						loadingDialog.dismiss();
						Ke224cShow.fke224ctoast(activity,code);
					}

					@Override
					public void onSucceed(DevResponse data) {
						loadingDialog.dismiss();
						LogUtil.logDebug("baseReqCommand" + data.responseJson + "   "
								+ data.ret);
						Ke224cAlarmOutputSetting setting = com.alibaba.fastjson.JSON.parseObject(data.responseJson, Ke224cAlarmOutputSetting.class);
						if (setting.getResult() == 1) {
							if (alarmRecycler != null) {
								// Stores back the list captured when the request was sent, which
								// already holds the new enable value.
								alarmOutputValue = current;
								alarmChannelAdapter.replaceData(alarmOutputValue.getChannels());
								Ke224cShow.fke224ctoast(activity,R.string.modify_ke224cssuccess);
							}
						}
					}
				});
	}

	/**
	 * Rotates the view around its centre. CycleInterpolator(3) turns each 1 s run into three
	 * swings between -15° and 15°. The run repeats without end after a 2 s start offset.
	 */
	private void startRotateAnimation(View target) {
		CycleInterpolator cycle = new CycleInterpolator(3);
		Animation alphaAnimation = new RotateAnimation(0, 15,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		alphaAnimation.setStartOffset(2000);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setInterpolator(cycle);
		target.startAnimation(alphaAnimation);
	}
}
