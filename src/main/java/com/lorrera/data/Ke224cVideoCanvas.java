/*
 * Builds a video window out of plain views and drives its own PlayerCore2. A window must be set up
 * with fke224cPrepare before fke224cPlay does anything; fke224cPrepareRecord, called after it,
 * switches the next play from live video to a record range. Stopping runs either on the caller's
 * thread or on a worker thread, and isStoping makes fke224cgetState report 7 meanwhile. Snapshots
 * and recordings go into a folder built from the user image folder and the route. Device JSON
 * requests for abilities and lights are sent through BackgroundExecutor to DevId. TouchDeal
 * handles pinch and drag on the picture.
 */
package com.lorrera.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Core.PlayerCore2;
import com.Player.Source.TDateTime;
import com.alibaba.fastjson.JSON;
import com.lorrera.device.config.BackgroundExecutor;
import com.lorrera.user.data.Ke224cCanvasInfo;
import com.lorrera.user.data.Ke224cDevAbilityLevel;
import com.lorrera.user.data.Ke224cDevLight;
import com.lorrera.user.data.Ke224cReqDevAbilityLevel;

import java.util.Locale;

/**
 * One video window of a play layout: the picture of its PlayerCore2, a state line, a progress
 * spinner while connecting, the "add" button of an empty window and the highlight of the selected
 * one. The window's state (fke224cgetState) is the player's play state: 0 ready, 1 connecting,
 * 2 playing, 3 connect failed, 4 stopped, 7 stopping, 10 buffering, below 0 the device's errors.
 */
public class Ke224cVideoCanvas
{
	/** JSON operation of the device's ability list (talk modes, light). */
	private static final int fke224cOPERATION_ABILITY = 109;
	/** JSON operation of the device's white light / infrared light. */
	private static final int fke224cOPERATION_LIGHT = 116;

	/**
	 * Centred over the picture and shown on a new window; fke224cPrepare hides it, and
	 * fke224csetBtnAddVisible shows it again.
	 */
	public View btnAdd;
	public Ke224cCanvasInfo ci = new Ke224cCanvasInfo();
	public ImageView imgVideo;
	/**
	 * Each window has its own TouchDeal, so zoom and drag state is kept per window.
	 */
	public TouchDeal deal = new TouchDeal();
	/**
	 * Name and DevId start as "" and fke224cPrepare never sets them to null; DevId is the target
	 * of every player and device JSON call.
	 */
	public String Name = "";
	public String DevId = "";
	public Ke224cPlayNode node;
	/** 0 main stream, 1 sub stream. */
	public int stream = 1;
	/**
	 * While true, fke224cgetState reports 7 whatever the player itself reports.
	 */
	public boolean isStoping;
	/** The user stopped this window: its last picture is cleared and it is not restarted by paging. */
	public boolean tempbCleanLastView;
	/**
	 * One player per window, created with it and drawing into imgVideo.
	 */
	public PlayerCore2 player;

	private final Context fke224ccon;
	private final FrameLayout fke224croot;
	private final TextView fke224ctvState;
	private final ProgressBar fke224cprogress;
	private final Handler fke224cmainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Optional; when set, it gets an empty message 0 each time recording is switched on or off.
	 */
	private Handler fke224crefreshListhandler;
	private String fke224croute = "";
	/**
	 * Set by fke224cPrepare and cleared by fke224crelease; while false, fke224cPlay does nothing
	 * and the state reads as ready.
	 */
	private boolean fke224cprepared;
	/**
	 * Only tracks the last talk request; every stop clears it.
	 */
	private boolean fke224cisPPT;
	private boolean fke224cscreenScale;
	/** Record playback range of this window (playback layout); null for live. */
	private TDateTime fke224cplayStart, fke224cplayEnd;
	/**
	 * Passed unchanged as the third argument of playRecord.
	 */
	private int fke224cplayType;

	/**
	 * Children are added bottom to top: picture, state text, spinner, add button, so the button
	 * and spinner sit over the video. left and top become margins in a RelativeLayout parent, and
	 * the window starts unhighlighted.
	 */
	public Ke224cVideoCanvas(int left, int top, Context context, boolean screenScale)
	{
		fke224ccon = context;
		fke224cscreenScale = screenScale;
		player = new PlayerCore2(context);

		fke224croot = new FrameLayout(context);
		fke224croot.setBackgroundColor(Color.BLACK);
		imgVideo = new ImageView(context);
		// FIT_CENTER keeps the picture's aspect ratio inside the window; FIT_XY stretches it to
		// fill.
		imgVideo.setScaleType(screenScale ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
		fke224croot.addView(imgVideo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		fke224ctvState = new TextView(context);
		fke224ctvState.setTextColor(Color.WHITE);
		fke224ctvState.setTextSize(12);
		fke224ctvState.setPadding(6, 4, 6, 4);
		fke224croot.addView(fke224ctvState, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

		fke224cprogress = new ProgressBar(context);
		fke224cprogress.setVisibility(View.GONE);
		fke224croot.addView(fke224cprogress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		ImageView add = new ImageView(context);
		add.setImageResource(android.R.drawable.ic_input_add);
		btnAdd = add;
		fke224croot.addView(btnAdd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		fke224csetPosition(left, top);
		fke224csetHightLight(false);
	}

	public View fke224cgetView()
	{
		return fke224croot;
	}

	public void fke224csetPosition(int left, int top)
	{
		// The existing params are reused, so a move keeps the size set by setSize and a resize
		// keeps the margins.
		RelativeLayout.LayoutParams params = layoutParams();
		params.leftMargin = left;
		params.topMargin = top;
		fke224croot.setLayoutParams(params);
	}

	public void setSize(int width, int height)
	{
		RelativeLayout.LayoutParams params = layoutParams();
		params.width = width;
		params.height = height;
		fke224croot.setLayoutParams(params);
	}

	private RelativeLayout.LayoutParams layoutParams()
	{
		if (fke224croot.getLayoutParams() instanceof RelativeLayout.LayoutParams)
			return (RelativeLayout.LayoutParams) fke224croot.getLayoutParams();
		// Before the root has RelativeLayout params, fresh ones of size 0 are made, so a window
		// only gets a size once setSize is called.
		return new RelativeLayout.LayoutParams(0, 0);
	}

	public void fke224csetRefreshListhandler(Handler handler)
	{
		fke224crefreshListhandler = handler;
	}

	public void fke224csetNode(Ke224cPlayNode node)
	{
		this.node = node;
	}

	public Ke224cPlayNode fke224cgetNode()
	{
		return node;
	}

	public void fke224csetState(String state)
	{
		fke224ctvState.setText(state);
	}

	public void fke224csetProgressVisible(boolean visible)
	{
		fke224cprogress.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void fke224csetBtnAddVisible(boolean visible)
	{
		btnAdd.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The selected window gets a coloured frame. */
	public void fke224csetHightLight(boolean highLight)
	{
		// A new frame drawable is made on each call: 3 px in the highlight colour when selected, 1
		// px dark grey otherwise.
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.TRANSPARENT);
		frame.setStroke(highLight ? 3 : 1, highLight ? Color.rgb(0x33, 0xb5, 0xe5) : Color.DKGRAY);
		fke224croot.setForeground(frame);
	}

	// ------------------------------------------------------------------ playing

	/**
	 * Sets the window up for a device: its name, connection string, folder route (snapshots and
	 * recordings go below the user's folders under it) and stream (0 main, 1 sub, -1 as the
	 * connection string says). reset puts the window back to "ready".
	 */
	public void fke224cPrepare(String name, String devId, String route, int streamType, boolean reset)
	{
		Name = name == null ? "" : name;
		DevId = devId == null ? "" : devId;
		fke224croute = route == null ? "" : route;
		// Preparing always drops a record range, so the window goes back to live video;
		// fke224cPrepareRecord has to be called after this, not before.
		fke224cplayStart = null;
		fke224cplayEnd = null;
		player.prepare(DevId, streamType, imgVideo);
		// Read back from the player, so a requested -1 ends up as the stream the player actually
		// chose.
		stream = player.streamType;
		fke224cprepared = true;
		// Without reset, the old state text and the clean-last-view flag are kept.
		if (reset)
		{
			tempbCleanLastView = false;
			fke224csetState("");
		}
		fke224csetBtnAddVisible(false);
	}

	/** Makes the window play the device's recordings from start to end instead of live video. */
	public void fke224cPrepareRecord(TDateTime start, TDateTime end, int recordType)
	{
		fke224cplayStart = start;
		fke224cplayEnd = end;
		fke224cplayType = recordType;
	}

	public void fke224cPlay()
	{
		// Called before fke224cPrepare or after fke224crelease, nothing happens and no spinner is
		// shown.
		if (!fke224cprepared)
			return;
		isStoping = false;
		// This method only shows the spinner; nothing in it hides it again.
		fke224csetProgressVisible(true);
		// Both ends are needed; with only one set, the window plays live.
		if (fke224cplayStart != null && fke224cplayEnd != null)
			player.playRecord(fke224cplayStart, fke224cplayEnd, fke224cplayType);
		else
			player.play();
	}

	/** Stops on the calling thread (blocks while the player's threads end). */
	public void fke224cStop()
	{
		isStoping = true;
		try
		{
			fke224cisPPT = false;
			// releaseOnStop is set from tempbCleanLastView right before each stop, so the latest
			// choice applies.
			player.releaseOnStop = tempbCleanLastView;
			player.stop();
		} finally
		{
			// The finally resets the flag even if stop throws; otherwise fke224cgetState would
			// keep reporting 7.
			isStoping = false;
		}
	}

	/** Same as fke224cStop. */
	public void fke224cstop()
	{
		fke224cStop();
	}

	/** Stops on a worker thread; the listener is told there once the window has stopped. */
	public void fke224cStop(final Ke224cStopLisenter listener)
	{
		// Set on the caller's thread so the state reads 7 at once, before the worker even starts.
		isStoping = true;
		new Thread()
		{
			@Override
			public void run()
			{
				// The listener runs on this worker thread, so it must post any view changes to the
				// main thread.
				fke224cStop();
				if (listener != null)
					listener.complete(Ke224cVideoCanvas.this);
			}
		}.start();
	}

	public void fke224cReconnect()
	{
		// Calls the player directly, so isStoping, the talk flag and releaseOnStop are left as
		// they are; it then plays again with the same setup.
		player.stop();
		fke224cPlay();
	}

	public void fke224crelease()
	{
		// After this, the window needs fke224cPrepare again before it can play.
		player.release();
		fke224cprepared = false;
	}

	public void fke224cSetbCleanLastView(boolean clean)
	{
		tempbCleanLastView = clean;
		player.releaseOnStop = clean;
	}

	public boolean fke224cisPrepared()
	{
		return fke224cprepared;
	}

	/** A session is running: connecting, buffering or playing. */
	public boolean fke224cisPlayed()
	{
		return fke224cprepared && player.isPlaying;
	}

	public boolean fke224cisBuffing()
	{
		return fke224cgetState() == PlayerCore2.STATE_BUFFERING;
	}

	public int fke224cgetState()
	{
		// An unprepared window reads as ready, whatever its player reports.
		if (!fke224cprepared)
			return PlayerCore2.STATE_READY;
		if (isStoping)
			return 7;
		return player.getPlayState();
	}

	/** Frames and kilobytes per second shown after the state of a playing window. */
	public String fke224cgetPlayFrameRate()
	{
		// Locale.US keeps the digits ASCII. Example: 25 frames and 512 KB per second give "25fps
		// 512KB/s".
		return String.format(Locale.US, "%dfps %dKB/s", player.getFrameRate(), player.getBitrate());
	}

	public long fke224cgetDatacount()
	{
		return player.getDataCount();
	}

	/** { frames per second, KB per second }. */
	public int[] fke224cgetPlayRate()
	{
		return new int[] { player.getFrameRate(), player.getBitrate() };
	}

	/** Switches between main and sub stream and plays the new one; returns the new stream. */
	public int fke224csetStream()
	{
		// Toggle: 0 becomes 1, and 1 or any other value becomes 0. The player is re-prepared with
		// the new stream and played, but fke224cPlay still does nothing if the window was never
		// prepared.
		int newStream = stream == 0 ? 1 : 0;
		player.prepare(DevId, newStream, imgVideo);
		stream = newStream;
		fke224cPlay();
		return stream;
	}

	public int fke224cgetStreamType()
	{
		return stream;
	}

	/** Sets the stream (0 main, 1 sub); a playing window switches at once. */
	public void fke224csetMediaStreamType(int streamType)
	{
		// Unlike fke224csetStream, this neither re-prepares nor calls fke224cPlay.
		stream = streamType;
		player.setMediaStreamType(streamType);
	}

	public void fke224csetScreenScale(boolean screenScale)
	{
		fke224cscreenScale = screenScale;
		imgVideo.setScaleType(screenScale ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
	}

	// ------------------------------------------------------------------ media

	/** Starts recording into the window's folder, or stops a running recording. */
	public void fke224csetVideo()
	{
		// The toggle follows the player's own recording state, not a field of this class.
		fke224cSetRecorder(!player.isRecording());
	}

	public void fke224cSetRecorder(boolean recording)
	{
		if (recording)
		{
			// The folder and the empty name prefix are set only when starting; stopping leaves
			// them as they are.
			player.setRecordDir(fke224cmediaDir());
			player.fileNamePrefix = "";
		}
		player.setRecording(recording);
		if (fke224crefreshListhandler != null)
			fke224crefreshListhandler.sendEmptyMessage(0);
	}

	public boolean fke224cgetVideoRecordState()
	{
		return player.isRecording();
	}

	/** Saves the next picture into the window's folder under a time-stamped name. */
	public void fke224csetSnap()
	{
		// The folder is set on every snapshot because fke224cPrepare may have changed the route.
		player.setSnapshotDir(fke224cmediaDir());
		player.setSnapshot(true);
	}

	/** Saves the next picture to this file. */
	public void fke224csetSnap(String path)
	{
		player.setSnapshotFile(path);
		player.setSnapshot(true);
	}

	/** A snapshot is waiting for the next picture. */
	public boolean fke224cGetIsSnapPicture()
	{
		return player.isSnapshotRequested();
	}

	public boolean fke224cIsAudio()
	{
		return !player.isMute();
	}

	public void fke224csetIsAudio(boolean audio)
	{
		player.setMute(!audio);
	}

	public boolean fke224cIsPPt()
	{
		return fke224cisPPT;
	}

	/** Talk-back with the microphone. */
	public void fke224csetPPT(boolean open)
	{
		fke224cisPPT = open;
		// The second argument asks the player to capture the microphone; the no-recorder variant
		// passes false.
		player.setTalk(open, true);
	}

	public void fke224csetPPT(boolean open, int mode, int channel)
	{
		fke224csetPPT(open);
	}

	/** Talk-back without capturing the microphone. */
	public void fke224csetPPTNoRecorderCollect(boolean open)
	{
		fke224cisPPT = open;
		player.setTalk(open, false);
	}

	public void fke224csetPPTNoRecorderCollect(boolean open, int mode, int channel)
	{
		fke224csetPPTNoRecorderCollect(open);
	}

	/** Snapshots and recordings of this window: the user's media folder plus the route. */
	private String fke224cmediaDir()
	{
		// Example: the route "Home###Cam_1" gives fke224cUserImageDir + "Home/Cam_1/"; an empty
		// route gives the base folder plus "/".
		return Ke224cConfig.fke224cUserImageDir + fke224croute.replace("###", "/") + "/";
	}

	// ------------------------------------------------------------------ device JSON

	public void getDevAbilityLevel(final Ke224cIModel1.ResultListener<Ke224cDevAbilityLevel, Integer> listener)
	{
		// Request type 0 reads; setDevLight uses 1 to write.
		Ke224cReqDevAbilityLevel request = new Ke224cReqDevAbilityLevel();
		request.setOperation(fke224cOPERATION_ABILITY);
		request.setRequest_Type(0);
		BackgroundExecutor.sendCommand(DevId, request.toBytes(), fke224cmainHandler,
				new Ke224cIModel1.ResultListener<DevResponse, Integer>()
				{
					@Override
					public void onSucceed(DevResponse data)
					{
						// The reply text is trimmed before fastjson parses it into the ability
						// type.
						listener.onSucceed(JSON.parseObject(data.responseJson.trim(), Ke224cDevAbilityLevel.class));
					}

					@Override
					public void onFailed(Integer code)
					{
						listener.onFailed(code);
					}
				});
	}

	public void getDevLight(final Ke224cIModel1.ResultListener<Ke224cDevLight, Integer> listener)
	{
		Ke224cDevLight request = new Ke224cDevLight();
		request.setOperation(fke224cOPERATION_LIGHT);
		request.setRequest_Type(0);
		BackgroundExecutor.sendCommand(DevId, request.toBytes(), fke224cmainHandler,
				new Ke224cIModel1.ResultListener<DevResponse, Integer>()
				{
					@Override
					public void onSucceed(DevResponse data)
					{
						listener.onSucceed(JSON.parseObject(data.responseJson.trim(), Ke224cDevLight.class));
					}

					@Override
					public void onFailed(Integer code)
					{
						listener.onFailed(code);
					}
				});
	}

	/** Sets the light type (0, 1, 2) of this window's channel; the listener gets Result (1 = set). */
	public void setDevLight(int light, final Ke224cIModel1.ResultListener<Integer, Integer> listener)
	{
		Ke224cDevLight request = new Ke224cDevLight();
		request.setOperation(fke224cOPERATION_LIGHT);
		request.setRequest_Type(1);
		Ke224cDevLight.ValueBean value = new Ke224cDevLight.ValueBean();
		// The channel comes from the node; a window without a node asks for channel 0.
		value.Channel = node == null ? 0 : node.fke224cdev_ch_no;
		value.LightType = light;
		request.setValue(value);
		BackgroundExecutor.sendCommand(DevId, request.toBytes(), fke224cmainHandler,
				new Ke224cIModel1.ResultListener<DevResponse, Integer>()
				{
					@Override
					public void onSucceed(DevResponse data)
					{
						Ke224cDevLight reply = JSON.parseObject(data.responseJson.trim(), Ke224cDevLight.class);
						// A reply that parses to null is reported through onSucceed as 0, not
						// through onFailed.
						listener.onSucceed(reply == null ? 0 : reply.getResult());
					}

					@Override
					public void onFailed(Integer code)
					{
						listener.onFailed(code);
					}
				});
	}

	/**
	 * Pinch zoom and drag of a window's picture while it is shown with ScaleType.MATRIX. Returns
	 * true when the picture is back at its normal size, so the caller can return to FIT_XY.
	 */
	public static class TouchDeal
	{
		/**
		 * Built fresh at the start of each zoom session, then scaled and moved in place.
		 */
		private final Matrix fke224cmatrix = new Matrix();
		/**
		 * Total zoom since the session began; 1 means the fitted size.
		 */
		private float fke224cscale = 1f;
		private float fke224clastX, fke224clastY, fke224clastDist;
		/**
		 * False between sessions; the next touch rebuilds the fitted matrix.
		 */
		private boolean fke224cactive;

		public boolean handleTouch(ImageView view, MotionEvent event)
		{
			Drawable picture = view.getDrawable();
			// With no picture, or one without a size, nothing is done, and true tells the caller
			// the picture is at normal size.
			if (picture == null || picture.getIntrinsicWidth() <= 0 || picture.getIntrinsicHeight() <= 0)
				return true;
			if (!fke224cactive)
			{
				// The first matrix stretches the picture to the view as FIT_XY does, so switching
				// to MATRIX does not make it jump. Example: a 1280x720 picture in a 640x360 view
				// gets scale 0.5 on both axes.
				fke224cmatrix.setScale((float) view.getWidth() / picture.getIntrinsicWidth(),
						(float) view.getHeight() / picture.getIntrinsicHeight());
				fke224cscale = 1f;
				fke224cactive = true;
			}
			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				fke224clastX = event.getX();
				fke224clastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger sets the starting distance for the pinch.
				fke224clastDist = spacing(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1)
				{
					float dist = spacing(event);
					// Distances of 10 px or less are skipped to avoid huge factors from fingers
					// almost touching; the last distance is still updated.
					if (fke224clastDist > 10f && dist > 10f)
					{
						// Example: fingers moving from 200 to 220 px apart give factor 1.1, which
						// scales around their midpoint and raises the total zoom by that factor.
						float factor = dist / fke224clastDist;
						fke224cscale *= factor;
						fke224cmatrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2,
								(event.getY(0) + event.getY(1)) / 2);
					}
					fke224clastDist = dist;
				} else
				{
					// One finger drags the picture by the movement since the last event.
					fke224cmatrix.postTranslate(event.getX() - fke224clastX, event.getY() - fke224clastY);
					fke224clastX = event.getX();
					fke224clastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// At or below the fitted size the session ends: the identity matrix is set, and
				// true lets the caller go back to FIT_XY.
				if (fke224cscale <= 1f)
				{
					fke224cactive = false;
					view.setImageMatrix(new Matrix());
					return true;
				}
				break;
			default:
				break;
			}
			// Every other event applies the accumulated matrix and returns false, so the caller
			// keeps MATRIX.
			view.setImageMatrix(fke224cmatrix);
			return false;
		}

		private static float spacing(MotionEvent event)
		{
			// Uses only the first two pointers.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
	}
}
