/*
 * Plays back a device's recordings for the time range and event filter chosen on the search page.
 * onCreate reads the range from RecordSearchFragment's static fields and builds the snapshot and
 * video directories from the device's play node. It then prepares the player and calls
 * refreshRecords, which runs the record search on a worker thread. The search reports through
 * messageHandler: with results it starts playback and a 500 ms loop that moves the seek bar;
 * otherwise it shows a toast and stops the player, also closing the page when the search failed.
 * The keepUpdating flag is shared by that loop, the handler and onDestroy.
 */
package com.lorrera.device;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.BaseActivity;
import com.Player.Core.PlayerCore2;
import com.Player.Core.RecordSearcher;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.BitmapLoader;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.config.FileUtils;
import com.lorrera.device.config.Ke224cSeekTimeBar;
import com.lorrera.home.fragment.RecordSearchFragment;
import com.lorrera.view.widget.custom.DateTimePickerDialog;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * An activity that plays back recorded video from a device.
 * 
 */

public class RemoteAKe224cPlay extends BaseActivity implements View.OnClickListener{
	Ke224cSeekTimeBar seekBar;
	ImageButton playButton,snapButton;
	private  ImageView liveView;
	/* Most of the member variables are here. */

	public static final int ORIENTATION_UNSPECIFIED = 0;
	  /** Views. */
    private TextView titleView;
	/** Search start time in milliseconds. */
	public static long startMillis;
	private int lastState;

	/** States of the playing behavior. */
	public static final byte PLAY_STATE_STOPPED = 0;
	public static final  byte PLAY_STATE_PLAYING = 1;
	public static final  byte PLAY_STATE_PAUSED = 2;
	/**
	 * Codes that loadVideoFiles sends to messageHandler: MSG_LOADED when at least one record was
	 * found, MSG_NO_RECORDS when the search ran but found none, and MSG_NOT_FOUND_EXIT when the
	 * search could not start.
	 */
	private static final int MSG_LOADED=2,MSG_NOT_FOUND_EXIT=3,MSG_NO_RECORDS=4;
	
	/** Id of current viewable device. */ 
	private String deviceId;
	/** Media player object. */
	private PlayerCore2  player;
	private AKe224cApplication app;
	private LoadingDialog loadingDialog;
	private String snapshotDir;
	/**
	 * Filled by the search thread in loadVideoFiles and read on the UI thread once MSG_LOADED
	 * arrives; a new search empties and refills the same list.
	 */
	private List<TVideoFile> videoFiles;
	private TDateTime startTime,endTime;
	private String videoDir;
	/**
	 * Starts true so that a failed search stops the player even before any update loop runs;
	 * clearing it ends the update loop.
	 */
	private boolean keepUpdating=true;
	private DateTimePickerDialog datePicker;
	
	
	/**
	 * Starts or stops recording into the video directory.
	 * 
	 * @throws Exception 
	 */
	public boolean toggleRecording()  throws Exception{
		if(!BitmapLoader.isSdCardAvailable()){
			Toast.makeText(this,R.string.sdcard_ke224csunavaible, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!FileUtils.createDir(videoDir)){
			Toast.makeText(this,R.string.snapke224cs_fail, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Each call flips the recording state. The directory is set before recording starts, and
		// the save location is shown only when recording stops. The method returns false only when
		// storage is missing or the directory can't be made.
		if(!player.isRecording()){
		    player.setRecordDir(videoDir);
			player.setRecording(true);
		}else{
			player.setRecording(false);
			Toast.makeText(this,getString(R.string.video_ke224cssave_in)+videoDir, Toast.LENGTH_SHORT).show();
		}
		return true;
 	}

	/**
	 * The dialog is shown before the search thread starts, so it exists when messageHandler
	 * dismisses it. loadVideoFiles loops over every search result, so it runs off the UI thread.
	 */
	public void refreshRecords(){
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog(this);
			loadingDialog.setMessageRes(R.string.search_ke224cshint);
		}
		loadingDialog.show();	
		new Thread(){
			@Override
			public void run() {
				loadVideoFiles(deviceId);
			}
		}.start();
	}
	/** Starts playback and keeps the seek bar in step with the player. */
	public void startProgressUpdates() {
		startPlayback();
		keepUpdating=true;
		seekBar.setTimeArea(videoFiles);
		new Thread() {
			@Override
			public void run() {
				// The worker thread does no UI work itself. Each pass posts a runnable to
				// messageHandler, which belongs to the UI thread that created it, and then sleeps
				// 500 ms. The seek bar therefore moves about twice a second until keepUpdating is
				// cleared.
				while (keepUpdating) {
					RemoteAKe224cPlay.this.messageHandler.post(new Runnable() {

						@Override
						public void run() {
							try{
								long ms=player.getCurrentTime();
								seekBar.setCurrentTime(ms);
								// A play state of 2, the value onClick treats as playing and
								// pauses, lets the sensor rotate the screen; any other state locks
								// it to portrait.
								if(player.getPlayState()==2){
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
								} else {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}
							}catch(Exception e){
							}	
						}
					});

					try{
						Thread.sleep(500);
					}catch (InterruptedException e) {
						e.printStackTrace();				}
					
				}
			}
		}.start();
		
	}
	/** A handler that updates UI components. */
	Handler messageHandler = new Handler() {
		// Any of these messages means the search has ended, so the loading dialog is dismissed
		// first, whatever the outcome.
		public void handleMessage(Message msg) {
			loadingDialog.dismiss();
			switch(msg.what){
			case MSG_LOADED:
					// a search that ends after the page is gone starts nothing
					if(!isDestroyed())
						startProgressUpdates();
				break;
			case MSG_NOT_FOUND_EXIT:
				Ke224cShow.fke224ctoast(RemoteAKe224cPlay.this, R.string.not_ke224csfound_record);
				// The player is stopped only while keepUpdating is still set, and the flag is
				// cleared so that any running update loop ends after its next pass.
				if(keepUpdating){
					player.stop();
					keepUpdating=false;
				}
				finish();
				break;
			// Unlike the case above, the page stays open here.
			case MSG_NO_RECORDS:
				Ke224cShow.fke224ctoast(RemoteAKe224cPlay.this, R.string.not_ke224csfound_record);
				if(keepUpdating){
					player.stop();
					keepUpdating=false;
				}
				break;
			}
		}
	};


	
	
	/**
	 * The range is taken by reference from RecordSearchFragment's static fields, so later changes
	 * to those objects are seen here too.
	 */
	void initeDate(){
		startTime = RecordSearchFragment.startTime;
		endTime = 	RecordSearchFragment.endTime;
		
		try {
			Calendar c=Calendar.getInstance();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
			// Builds a yyyyMMddHHmmss string with two-digit fields and the seconds forced to 00.
			// For example, month 3, day 7 at 9:05 gives the year followed by "0307090500". If
			// parsing fails, startMillis keeps its previous value.
			Date parse = sdf.parse(startTime.iYear+String.format("%02d", startTime.iMonth)+String.format("%02d",startTime.iDay)+String.format("%02d", startTime.iHour)+String.format("%02d",startTime.iMinute)+"00");
			c.setTime(parse);
			long timeInMillis = c.getTimeInMillis();
			startMillis=timeInMillis;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		app = (AKe224cApplication) getApplicationContext();
	}

	/**
	 * Copies a {@link com.Player.Source.TVideoFile} record.
	 * 
	 * @param srcFile
	 *            Record to copy.
	 */
	public TVideoFile copyVideoFile(TVideoFile srcFile){
		TVideoFile to=new TVideoFile();
		to.Channel=srcFile.Channel;
		to.eday=srcFile.eday;
		to.ehour=srcFile.ehour;
		to.eminute=srcFile.eminute;
		to.emonth=srcFile.emonth;
		to.eminute=srcFile.eminute;
		to.esecond=srcFile.esecond;
		to.eyear=srcFile.eyear;
		to.FileName=srcFile.FileName;
		to.nFileSize=srcFile.nFileSize;
		to.nFileType=srcFile.nFileType;
		to.nParam1=srcFile.nParam1;
		to.nParam2=srcFile.nParam2;
		to.sday=srcFile.sday;
		to.shour=srcFile.shour;
		to.sminute=srcFile.sminute;
		to.smonth=srcFile.smonth;
		to.ssecond=srcFile.ssecond;
		to.syear=srcFile.syear;
		
		return to;
	}
	
	/**
	 * Computes seconds from the day, hour, minute and second differences, and negative parts
	 * cancel out. For example, day 1 23:59:50 to day 2 00:00:10 gives 86400 - 82800 - 3540 - 40 =
	 * 20. The result is used only in the log line of loadVideoFiles.
	 */
	public int durationSeconds(TVideoFile file){
		return (file.eday-file.sday)*24*3600+(file.ehour-file.shour)*3600+(file.eminute-file.sminute)*60+(file.esecond-file.ssecond);
	}
	
	public final static byte ORIENTATION_SENSOR=4;
	public final static byte ORIENTATION_REVERSE=3;
	
	/** Starts or resumes video playback. */
	public void startPlayback() {
		// Status 6 resumes in place. Otherwise a play state of 1 or 2 is stopped first, and
		// playback of the whole range starts only when the status is then 2, 0, 3 or -10. The seek
		// bar gets its date and range before playRecord is called.
		if(player.getStatus()== 6){
			player.resume();
			playButton.setImageResource(R.drawable.play_btn_play);
		}else{
			if(player.getPlayState()==1||player.getPlayState()==2)
				player.stop();
			
				if(player.getStatus()== 2 || player.getStatus()==0 || player.getStatus()==3||player.getStatus()==-10){
					
 				seekBar.setfke224cdate(formatDate(startTime));
 				seekBar.setPlayRange(player, startTime, endTime,0);
 				player.playRecord(startTime, endTime, 0);
 				playButton.setImageResource(R.drawable.play_btn_play);
 				System.out.println("-------------播放-----------------");
				}
		}
	}
	
	/**
	 * Runs on the worker thread started by refreshRecords. Records are read until nextFile returns
	 * null, and exactly one message is sent at the end; that message is what dismisses the loading
	 * dialog.
	 */
	public void  loadVideoFiles(String did){
		if(videoFiles==null)
			videoFiles=new ArrayList<TVideoFile>();
		else
			videoFiles.clear();
		DeviceConfig.currentDeviceId=did;
			RecordSearcher rs = new RecordSearcher(this);
			Date_Time d1=toDateTime(startTime),d2=toDateTime(endTime);
			// The event filter chosen on the search page (0xff, every event type, when none was
			// given). A return value of zero or less means the search itself failed, and the
			// activity then closes.
			int ret_init=rs.startSearch(did,d1,d2,0,getIntent().getIntExtra("eventFilter",0xff));
			if(ret_init>0){
				while (true) {
					TVideoFile v=rs.nextFile();
					if(v==null){
						System.out.println("查找结点结束");
						break;
					}
					videoFiles.add(copyVideoFile(v));
					String beginTime=v.shour+":"+v.sminute+":"+v.ssecond,endTime=v.ehour+":"+v.eminute+":"+v.esecond;
					System.out.println("videofilename is:"+v.FileName+" "+v.nFileSize+" "+beginTime+"--"+endTime+"  时长："+durationSeconds(v));
				}
				rs.close();
				if(videoFiles.size()==0)
					messageHandler.sendEmptyMessage(MSG_NO_RECORDS);
				else
					messageHandler.sendEmptyMessage(MSG_LOADED);
			}else{
				messageHandler.sendEmptyMessage(MSG_NOT_FOUND_EXIT);
			}
	}
	
	/**
	 * Listener for the buttons of this page.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ke224cidback_btn:
			finish();
			break;
		case R.id.btnke224cidplay:
			// The play button toggles: a play state of 2 pauses and shows the pause icon, and any
			// other state goes through startPlayback, which resumes or restarts.
			if(player.getPlayState()==2){
				player.pause();
				playButton.setImageResource(R.drawable.play_btn_pause);
			}else{
				startPlayback();
			}
			break;
		case R.id.btnke224cidsnap:
			try {
				takeSnapshot();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnke224cidrecord:
			try {
				toggleRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the title and bottom bars, goes full screen and stretches the picture
		// with FIT_XY. Any other orientation restores the bars, the normal window and FIT_CENTER.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.ke224cidtitle_layout).setVisibility(View.GONE);
			findViewById(R.id.bottomke224cidlayout).setVisibility(View.GONE);
			setFullScreen(true);
			liveView.setScaleType(ScaleType.FIT_XY);
		}else {
			findViewById(R.id.ke224cidtitle_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.bottomke224cidlayout).setVisibility(View.VISIBLE);
			setFullScreen(false);
			liveView.setScaleType(ScaleType.FIT_CENTER);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lremote_play);
		app = (AKe224cApplication) getApplicationContext();
		seekBar=(Ke224cSeekTimeBar) findViewById(R.id.ke224cidseekbar);
		playButton=(ImageButton) findViewById(R.id.btnke224cidplay);
		snapButton=(ImageButton) findViewById(R.id.btnke224cidsnap);
		titleView = (TextView) findViewById(R.id.tvke224cidtitle);
		titleView.setText(getIntent().getStringExtra("title"));
		deviceId = getIntent().getStringExtra("currentId");
		liveView = (ImageView) findViewById(R.id.imgLiveke224cid);
		playButton.setOnClickListener(this);
		snapButton.setOnClickListener(this);
		findViewById(R.id.btnke224cidrecord).setOnClickListener(this);
		findViewById(R.id.ke224cidback_btn).setOnClickListener(this);
		// initeDate must run first, because it sets startTime and endTime, which the search in
		// refreshRecords uses.
		initeDate();
		// The player is made before the node check, so onDestroy, which calls player.stop, still
		// has an object when the page closes early for an unknown device.
		player=new PlayerCore2(this);
		Ke224cPlayNode node = DeviceConfig.getPlayNodeByDeviceId(app.getPlayNodes(), deviceId);
		if(node==null){
			finish();
			return;
		}
		snapshotDir = buildImageDir(node.fke224cgetfke224croute());
		videoDir=buildVideoDir(node.fke224cgetfke224croute());
		player.prepare(deviceId, 1, liveView);
		refreshRecords();
	}

	@Override
	protected void onDestroy() {
		keepUpdating = false;
		player.stop();
		super.onDestroy();
	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Fields are not padded, so iMonth 3 and iDay 7 give a string ending "-3-7". The time fields
	 * are left out.
	 */
	public String formatDate(TDateTime dateTime) {
		StringBuilder sb = new StringBuilder();
		sb.append(dateTime.iYear).append("-").append(dateTime.iMonth)
				.append("-").append(dateTime.iDay);
		return sb.toString();
	}

	public Date_Time toDateTime(TDateTime deviceRequest){
		Date_Time d = new Date_Time();
		d.year=(short)deviceRequest.iYear;
		d.month=(short)deviceRequest.iMonth;
		d.day=(byte)deviceRequest.iDay;
		d.hour=(byte)deviceRequest.iHour;
		d.minute=(byte)deviceRequest.iMinute;
		d.second=(byte)deviceRequest.iSecond;
		return d;
	}

	/**
	 * Make full screen.
	 * 
	 * @param enable
	 *            true:Set full screen, no status bar, no title bar<br>
	 *            false:Back to normal screen
	 */
	public void setFullScreen(boolean enable) {
		// FLAG_FULLSCREEN is set or cleared through the window attributes, and
		// FLAG_LAYOUT_NO_LIMITS is added or cleared with it so the layout may extend past the
		// screen decorations.
		final Window win = getWindow();
		final WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if (!enable) {
			winParams.flags &= ~bits;
			win.setAttributes(winParams);
			win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			winParams.flags |= bits;
			win.setAttributes(winParams);
			win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * Builds the snapshot directory.
	 * 
	 * @param route
	 *            Route of the play node, with "###" as separator.
	 * @return The snapshot directory.
	 */
	public String buildImageDir(String route) {
		StringBuilder sb = new StringBuilder();
		sb.append(Ke224cConfig.fke224cUserImageDir);
		// Each "###" becomes a path separator and a trailing slash is added, so route "a###b"
		// gives the base directory followed by "a/b/".
		sb.append(route.replace("###", "/")).append("/");
		System.out.println("图片地址："+sb.toString());
		return sb.toString();
	}
	
	/**
	 * Builds the video directory.
	 * 
	 * @param route
	 *            Route of the play node, with "###" as separator.
	 * @return The video directory.
	 */
	public String buildVideoDir(String route) {
		StringBuilder sb = new StringBuilder();
		sb.append(Ke224cConfig.fke224cUserVideoDir);
		sb.append(route.replace("###", "/")).append("/");
		System.out.println("录像地址："+sb.toString());
		return sb.toString();
	}
	
	
	/**
	 * Start the capture task.
	 * @throws Exception 
	 */
	public void takeSnapshot() throws Exception{
		if(!BitmapLoader.isSdCardAvailable()){
			Toast.makeText(this,R.string.sdcard_ke224csunavaible, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!FileUtils.createDir(snapshotDir)){
			Toast.makeText(this,R.string.snapke224cs_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// The directory is set before the flag, and the toast with the path appears as soon as the
		// flag is set.
		player.setSnapshotDir(snapshotDir);
		player.setSnapshot(true);
		Ke224cShow.fke224ctoast(this,getString(R.string.image_ke224cssave_in)+snapshotDir);
	}

}
