/*
 * Records one stream into temporary files, then hands them to NetCamMakeMP4 to build an MP4.
 * prepareFiles must run first: it names timestamped temp files in the storage directory and opens
 * append streams for raw video and audio, plus timestamp files when PlayerCore.T1 is false. The
 * write methods append frames and samples and bump frameCount, and the first audio sample of a
 * recording gets a 44-byte header gated by needHeader. writeMp4 or writeMp4Async closes the
 * streams, passes the paths and frame_rate_ to the muxer, resets frameCount and needHeader, and
 * arranges deletion of the temp files.
 */
package com.mp4.maker;

import android.content.Context;
import android.text.TextUtils;

import com.Player.Core.PlayerCore;
import com.Player.Core.Utils.StorageUtils;
import com.Player.Source.PlayerLog;
import com.video.h264.NetCamMakeMP4;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp4Recorder {

	/**
	 * Set by prepareFiles; the writeMp4Async thread reuses it to open the next recording's files,
	 * so prepareFiles must have run at least once before.
	 */
	Context context;

	FileOutputStream videoOut = null;
	FileOutputStream audioOut = null;
	FileOutputStream videoTsOut = null;
	FileOutputStream audioTsOut = null;

	String videoPath = "";
	String audioPath = "";
	String videoTsPath = "";
	String audioTsPath = "";

	/**
	 * Counts video writes since the last reset; its value when the first audio sample arrives goes
	 * into the audio header.
	 */
	int frameCount = 0;
	/**
	 * codecType picks the audio header's tag and cfgA is written into that header; all three are
	 * set through setCodecParams.
	 */
	int codecType = 0;
	int cfgA = 0;
	int cfgB = 0;

	/**
	 * Closes all four streams, then muxes on a new thread so the caller can keep recording;
	 * returns false if closing a stream throws.
	 */
	public boolean writeMp4Async(final String outputPath) {

		try
		{
			if(audioOut != null)
				audioOut.close();

			if(videoOut != null)
				videoOut.close();

			if(audioTsOut != null)
				audioTsOut.close();

			if(videoTsOut != null)
				videoTsOut.close();

			outputPath_ = outputPath;

			Thread thread = new Thread(new Runnable() {
				@Override
				public synchronized void run() {
					// Copied before prepareFiles overwrites the fields with the next recording's
					// names.
					final String videoPath = Mp4Recorder.this.videoPath;
					final String audioPath = Mp4Recorder.this.audioPath;
					final String videoTsPath = Mp4Recorder.this.videoTsPath;
					final String audioTsPath = Mp4Recorder.this.audioTsPath;
					final String outputPath = outputPath_;
					// Opens fresh temp files and rearms needHeader so the next recording's audio
					// gets its own header while the old files are muxed.
					prepareFiles(context);
					needHeader = true;

					// With no video file, nothing is muxed or deleted.
					if(!new File(videoPath).exists()) {
						return;
					}
					// With T1 set, prepareFiles never creates timestamp files, so empty strings
					// are passed in their place.
					if(PlayerCore.T1) {
						NetCamMakeMP4.writemp4ExEx(videoPath, audioPath,"","", outputPath, frame_rate_);
					} else {
						NetCamMakeMP4.writemp4Ex(videoPath, audioPath,videoTsPath,audioTsPath, outputPath, frame_rate_);
					}

					// the fields already name the next recording's files
					for (String path : new String[]{videoPath, audioPath, videoTsPath, audioTsPath}) {
						new File(path).delete();
					}
				}
			});

			thread.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		frameCount = 0;
		
		return true;
	}

	/**
	 * Paths still empty are skipped, and files already gone are ignored.
	 */
	private void deleteTempFiles() {
		// Delete all temp files
		if(!TextUtils.isEmpty(videoPath)) {
			File file = new File(videoPath);
			if (file.exists())
				file.delete();
		}

		if(!TextUtils.isEmpty(audioPath)) {
			File file = new File(audioPath);
			if (file.exists())
				file.delete();
		}

		if(!TextUtils.isEmpty(videoTsPath)) {
			File file = new File(videoTsPath);
			if (file.exists())
				file.delete();
		}

		if(!TextUtils.isEmpty(audioTsPath)) {
			File file = new File(audioTsPath);
			if (file.exists())
				file.delete();
		}
	}

	/**
	 * Used by the executeAsync path in writeMp4; both outcomes delete the files named by the path
	 * fields at the time the callback runs.
	 */
	NetCamMakeMP4.FFmpegCallback callback = new NetCamMakeMP4.FFmpegCallback() {
		@Override
		public void onProgress(float progress) {
			PlayerLog.logRed("ffmpegExecute", "onProgress()=" + progress);
		}

		@Override
		public void onSuccess() {
			PlayerLog.logRed("ffmpegExecute", "onFailure()");
			deleteTempFiles();
		}

		@Override
		public void onFailure() {
			PlayerLog.logBlue("ffmpegExecute", "onSuccess()");
			deleteTempFiles();
		}
	};

	/**
	 * Closes all streams and returns false if no video file exists, then muxes; it does not reopen
	 * streams, so prepareFiles must run before the next recording.
	 */
	public boolean writeMp4(String outputPath) {


		try
		{
			if(audioOut != null)
				audioOut.close();
	
			if(videoOut != null)
				videoOut.close();

			if(audioTsOut != null)
				audioTsOut.close();

			if(videoTsOut != null)
				videoTsOut.close();

			if(!new File(videoPath).exists()) {
				return false;
			}


			// The argument array's layout depends on the audio file: empty audio is deleted and a
			// video-only array with the frame rate is built, non-empty audio gives a video plus
			// audio array, and a missing audio file gives a ten-element video-only array.
			if(PlayerCore.T1) {
				String[] para;
				File file = new File(audioPath);
				if(file.exists()) {
					if(file.length() == 0) {

						file.delete();
						para = new String[]{"", "", String.valueOf(frame_rate_), "", videoPath, "", "", outputPath};
					} else {
						para = new String[]{"", "", videoPath, "", audioPath, "", "", outputPath};
					}
				} else {
					para = new String[]{"", "", String.valueOf(frame_rate_), "", videoPath, "", String.valueOf(frame_rate_),"", "", outputPath};
				}
				// In this path the callback, not this method, deletes the temp files.
				NetCamMakeMP4.setCallback(callback);
				NetCamMakeMP4.executeAsync(para);
			} else {
				// Here the temp files are deleted as soon as writemp4Ex returns.
				NetCamMakeMP4.writemp4Ex(videoPath, audioPath,videoTsPath,audioTsPath, outputPath, frame_rate_);
				deleteTempFiles();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		// Rearmed so the next recording's first audio sample writes a new header.
		frameCount = 0;
		needHeader = true;
		
		return true;
	}

	public int getFrameCount()
	{
		return frameCount;
	}
	
	public String getAudioPath()
	{
		return audioPath;
	}

	public String getAudioTsPath()
	{
		return audioTsPath;
	}
	
	public String getVideoPath()
	{
		return videoPath;
	}

	public String getVideoTsPath()
	{
		return videoTsPath;
	}
	
	public int getFrameRate() {
		return frame_rate_;
	}

	public boolean setCodecParams(int codecType, int cfgA, int cfgB)
	{
		this.codecType = codecType;
		this.cfgA = cfgA;
		this.cfgB = cfgB;
		
		return true;
	}
	
	/**
	 * Returns false at the first stream that fails to open, leaving any streams opened before it
	 * open; needHeader is not touched here.
	 */
	public boolean prepareFiles(Context context)
	{
		this.context = context;

		// The millisecond suffix keeps each recording's names apart from the last; streams open in
		// append mode, so an existing file of the same name is added to.
		long id = System.currentTimeMillis();
		
		videoPath = StorageUtils.getStorageDir(context) + "/tempvideo" + id + "";
		audioPath = StorageUtils.getStorageDir(context) + "/tempaudio" + id + "";

		// Timestamp files exist only when T1 is false, matching the writemp4Ex calls that read
		// them.
		if(!PlayerCore.T1) {
			videoTsPath = StorageUtils.getStorageDir(context) + "/tempvideots" + id + "";
			audioTsPath = StorageUtils.getStorageDir(context) + "/tempaudiots" + id + "";
			try {
				videoTsOut = new java.io.FileOutputStream(videoTsPath, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}

			try {
				audioTsOut = new java.io.FileOutputStream(audioTsPath, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}

		frameCount = 0;
		
		try
		{
			videoOut = new java.io.FileOutputStream(videoPath, true);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			
			return false;
		}

		try
		{
			audioOut = new java.io.FileOutputStream(audioPath, true);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			 
			return false;
		}

		return true;
	}

	public void setFrameRate(int frameRate)
	{
		frame_rate_ = frameRate;
	}

	/**
	 * Returns quietly until prepareFiles has opened audioOut; write errors are caught and printed,
	 * so the declared IOException never reaches the caller.
	 */
	public void writeAudioSample(byte[] data, int dataLength) throws IOException
	{
		try {
			if (audioOut == null)
				return;

			// Header, once per recording: an 8-byte ASCII tag chosen by codecType, with unknown
			// values getting the same tag as 10, then six little-endian ints (0, 0, cfgA, 1, this
			// sample's length, frameCount), then 12 zero bytes, 44 bytes in all.
			if (needHeader) {
				byte[] junk = new byte[8];
				byte[] aData = new byte[12];

				if (codecType == 10) {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) 'p';
					junk[6] = (byte) 'c';
					junk[7] = (byte) 'm';
				} else if (codecType == 11) {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) '7';
					junk[6] = (byte) '1';
					junk[7] = (byte) 'a';
				} else if (codecType == 17) {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) '7';
					junk[6] = (byte) '1';
					junk[7] = (byte) 'u';
				} else if (codecType == 18) {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) '7';
					junk[6] = (byte) '2';
					junk[7] = (byte) '6';
				} else if (codecType == 14) {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) 'a';
					junk[6] = (byte) 'a';
					junk[7] = (byte) 'c';
				} else {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) 'p';
					junk[6] = (byte) 'c';
					junk[7] = (byte) 'm';
				}

				audioOut.write(junk);
				audioOut.write(ByteUtils.toBytes(0));
				audioOut.write(ByteUtils.toBytes(0));
				audioOut.write(ByteUtils.toBytes(cfgA));
				audioOut.write(ByteUtils.toBytes(1));
				audioOut.write(ByteUtils.toBytes(dataLength));
				audioOut.write(ByteUtils.toBytes(frameCount));
				audioOut.write(aData);

				needHeader = false;
			}

			audioOut.write(data, 0, dataLength);

			audioOut.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same header and payload as writeAudioSample, plus ts as four little-endian bytes in
	 * audioTsOut when ts is positive, even if audioOut is null.
	 */
	public void writeAudioSampleWithTs(byte[] data, int dataLength, int ts) throws IOException
	{
		try {
			if (audioOut != null) {

				if (needHeader) {
					byte[] junk = new byte[8];
					byte[] aData = new byte[12];

					if (codecType == 10) {
						junk[0] = (byte) 'a';
						junk[1] = (byte) 'u';
						junk[2] = (byte) 'd';
						junk[3] = (byte) 'i';
						junk[4] = (byte) 'o';
						junk[5] = (byte) 'p';
						junk[6] = (byte) 'c';
						junk[7] = (byte) 'm';
					} else if (codecType == 11) {
						junk[0] = (byte) 'a';
						junk[1] = (byte) 'u';
						junk[2] = (byte) 'd';
						junk[3] = (byte) 'i';
						junk[4] = (byte) 'o';
						junk[5] = (byte) '7';
						junk[6] = (byte) '1';
						junk[7] = (byte) 'a';
					} else if (codecType == 17) {
						junk[0] = (byte) 'a';
						junk[1] = (byte) 'u';
						junk[2] = (byte) 'd';
						junk[3] = (byte) 'i';
						junk[4] = (byte) 'o';
						junk[5] = (byte) '7';
						junk[6] = (byte) '1';
						junk[7] = (byte) 'u';
					} else if (codecType == 18) {
						junk[0] = (byte) 'a';
						junk[1] = (byte) 'u';
						junk[2] = (byte) 'd';
						junk[3] = (byte) 'i';
						junk[4] = (byte) 'o';
						junk[5] = (byte) '7';
						junk[6] = (byte) '2';
						junk[7] = (byte) '6';
					} else if (codecType == 14) {
						junk[0] = (byte) 'a';
						junk[1] = (byte) 'u';
						junk[2] = (byte) 'd';
						junk[3] = (byte) 'i';
						junk[4] = (byte) 'o';
						junk[5] = (byte) 'a';
						junk[6] = (byte) 'a';
						junk[7] = (byte) 'c';
					} else {
						junk[0] = (byte) 'a';
						junk[1] = (byte) 'u';
						junk[2] = (byte) 'd';
						junk[3] = (byte) 'i';
						junk[4] = (byte) 'o';
						junk[5] = (byte) 'p';
						junk[6] = (byte) 'c';
						junk[7] = (byte) 'm';
					}

					audioOut.write(junk);
					audioOut.write(ByteUtils.toBytes(0));
					audioOut.write(ByteUtils.toBytes(0));
					audioOut.write(ByteUtils.toBytes(cfgA));
					audioOut.write(ByteUtils.toBytes(1));
					audioOut.write(ByteUtils.toBytes(dataLength));
					audioOut.write(ByteUtils.toBytes(frameCount));
					audioOut.write(aData);

					needHeader = false;
				}

				audioOut.write(data, 0, dataLength);
				audioOut.flush();
			}

			if((audioTsOut != null) && (ts > 0)) {
				audioTsOut.write(ByteUtils.toBytes(ts));
				audioTsOut.flush();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same as writeAudioSample; ts is accepted but not written.
	 */
	public void writeAudioSampleNoTs(byte[] data, int dataLength, int ts) throws IOException
	{
		try {
			if (audioOut == null)
				return;

			if (needHeader) {
				byte[] junk = new byte[8];
				byte[] aData = new byte[12];

				if (codecType == 10) {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) 'p';
					junk[6] = (byte) 'c';
					junk[7] = (byte) 'm';
				} else if (codecType == 11) {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) '7';
					junk[6] = (byte) '1';
					junk[7] = (byte) 'a';
				} else if (codecType == 17) {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) '7';
					junk[6] = (byte) '1';
					junk[7] = (byte) 'u';
				} else if (codecType == 18) {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) '7';
					junk[6] = (byte) '2';
					junk[7] = (byte) '6';
				} else if (codecType == 14) {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) 'a';
					junk[6] = (byte) 'a';
					junk[7] = (byte) 'c';
				} else {
					junk[0] = (byte) 'a';
					junk[1] = (byte) 'u';
					junk[2] = (byte) 'd';
					junk[3] = (byte) 'i';
					junk[4] = (byte) 'o';
					junk[5] = (byte) 'p';
					junk[6] = (byte) 'c';
					junk[7] = (byte) 'm';
				}

				audioOut.write(junk);
				audioOut.write(ByteUtils.toBytes(0));
				audioOut.write(ByteUtils.toBytes(0));
				audioOut.write(ByteUtils.toBytes(cfgA));
				audioOut.write(ByteUtils.toBytes(1));
				audioOut.write(ByteUtils.toBytes(dataLength));
				audioOut.write(ByteUtils.toBytes(frameCount));
				audioOut.write(aData);

				needHeader = false;
			}

			audioOut.write(data, 0, dataLength);
			audioOut.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes data with no prefix; frameCount grows even when videoOut is null, but not when the
	 * write throws.
	 */
	public void writeVideoRaw(byte[] data) throws IOException
	{
		try
		{
			if(videoOut != null)
			{
				videoOut.write(data);
				videoOut.flush();
			}

			++frameCount;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	public void writeVideoFrame(byte[] data, int timestamp, int frameref, int frameType) throws IOException
	{
		try
		{
			// Each call makes frameref the frame rate that later goes to the muxer.
			frame_rate_ = frameref;
			if(videoOut != null)
			{
				byte[] hads = new byte[8];
				// For frame types 2 and 3, a 20-byte prefix is written: frameType, timestamp and
				// frameref as little-endian ints plus 8 zero bytes, the empty first write adding
				// nothing; other types are written without it.
				if(frameType == 2 || frameType == 3) {
					videoOut.write(new byte[]{});
					videoOut.write(ByteUtils.toBytes(frameType));
					videoOut.write(ByteUtils.toBytes(timestamp));
					videoOut.write(ByteUtils.toBytes(frameref));
					videoOut.write(hads);
				}

				videoOut.write(data);
				videoOut.flush();
			}

			++frameCount;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same as writeVideoFrame, plus a four-byte little-endian ts in videoTsOut when ts is
	 * positive.
	 */
	public void writeVideoFrameWithTs(byte[] data, int timestamp, int frameref, int frameType,int ts) throws IOException
	{
		try
		{
			frame_rate_ = frameref;
			if(videoOut != null)
			{
				byte[] hads = new byte[8];
				if(frameType == 2 || frameType == 3) {
					videoOut.write(new byte[]{});
					videoOut.write(ByteUtils.toBytes(frameType));
					videoOut.write(ByteUtils.toBytes(timestamp));
					videoOut.write(ByteUtils.toBytes(frameref));
					videoOut.write(hads);
				}

				videoOut.write(data);
				videoOut.flush();
			}

			if((videoTsOut != null) && (ts > 0)) {
				videoTsOut.write(ByteUtils.toBytes(ts));
				videoTsOut.flush();
			}
			++frameCount;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same as writeVideoFrame; ts is ignored.
	 */
	public void writeVideoFrameNoTs(byte[] data, int timestamp, int frameref, int frameType,int ts) throws IOException
	{
		try
		{
			frame_rate_ = frameref;
			if(videoOut != null)
			{
				byte[] hads = new byte[8];
				if(frameType == 2 || frameType == 3) {
					videoOut.write(new byte[]{});
					videoOut.write(ByteUtils.toBytes(frameType));
					videoOut.write(ByteUtils.toBytes(timestamp));
					videoOut.write(ByteUtils.toBytes(frameref));
					videoOut.write(hads);
				}

				videoOut.write(data);
				videoOut.flush();
			}

			++frameCount;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * True until an audio header is written; set back by writeMp4 and by the writeMp4Async thread.
	 */
	boolean needHeader = true; 
	String outputPath_ = "";
	/**
	 * Frame rate passed to the muxer: 15 by default, replaced by setFrameRate and by each video
	 * frame's frameref.
	 */
	int frame_rate_ = 15;
}
