/*
 * Records incoming video frames into MP4 files and saves JPEG snapshots, with most of its state
 * kept on the shared PlayerCore2 (record flags, paths, stats and callbacks). writeFrame is the
 * entry for each frame. It creates an Mp4Recorder on the first key frame while recording is
 * enabled and updates the player's FrameRateStats. Once the frame count passes the limit, it
 * either hands the file to finalizeFile or ends it with stopRecording. attach must run before any
 * method that reads player. start3 builds the BitmapRenderHandler and starts the writer and feeder
 * threads, or hands them to the playback delegate; stop clears the flags, finishes any recording
 * and blocks until the player thread reports it has stopped.
 */
package com.video.h264;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.Player.Core.PlayerCore2;
import com.Player.Source.FrameRateStats;
import com.Player.Source.TSourceFrame;
import com.mp4.maker.Mp4Recorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class VideoRecorder {
	public ByteBuffer buffer;
	// Set true while writeFrame appends frames under the length limit, and false once
	// stopRecording writes or discards the file.
	public boolean recording;
	// Created fresh by start3. Its bitmap feeds takeSnapshot and the preview hand-over in attach,
	// and stop nulls its buffer.
	public BitmapRenderHandler snapshot;
	public ImageView preview;
	public int width;
	public int height;
	
	
	public PlayerCore2 player;

	public int frames;
	// Returned by getPosition whenever the elapsed-seconds timer is not used; stop resets it to 0.
	public int seekTime;
	public int getFrames() {
		return frames;
	}
	public int encodedFrames;
	
	
	
	// Passed to the BitmapRenderHandler only when start3 creates it, so setListener must be called
	// before start3 to take effect.
	private RenderCallback	listener;
	
	public boolean running;
	// Null while no recording is in progress; writeFrame creates it on a key frame and
	// stopRecording sets it back to null after writing or discarding.
	public Mp4Recorder muxer;
	int frameIndex;
	private AudioTrack audioTrack;
	public long timestamp;	 
	
	
	// Exists only for sourceType 100. It ticks elapsedSeconds once a second while the player is
	// not paused.
	private Timer elapsedTimer;
	public int elapsedSeconds;
	
	// Writes the frames collected so far to a new MP4 in the background but leaves the muxer field
	// set. The name uses recordFileName when it is non-empty, else fileNamePrefix plus a
	// millisecond timestamp, then "_fps", lastFrameSize and recordFileSuffix. Example: name
	// "clip", lastFrameSize 25, suffix "_a" gives recordPath + "clip_fps25_a.mp4".
	public void finalizeFile(){
		try {
			if(muxer==null )return;
			int count = muxer.getFrameCount();
			if(muxer.getFrameCount()<=0)return;
			
			
			File videoPath = new File(player.recordPath);
			if (!videoPath.exists()) {
				videoPath.mkdirs();
			}
			Date nowtime = new Date();		
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			String timenow = dateformat.format(nowtime);

			String avfile = "";
			if (muxer != null) {
				if(muxer.getFrameCount()<=0)return;
				
				int frameSize=0;
				// The file name and muxer frame rate are only filled in when recordStats exists;
				// otherwise avfile keeps its empty initial value.
				if(player.recordStats!= null){
					frameSize = player.recordStats.lastFrameSize;
					if(!TextUtils.isEmpty(player.recordFileName) ) {
			        	avfile = player.recordPath + player.recordFileName+ "_fps" + frameSize + player.recordFileSuffix + ".mp4" ;
					}else{
			        	avfile = player.recordPath + player.fileNamePrefix + timenow +  "_fps" + frameSize + player.recordFileSuffix + ".mp4" ;
			        }
					muxer.setFrameRate(frameSize );
				}
				muxer.writeMp4Async(avfile);
				
			}

			// Asks the media scanner to index the new file so it shows up in media listings.
			Intent scanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanIntent.setData(Uri.fromFile(new File((String) avfile)));
			if (player.context != null) {
				player.context.sendBroadcast(scanIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	// Example for the fallback branch: with a duration of 60000, a seekTime of 170000 gives
	// 170000-100000 = 70000 > 60000, so seekTime resets to 0. In the timer branch, 7 ticks report
	// 7000.
	public int getPosition() {

		if (player.positionMode != 0 && player.sourceType == 100) {
			return elapsedSeconds * 1000;
		} else {
			
			if(  (seekTime-100000) > player.getDuration() )  {
				seekTime = 0;
			}
			return seekTime;
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}


	// Starts at 352x288 with no snapshot handler and no muxer until start3 and writeFrame create
	// them.
	public VideoRecorder() {

		width = 352;
		height = 288;
		snapshot = null;

		running = true;
		muxer = null;
	}

	public void attach(PlayerCore2 p, ImageView preview1) {
		player = p;

		// The bitmap from an earlier preview is copied only when a preview was already attached.
		// The copy happens under the bitmap's lock and skips a recycled bitmap.
		if (this.preview != null && this.snapshot != null && this.snapshot.bitmap != null) {
			synchronized (this.snapshot.bitmap) {
			if (!this.snapshot.bitmap.isRecycled())
				preview1.setImageBitmap(this.snapshot.bitmap);
			}
		}
		this.preview = preview1;
	}

	public void startCapture() {

		// threadRunning is raised before the thread starts so that autoStart playback does not
		// exit its loop straight away.
		if (player.autoStart) {
			player.threadRunning = true;
		}

		if (player.getPlaybackDelegate() == null)
			new PlaybackThread(player).start();
		else
			player.getPlaybackDelegate().startPlayback(player);
	}

	// The order matters: the recording is finished before waitForStop blocks on the player thread,
	// and the timer is stopped last.
	public void stop() {
		player.isPlaying = false;
		seekTime = 0;
		player.recordingActive=false;

		stopRecording();
		waitForStop();
		collectGarbage();
		if(snapshot!=null && snapshot.buffer!=null){
			// The buffer is nulled under its own lock so a thread holding that lock does not see
			// it vanish mid-use.
			synchronized (snapshot.buffer) {
				snapshot.buffer = null;
			}
		}
		stopTimer();
	}

	// Runs player.release on a new thread so the caller is not blocked; any exception is only
	// printed.
	public void releaseAsync() {
		new Thread(new Runnable() {
			public synchronized void run() {
				try {
					player.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void collectGarbage() {
		new Thread(new Runnable() {
			public synchronized void run() {
				try {
					System.gc();
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// Lowers threadRunning and then polls every 20 ms. It returns only after player.threadStopped
	// becomes true or the sleep throws.
	public void waitForStop() {
		try {
			player.threadRunning = false;

			while (!player.threadStopped) {
				Thread.sleep(20);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Synchronized on the same object as writeFrame, so a stop never interleaves with a frame
	// being appended. Recording is disabled on the player first so later frames take the stop
	// path.
	public synchronized void stopRecording() {

		try {
			player.setRecordEnabled(false);
			if (muxer == null) {
				return;
			}
			int count = muxer.getFrameCount();
			// Short recordings are discarded and reported through finish(false, "") on the UI
			// thread. Without PTS only an empty muxer is dropped. With PTS, the count must exceed
			// twice lastFrameSize: at 25 a clip of 50 frames is dropped and one of 51 is kept.
			if(player.recordWithoutPts){
				if(muxer.getFrameCount()<=0){
					if(player.context!= null && player.recordCallback!= null){
						((Activity) player.context).runOnUiThread(new Runnable() {
							public void run() {
								player.recordCallback.finish(false,"");
							}
						});
					}
					recording = false;
					if(muxer!= null){
						muxer = null;
					}
					return;
				}
			}else{
				if(muxer.getFrameCount()<=(player.recordStats.lastFrameSize *2)){
					if(player.context!= null && player.recordCallback!= null){
						((Activity) player.context).runOnUiThread(new Runnable() {
							public void run() {
								player.recordCallback.finish(false,"");
							}
						});
					}
					recording = false;
					if(muxer!= null){
						muxer = null;
					}
					return;
				}
			}
			
			if(player.recordStats!= null){
				player.recordStats.endTime = System.currentTimeMillis();
			}
			String stats = "VideRecord Frames:"+player.recordStats.frameCount+",VideRecord time:"+(player.recordStats.endTime - player.recordStats.startTime);
			
			
			File videoPath = new File(player.recordPath);
			if (!videoPath.exists()) {
				videoPath.mkdirs();
			}
			Date nowtime = new Date();		
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			String timenow = dateformat.format(nowtime);

			String avfile = "";
			if (muxer != null) {
				if(player.recordStats!= null){
					int frameSize = player.recordStats.lastFrameSize;
					if(!TextUtils.isEmpty(player.recordFileName) ) {
			        	avfile = player.recordPath + player.recordFileName+ "_fps" + frameSize + player.recordFileSuffix + ".mp4" ;
					}else{
			        	avfile = player.recordPath + player.fileNamePrefix + timenow +  "_fps" + frameSize + player.recordFileSuffix + ".mp4" ;
			        }
					
					muxer.setFrameRate(frameSize );
				}
				
				if(muxer.getFrameCount()<=0)return;
				// Unlike finalizeFile, the file is written synchronously on the caller's thread
				// before the muxer is released.
				muxer.writeMp4(avfile);
				muxer = null;
			}
			
			// Clearing the stats makes the next writeFrame create new ones with a fresh startTime.
			player.recordStats = null;
			
			
			Intent scanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);			
			
			final File fileToScan = new File(avfile);
			scanIntent.setData(Uri.fromFile(fileToScan));
			
			if (player.context != null) {
				player.context.sendBroadcast(scanIntent);
				
				if(player.recordCallback!= null) {
					((Activity) player.context).runOnUiThread(new Runnable() {
						public void run() {
							player.recordCallback.finish(true,fileToScan.getAbsolutePath());
						}
					});
				}
			}
			
			recording = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getEncodedFrames() {
		return encodedFrames;

	}

	public long getTimestamp() {
		return timestamp;
	}

	// Frames arrive here one by one. The muxer is only created on a key frame, so each file starts
	// with one.
	public synchronized void writeFrame(TSourceFrame sp) throws IOException {
		// Once suspended, frames are dropped and the key-frame wait is armed, so recording resumes
		// on a key frame.
		if(player.recordSuspended){
			waitingForKeyFrame = true;
			return;
		}
		
		if(waitingForKeyFrame){
			if(sp.Framekind != 1)
				return;
			else
				waitingForKeyFrame = false;
		}
		
			if (player.isRecordEnabled() == true) {
				if (muxer == null) {
					// With no muxer yet, frames of EncodeType 2 or 3 are marked as key frames so
					// recording can start on them.
					if (sp.EncodeType == 2 || sp.EncodeType == 3) {
						sp.Framekind = 1;
					}
				}

				if (muxer == null && sp.Framekind == 1) {
					muxer = new Mp4Recorder();
					muxer.prepareFiles(player.context);
				}

				if (muxer != null) {					
					// frameRate only sizes the length limit and falls back to 5 when
					// recordFrameRate is not positive.
					int frameRate = 5;
					if(player.recordFrameRate>0 ){
						frameRate = player.recordFrameRate;
					}
					
					if(!player.recordingActive){
						player.recordingActive=true;
					}
					if(player.recordStats == null){
						player.recordStats = new FrameRateStats();
						player.recordStats.startTime = System.currentTimeMillis() ;
					}
					player.recordStats.frameCount += 1 ;
					player.recordStats.lastTime+= sp.iLen;
					// lastFrameSize is taken from the frame's iVideoFrameRate; that value later
					// names the file and sets the muxer's frame rate.
					player.recordStats.lastFrameSize = sp.iVideoFrameRate;
					if(player.recordWithoutPts){
						muxer.writeVideoFrame(sp.iData, sp.iLen,sp.iVideoFrameRate, sp.EncodeType);	
					}else{
						muxer.writeVideoFrameWithTs(sp.iData, sp.iLen,sp.iVideoFrameRate, sp.EncodeType, sp.iPTS);
					}
					
				 
					int seconds = player.maxRecordSeconds;
					// Example: frameRate 5 and maxRecordSeconds 60 give maxLen 300, so frame 301
					// triggers the limit.
					int maxLen = frameRate * seconds;

					int count = muxer.getFrameCount();
					String s= ""+count;

					if(muxer.getFrameCount() > maxLen){
						s = s +",超过最大录制时间停止";
						
						// With continuousRecord, finalizeFile writes in the background and keeps
						// the muxer. Otherwise stopRecording re-enters this object's lock on the
						// same thread and ends the file.
						if (player.continuousRecord==true) {
							finalizeFile();
						}else{
							stopRecording();
						}
				 
					}else{
						recording = true;
					}

					
				} else {
					player.recordingActive=false;
				}

		} else {
				// Recording was switched off while the muxer still holds frames, so this path
				// writes them out via stopRecording.
				if (muxer != null && muxer.getFrameCount() > 0) {
					
					int count = muxer.getFrameCount();
					String s= ""+count;
					s = s +",检测到录像停止了主动停止";

					player.recordingActive=true;
					stopRecording();

					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
	}

	// after recording was suspended, frames are skipped until the next key frame
	boolean waitingForKeyFrame = false; 
	
	// Runs only when a snapshot is requested and the preview is visible. It also returns when a
	// handler exists but has no bitmap yet.
	public void takeSnapshot() {
 
		if (!player.isSnapshotRequested() || null == preview || preview.getVisibility() != View.VISIBLE ) {
			return;
		}
		
		if(snapshot!= null && snapshot.bitmap == null){
			return;
		}
		try {
			File jpgPathFile = new File(player.snapshotPath);
			if (!jpgPathFile.exists()) {
				jpgPathFile.mkdirs();
			}
			// A snapshotFileName shorter than 2 characters means an automatic
			// prefix-plus-timestamp ".jpeg" name; otherwise the given name is used as is. Both
			// paths compress at JPEG quality 80 and send two scan broadcasts with differently
			// built URIs.
			if(player.snapshotFileName.length() < 2){
				Date nowtime = new Date();		
				SimpleDateFormat dateformat = new SimpleDateFormat(
						"yyyyMMddHHmmssSSS");
				String timenow = dateformat.format(nowtime);			
				String picFile = player.snapshotPath + player.fileNamePrefix + timenow + ".jpeg";
				final File camerafile = new File(picFile);
				if (!camerafile.exists()) {
					camerafile.createNewFile();
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(camerafile));
				snapshot.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();

				Intent Intent4 = new Intent((Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
				Intent4.setData(Uri.fromFile(camerafile));
				if(player.context!=null){
					player.context.sendBroadcast(Intent4);		
				}
				
				if(player.context!=null){
					Uri	data = Uri.parse("file://" + picFile);
		            
					player.context.sendBroadcast(new Intent(
		                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
				}
				
				if(player.snapshotCallback!= null){
					
					((Activity) player.context).runOnUiThread(new Runnable() {
						public void run() {
				        	player.snapshotCallback.onSnapshot(true,camerafile.getAbsolutePath(),snapshot.bitmap);
						}
					});
				}
			}else{
				String picFile = player.snapshotPath + player.snapshotFileName;
				final File camerafile = new File(picFile);
				if (!camerafile.exists()) {
					camerafile.createNewFile();
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(camerafile));
				snapshot.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				
				Intent Intent3;
				Intent3 = new Intent((Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
				Intent3.setData(Uri.fromFile(camerafile));
				if(player.context!=null){
					player.context.sendBroadcast(Intent3);
				}
				if(player.context!=null){
					Uri	data = Uri.parse("file://" + picFile);
		            
					player.context.sendBroadcast(new Intent(
		                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
				}
				
				if(player.snapshotCallback!= null){
					((Activity) player.context).runOnUiThread(new Runnable() {
						public void run() {
				        	player.snapshotCallback.onSnapshot(true,camerafile.getAbsolutePath(),snapshot.bitmap);
						}
					});
				}
			}
			// The request is cleared on success and on both caught IO failures, so one request
			// leads to at most one write attempt.
			player.setSnapshotRequested(false);		
		} catch (FileNotFoundException e) {
			player.setSnapshotRequested(false);
			e.printStackTrace();
		} catch (IOException e) {
			player.setSnapshotRequested(false);
			e.printStackTrace();
		}
		
	}

	public void setSeekTime(int t) {
		seekTime = t;
	}

	public void setEncodedFrames(int e) {
		encodedFrames = e;
	}

	public void setTimestamp(long t) {
		timestamp = t;
	}


	public void setListener(RenderCallback e) {
		listener = e;
	}

	// Requires attach first, since it uses player and preview. Counters are reset and any leftover
	// AudioTrack is released before a new render handler is built.
	public void start3() {
		frameIndex = 0;
		timestamp = 0;
		frames = 0;
		
		
		player.isPlaying = true;
		if (audioTrack != null) {
			audioTrack.release();
			audioTrack = null;
		}
		
			
			snapshot = new BitmapRenderHandler(player, preview);
			snapshot.setListener(listener);
		if(player.getPlaybackDelegate() == null){
			FrameWriterThread writer = new FrameWriterThread(player, this);
			writer.start();
	
			// The feeder is handed the writer thread so the two threads are linked before either
			// starts.
			FrameFeedThread feeder = new FrameFeedThread(this);
			feeder.setWriter(writer);
			feeder.start();	
		}else{
			player.getPlaybackDelegate().startDecoding(player,this);
			player.getPlaybackDelegate().startFeeding(this);
		}

	startTimer();
	}

	// Any previous timer is cancelled so only one ever ticks. With a delay of 0 the first tick
	// runs at once, so elapsedSeconds reaches 1 almost immediately.
	void startTimer() {
		
		if ( player.sourceType != 100) return;
		
		elapsedSeconds = 0;
		if (this.elapsedTimer != null) {
			this.elapsedTimer.cancel();
			this.elapsedTimer = null;
		}
		this.elapsedTimer = new Timer();
		this.elapsedTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if ( !player.isPaused) {
					VideoRecorder.this.elapsedSeconds++;
				}
			}
		}, 0, 1000);
	}
	
	void stopTimer() {
		if ( player.sourceType != 100) return;
		
		this.elapsedSeconds = 0;
		if (this.elapsedTimer != null) {
			this.elapsedTimer.cancel();
			this.elapsedTimer = null;
		}
	}

	public static int version = 2;
	static int instanceCount = 0;
	
	// Reads the file in 324-byte chunks into one reused buffer until read returns 0 or -1, without
	// using the data. It returns 0 on every path.
	public int testAudioRead() throws Exception {
		File file = new File("/data/g711a.data");
	
		try {
			int destLength = 324;
	
			InputStream is = new FileInputStream(file);
	
			ByteBuffer destbuffer = ByteBuffer.allocate(destLength);
			destbuffer.position(0);
			int currentSize = is.read(destbuffer.array(), destbuffer.position(),
					destLength);
			while (currentSize > 0) {
    
	
				destbuffer.position(0);
				currentSize = is.read(destbuffer.array(), destbuffer.position(),
						destLength);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return 0;
	}

	// Reads up to the first 10240 bytes of the file and returns 0 on every path.
	public int testDecodeTime() throws Exception {
		File file = new File("/data/test.mp4");
		
		try {
			int destLength = 10240;
	
			InputStream is = new FileInputStream(file);
	
			ByteBuffer destbuffer = ByteBuffer.allocate(destLength);
			destbuffer.position(0);
			int currentSize = is.read(destbuffer.array(), destbuffer.position(),
					destLength);
			if (currentSize > 0) {
			
				destbuffer.position(0);
	
				long timepre = System.currentTimeMillis();
	
	
				long costtime = System.currentTimeMillis() - timepre;
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return 0;
	}
}
