/*
 * Plays an MP4 source through Mp4StreamParser behind the PlayerSdk interface. startDownload stores
 * the url and the PlayerCore2 callback. isChannelEnabled then builds a fresh parser, prepares it
 * and starts it. getCurrentFrame and getNextFrame pull video and audio frames out of fixed
 * ByteBuffers into new byte arrays. The parser and the two buffers are the shared state:
 * clearBuffer and release stop and drop them. Each method that delegates to the parser either
 * checks it for null first or catches the failure. Most other PlayerSdk methods return a fixed
 * value and change nothing.
 */
package com.Player.Source;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Core.PlayerCore2;
import com.stream.Mp4StreamParser;

import java.nio.ByteBuffer;

public class Mp4FileSource implements PlayerSdk
{
	/**
	 * Set by startDownload and read by isChannelEnabled for playSpeed. If it is null, opening ends
	 * in a caught NullPointerException and returns false.
	 */
	public PlayerCore2 callback = null;
	public int frameIndex = 0;
	public int channel= 0;
	public int mode = 1;
	public int channelCount =0;
	/**
	 * Reported by getBufferSize when no parser exists. It starts at 104, is set to 2 by
	 * clearBuffer and release, and can be set to any value through setStreamType.
	 */
	private int status = 104;
	/**
	 * Allocated by isChannelEnabled at 1 MiB for video and 20 KiB for audio, and nulled by
	 * clearBuffer and release. The frame getters return null while these are null.
	 */
	public ByteBuffer videoBuffer = null, audioBuffer = null;
	private Mp4StreamParser parser = null;
	public  String url = null;
	/**
	 * Start offset passed to parser.prepare when opening.
	 */
	public int timeOffset = 0;
	public String userName = null;
	public String password = null;
	String extra = null;
	public boolean enabled = true;
	/**
	 * Last speed applied to the parser, taken either from the callback's playSpeed or from
	 * setBrightness.
	 */
	public int speed = 100;
	public int streamParserType =  0;
	
	public Mp4FileSource(int ParserType)
	{
		streamParserType = ParserType;
	}

	@Override
	public int playFile(String Name) {
		return 1;
	}

	@Override
	public TDevCodec getCodec() {
		return null;
	}

	@Override
	public boolean isOnline() {
		return false;
	}

	@Override
	public int setFrameRate(int i, int j) {
		return 0;
	}

	@Override
	public boolean loginServer(String Ip ,int port ,String key ,int loginMode,int DevChannel ,String extra)
	{
		return true;
	}

	@Override
	public int getFrameRate(int index) {
		return 0;
	}

	@Override
	public int getWindowIndex() {
		return 0;
	}

	@Override
	public TDevAlarmEvent getAlarmEvent() {
		return null;
	}

	@Override
	public int writeData(int x, int y, byte[] buffer, int bufLen) {
		return 0;
	}

	@Override
	public int captureSnapshot(TDevSnapShot snapShot) {
		return 0;
	}

	@Override
	public int countRecords(String fileName, TDateTime start, TDateTime end) {
		return 0;
	}

	/**
	 * Forwards to the parser for the current channel field. Parser exceptions are printed and
	 * swallowed.
	 */
	@Override
	public void setWindowSize(int maxFrame, int mixedCount) {
		try
		{
			if (parser != null)
				parser.setWindowSize(maxFrame, mixedCount,channel);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public boolean hasRecordBetween(TDateTime start,  TDateTime end,int channel) {
		return false;
	}

	public int getChannelIndex( int channel)
	{
		return 0;
	}

	@Override
	public int writeFrame(ByteBuffer buffer, int offset, int len) {
		return 0;
	}

	@Override
	public int getDeviceStatus() {

		 return 0;
	}

	@Override
	public boolean isRecording() {
		return true;
	}

	@Override
	public int getPlayState() {
		return 0;
	}

	@Override
	public int seekToTime(TDateTime dateTime) {
		return 0;
	}

	@Override
	public int getBitrate() {
		return 0;
	}

	@Override
	public int getStatus(int dataType) {
		return 0;
	}

	@Override
	public boolean hasRecordFiles(TDateTime start, TDateTime end, int channel,int VideoType,int TypeMask,byte[] fileName) {

		return false;
	}

	/**
	 * Only records the source and callback and returns false. isChannelEnabled does the opening,
	 * so it needs this call first.
	 */
	@Override
	public boolean startDownload(String src, PlayerCore2 callback) {
		this.callback = callback;
		this.url = src;
		return false;
	}

	@Override
	public int getDeviceId() {
		return 0;
	}
	@Override
	public int setLoginName(String loginName) {
		return 0;
	}
	@Override
	public int setIpPort(String ipStr) {
		return 0;
	}
	@Override
	public String getErrorMessage() {
		return null;
	}
	@Override
	public byte[] getFrameData(int frameIndex,int frameCount,TMediaFrameInfo outInfo ) {
		return null;
	}

	@Override
	public int setAlarmConfig(int index, int state) {
		return 0;
	}
	@Override
	public void closeChannel() {
		if (this.parser != null)
		{
			this.parser.closeChannel();
		}
	}
	@Override
	public int setPlayRate(int x, int RecFileNum) {
		return 0;
	}

	@Override
	public int setLockControl(int index, TLockControl lockController) {
		return 0;
	}

	@Override
	public int getDevVersion()
	{
		return 0;
	}

	/**
	 * Returns the parser's channel number and caches it in channelCount. Without a parser, the
	 * last cached value comes back, which is 0 if none was ever read.
	 */
	@Override
	public int getPlaySpeed()
	{
		if (this.parser != null)
		{
			channelCount= this.parser.getChannelNum();
		}
		return channelCount;
	}
	@Override
	public int setCameraParam(TCameraParam param)
	{
		return 0;
	};

	@Override
	public int getCameraParam(TCameraParam param)
	{
		return 0;
	}

	@Override
	public int getTimeZone() {
		return 0;
	}

	@Override
	public byte[] getDataBlock(int timeOut, byte[] dataBuf) {
		return null;
	}

	/**
	 * A status of -11 is returned even while a parser exists. Otherwise it returns the parser's
	 * buffer size, or the status when there is no parser.
	 */
	@Override
	public int getBufferSize()
	{
		if (status == -11)
			return status;
		if(this.parser != null)
			return this.parser.getBufferSize();
		else
			return status;

	}
	public int getAudioState()
	{
		return 0;
	};
	public int getVideoState()
	{
		return 0;
	}

	@Override
	public TMp4FileInfo getMp4FileInfo(String path) {
		TMp4FileInfo ret = null;
		if(this.parser != null)
		{
			ret = this.parser.getMp4FileInfo(path);
		}
		return ret;
	}


	/**
	 * Passes its own timeOffset argument, not the field, as the third argument to
	 * parser.setVideoSize.
	 */
	public void seekRange(int i, int j, int timeOffset)
	{
		try
		{
			if(this.parser != null)
			{
				this.parser.setVideoSize(i,j,timeOffset);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public int getChannelState() {
		if(this.parser != null)
			return this.parser.getChannelState();
		return 0;
	}
	@Override
	public int getParserState() {
		if(this.parser != null)
			return this.parser.getState();
		return 0;
	}
	/**
	 * Reads one audio frame into audioBuffer from position 0 and copies iLen bytes out of it. A
	 * zero length gives null. A null parser throws inside the try, so that case also gives null.
	 */
	@Override
	public TSourceFrame getNextFrame()
	{
		try
		{
			if(this.audioBuffer != null)
			{
				this.audioBuffer.position(0);
				TSourceFrame ret =  this.parser.getAudioFrame(this.audioBuffer);
				if(ret.iLen  == 0)
					return null;
				this.frameIndex = 0;
				if(this.audioBuffer != null)
				{
					this.audioBuffer.position(0);
					if(this.audioBuffer != null)
					{
						// oversized audio frames are skipped unless the encode type is 10
						if((ret.iLen <=10240)||ret.EncodeType == 10)
						{
							// With EncodeType 10 and an iLen above the buffer's 20480 bytes, get
							// throws BufferUnderflowException, which the catch below turns into
							// null.
							ret.iData = new byte[ret.iLen];
							this.audioBuffer.get(ret.iData, 0, ret.iLen);
						}
					}
					return ret;
				}else
					return null;
			
			}
			else
				return null;
		}catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * Works on local copies of the parser and buffer, so fields nulled during the call do not
	 * affect it. It returns the frame with a fresh iData copy of iLen bytes, or null for a missing
	 * buffer, a missing parser or a zero length.
	 */
	@Override
	public TSourceFrame getCurrentFrame() {

		ByteBuffer videoBuf = this.videoBuffer;
		Mp4StreamParser videoParser = this.parser;
		if(videoBuf != null && videoParser != null)
		{
			videoBuf.position(0);
			TSourceFrame ret = videoParser.getVideoFrame(videoBuf);
			if(ret.iLen == 0)
				return null;
			this.frameIndex = 0;
			if(videoBuf != null)
			{
				videoBuf.position(0);
				if(videoBuf != null)
				{
					ret.iData = new byte[ret.iLen];
					videoBuf.get(ret.iData, 0, ret.iLen);
					return ret;
				}else
					return null;
			
			}
			else
				return null;
		}else
			return null;
	}
	@Override
	public int setCodec(TDevCodec codec) {
		return 0;
	}
	@Override
	public int getImageColor(TImageColor color) {
		return 0;
	}
	@Override
	public int setImageColor(TImageColor color) {
		return 0;
	}
	@Override
	public TDevChannelInfo getChannelInfo() {
		return null;
	}
	@Override
	public TDevRecordType getRecordType() {
		return null;
	}
	@Override
	public boolean downloadVideoFile(TVideoFile videoFile) {
		return false;
	}
	@Override
	public boolean isVideoLocked(TVideoFile videoFile) {
		return false;
	}
	@Override
	public int setSoundVolume(int vol, int channel) {
		return 0;
	}
	@Override
	public int updateMotionDetect(int flag, TAlarmMotionDetect motionDetect) {
		return 0;
	}
	@Override
	public int getDeviceType() {
		return 0;
	}
	@Override
	public int getPosition() {
		return 0;
	}
	/**
	 * Opens playback: clearBuffer discards any previous parser, fresh buffers are allocated, then
	 * a new Mp4StreamParser is prepared with url, timeOffset, credentials, channel and mode, and
	 * played. prepare and play must each return a positive value. A non-positive result or an
	 * exception returns false and leaves the parser in place for release.
	 */
	@Override
	public synchronized boolean isChannelEnabled( int channel) {
		try
		{
			this.clearBuffer();
			this.videoBuffer = ByteBuffer.allocate(1024*1024);
			this.audioBuffer = ByteBuffer.allocate(1024*20);
			if (this.parser == null) {
				this.parser = new Mp4StreamParser();
			}
			if(this.parser == null) {
				setStreamType(3);
				return false;
			}
			int PreareRet = this.parser.prepare(this.url, this.timeOffset,this.userName,this.password,this.channel,this.mode);
			if(PreareRet  <= 0)
			{
				return false;
			}
			else
				new StringBuilder().append("Prepare sucess").append(PreareRet);
			// The caller is blocked for 200 ms here and again after play, about 400 ms in all
			// while holding this object's lock.
			Thread.sleep(200);
			// A playSpeed of 0 leaves the parser's own speed untouched.
			if(callback.playSpeed != 0)
			{
				this.speed = callback.playSpeed;
				this.parser.setSpeed(callback.playSpeed);
			}
			int PlayRet =this.parser.play();
			if(PlayRet  <=0)
			{
				return false;
			}
			else 
				new StringBuilder().append("Play sucess!!!!").append(PlayRet);
			Thread.sleep(200);
			return true;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	@Override
	public int getChannelStatus(int channel ) {
		return 0;
	}
	@Override
	public int seekToPts(int pts) {
		return 0;
	}
	@Override
	public int setServerAddress(String serverAddr) {
		return 0;
	}
	@Override
	public int setRegion(int left, int right, int width, int height,
			int channelId, int flag) {
		return 0;
	}
	@Override
	public void setVideoSize(int width, int height) {
		try
		{
			if (parser != null)
				parser.setVideoSize(width, height,channel);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public int getAlarmCount() {
		return 0;
	}
	@Override
	public int seekToKeyFrame() {
		return 0;
	}
	@Override
	public TAlarmFrame getAlarmFrame() {
		return null;
	}
	@Override
	public int setAlarmLevel(int index, int level) {
		return 0;
	}
	@Override
	public boolean queryRecordFiles(TDateTime start, TDateTime end, int index,int videoType,int mask,byte[] out) {
		return false;
	}
	@Override
	public int getMotionDetect(TAlarmMotionDetect motionDetecct) {
		return 0;
	}
	@Override
	public int setMotionDetect(TAlarmMotionDetect motionDetect) {
		return 0;
	}
	@Override
	public int applyMotionDetect(TAlarmMotionDetect motionDetect) {
		return 0;
	}
	@Override
	public void setStreamType(int streamState) {
		this.status = streamState;
	}
	/**
	 * Same teardown as clearBuffer. A second call finds no parser and only resets status, buffers
	 * and frameIndex.
	 */
	public synchronized void release()
	{
		try
		{
			this.frameIndex = 0;
			if(this.parser  != null)
			{
				this.parser.stop();
				this.parser.release();
				this.parser = null;
			}
			setStreamType(2);
			this.videoBuffer = null;
			this.audioBuffer = null;
			this.frameIndex = 0;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public synchronized boolean isReady()
	{
		return true;
	}
	@Override
	public int seekBackToPts( int pts) {
		return 0;
	}
	@Override
	public int setProbeConfig(int index, TAlarmProbe probe) {
		return 0;
	}
	@Override
	public int getProbeConfig(TAlarmProbe probe) {
		return 0;
	}
	@Override
	public int setProbeEnable(int flag, TAlarmProbe probe) {
		return 0;
	}
	@Override
	public int seekToTime() {
		return 0;
	}
	@Override
	public int setBitrate(int bitrate) {
		return 0;
	}
	@Override
	public boolean saveVideoFile(TVideoFile videoFile) {
		return false;
	}
	@Override
	public int setCameraParamById(int index, TCameraParam cameraParam) {
		return 0;
	}
	/**
	 * Seeks the parser to the h:m:s of index with all date fields zero. For example, 3725 gives
	 * 1:2:5, and the hour wraps modulo 24, so 90000 seconds (25 h) seeks to 1:0:0. It returns
	 * false only when no parser exists.
	 */
	@Override
	public boolean isChannelOpen(int index, int channelId) {
		// index is a time offset in seconds
		long totalSeconds = index;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		Date_Time dt = new Date_Time();
		dt.year = 0;
		dt.month = 0;
		dt.day = 0;
		dt.hour = (byte)(hours%24);
		dt.minute = (byte)(minutes);
		dt.second = (byte)(seconds);
		dt.minsecond = 0;
		String Value = "";
		if(this.parser != null)
		{
			Value = Value + dt.hour +":"+dt.minute+":"+dt.second;
			this.parser.seekToTime(dt);
			return true;
		}
		return false;
	}
	@Override
	public int setAlarmProbe(TAlarmProbe tmf)
	{
		return 0;
	}
	@Override
	public int setMotionConfig(TAlarmMotionDetect motionDetect) {
		return 0;
	}
	@Override
	public int setMotionDetectById(int index, TAlarmMotionDetect motionDetect) {
		return 0;
	}
	@Override
	public int getMotionConfig(TAlarmMotionDetect motionDetect) {
		return 0;
	}
	@Override
	public int sendKeyboardCmd(TKeyboardCmd keyboardCmd) {
		return 0;
	}
	@Override
	public int setPlayPosition(int objValue, int pts) {
		return 0;
	}
	@Override
	public int getVolume() {
		return 0;
	}
	@Override
	public int getCodecType() {
		return 0;
	}
	public int setZone(int i, int j, int zoneXLen, int zoneYLen, int zoneX0,
	int zoneY0) {
		return 0;
	}
	@Override
	public DevResponse sendCommand(int cmdId, byte[] cmdParam) {
		return null;
	}
	/**
	 * Changes playback speed rather than brightness. It stores value in speed and returns the
	 * parser's setSpeed result, or 0 without a parser.
	 */
	@Override
	public int setBrightness(int value)
	{
		this.speed = value;
		if(this.parser != null)
		return this.parser.setSpeed(value);
		return 0;
	}
	@Override
	public int setAlarmProbe(int flag, TAlarmProbe probe) {
		return 0;
	}
	@Override
	public int setPtzPosition(int index, int x, int y, int h) {
		return 0;
	}

	@Override
	public void resetDevice() {
		
	}
	@Override
	public int getWindowSize() {
		return 0;
	}
	@Override
	public boolean startLiveStream(int streamLevel, String rootPath,
			String serverAddress, String userName, int port, int sessionId,
			int deviceId, PlayerCore2 cb) {
		return false;
	}
	@Override
	public boolean startRemotePlay(int filePath, String serverAddress,
			int deviceId, String remoteServer, String rootPath, int port,
			int sessionId, int deviceId2, PlayerCore2 cb) {
		return false;
	}
	@Override
	public void stopPlayback() {
		if (this.parser != null)
			this.parser.stopPlayback();
	}
	public int getInvalidValue() {
		return -1;
	}
	@Override
	public int getBufferState() {
		return 0;
	}
	public int getSpeedStep() {
		return 5;
	}
	/**
	 * Splits "host[:port][/path]" into parts, defaulting the port to 80 and the path to "/". For
	 * example, "cam:8080/live" gives cam, 8080 and "/live". A colon must come before the first
	 * slash, or substring throws StringIndexOutOfBoundsException. A non-numeric port throws
	 * NumberFormatException.
	 */
	protected static class ServerAddress
	{
		String host;
		int port;
		boolean secure = false;
		String path;
		
		public ServerAddress(String address) 
		{
			int pos = address.indexOf(':');
			int slashPos = address.indexOf('/');
			if (pos == -1)
			{
				port = 80;
				if (slashPos == -1)
				{
					host = address;
					path = "/";
				}
				else 
				{
					host = address.substring(0, slashPos);
					path = address.substring(slashPos);
				}
				return;
			}
			host = address.substring(0, pos);
			pos++;
			if (slashPos == -1)
			{
				port = Integer.parseInt(address.substring(pos));
				path = "/";
				return;
			}
			else
			{
				port = Integer.parseInt(address.substring(pos, slashPos));
				path = address.substring(slashPos);
			}
		}
		
		public String getHost()
		{
			return host;
		}
		
		public int getPort()
		{
			return port;
		}
		
		public String getPath()
		{
			return path;
		}
	}

	@Override
	public boolean isPlaying() {
		return false;
	}
	
	/**
	 * Identical teardown to release. isChannelEnabled calls this first, so each open discards the
	 * previous parser and buffers.
	 */
	@Override
	public synchronized void clearBuffer()
	{
		try
		{		
			this.frameIndex = 0;
			if(this.parser  != null)
			{
				this.parser.stop();
				this.parser.release();
				this.parser = null;
			}
			setStreamType(2);
			this.videoBuffer = null;
			this.audioBuffer = null;
			this.frameIndex = 0;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	@Override
	public boolean isLoggedIn() {
		return false;
	}

	/**
	 * Must be set before isChannelEnabled, which passes it to prepare. setWindowSize and
	 * setVideoSize also read it.
	 */
	public void setChannel(int chan) {
		this.channel = chan;
	}

	public void setPath(String cmd) {
		
	}

	@Override
	public int getMaxRef() {
		return 0;
	}

	@Override
	public boolean isRecordInRange(TRecFileInfo recordFileInfo,
			TDateTime beginTime, TDateTime endTime) {
		return false;
	}

	@Override
	public boolean isRecordAvailable(TDateTime start, TDateTime end, int index)
	{
		return false;
	}

	@Override
	public synchronized boolean deleteVideoFile(TVideoFile videoFile) {
		return true;
	}

	@Override
	public boolean queryDeviceInfo(String server, int port, PlayerCore2 callback) {
		return false;
	}
	
}
