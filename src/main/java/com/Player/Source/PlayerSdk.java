package com.Player.Source;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Core.PlayerCore2;

import java.nio.ByteBuffer;

/**
 * Contract for one device or stream source; most int results are status codes whose meaning the
 * implementation defines, and boolean results report whether the call was accepted.
 */
public interface PlayerSdk {

    int captureSnapshot(TDevSnapShot snapshot);

    boolean deleteVideoFile(TVideoFile videoFile);

    boolean downloadVideoFile(TVideoFile videoFile);

    /**
     * Results are written into recordBuffer, so the caller must size it for up to maxCount
     * entries.
     */
    boolean queryRecordList(TDateTime startTime, TDateTime endTime, int channelId, int recordType, int maxCount, byte[] recordBuffer);

    /**
     * Same arguments as queryRecordList; the caller owns recordBuffer and reads the results from
     * it after the call.
     */
    boolean queryRecordFiles(TDateTime startTime, TDateTime endTime, int channelId, int recordType, int maxCount, byte[] recordBuffer);

    boolean saveVideoFile(TVideoFile videoFile);

    boolean isVideoLocked(TVideoFile videoFile);

    int getMotionDetect(TAlarmMotionDetect motionDetect);

    int setMotionDetect(TAlarmMotionDetect motionDetect);

    int getProbeConfig(TAlarmProbe alarmProbe);

    int getMotionConfig(TAlarmMotionDetect motionDetect);

    int setProbeConfig(int index, TAlarmProbe alarmProbe);

    int setMotionConfig(TAlarmMotionDetect motionDetect);

    int setProbeEnable(int index, TAlarmProbe alarmProbe);

    int getProbeState(int index, TAlarmProbe alarmProbe);

    /**
     * Takes a caller-supplied buffer and an offset and returns a byte array, which may or may not
     * be the same buffer.
     */
    byte[] getDataBlock(int offset, byte[] buffer);

    /**
     * Playback and download entry points take the PlayerCore2 that receives the resulting data.
     */
    boolean startDownload(String fileName, PlayerCore2 playerCore);

    TAlarmFrame getAlarmFrame();

    TDevNodeInfor getNodeInfo();

    int getAlarmCount();

    DevResponse sendCommand(int cmd, byte[] data);

    /**
     * The first length bytes of buffer, counted from offset, are sent under command cmd.
     */
    int writeData(int cmd, int length, byte[] buffer, int offset);

    TDevCodec getCodec();

    int setCodec(TDevCodec codec);

    int getImageColor(TImageColor imageColor);

    int setCameraParam(TCameraParam cameraParam);

    int setChannelCameraParam(int channelId, TCameraParam cameraParam);

    int setImageColor(TImageColor imageColor);

    int applyMotionDetect(TAlarmMotionDetect motionDetect);

    int updateMotionDetect(int channel, TAlarmMotionDetect motionDetect);

    int setMotionDetectById(int channelId, TAlarmMotionDetect motionDetect);

    int getCameraParam(TCameraParam cameraParam);

    int getBitrate();

    int getBufferSize();

    int getDeviceType();

    int getFrameCount();

    String getErrorMessage();

    int getTimeZone();

    int getFrameRate(int streamId);

    int setFrameRate(int streamId, int frameRate);

    int getCodecType();

    int getPlaySpeed();

    int getVolume();

    int setSoundVolume(int streamId, int volume);

    int getChannelIndex(int channelId);

    int selectChannel(int channelId);

    int getStreamType();

    void setStreamType(int streamType);

    int getDeviceStatus();

    int getConnectState();

    int seekToTime(TDateTime dateTime);

    TSourceFrame getCurrentFrame();

    int clearBuffer();

    void resetDevice();

    void release();

    /**
     * Opens a live stream; streamId is the handle that later per-stream calls such as
     * setPlayPosition or setPlayRate take.
     */
    boolean startLiveStream(int streamId, String address, String user, String password, int quality, int channelId, int streamType, PlayerCore2 playerCore);

    /**
     * Starts playback of a remote file from position at speed, tied to streamId like a live
     * stream.
     */
    boolean startRemotePlay(int streamId, String address, int port, String user, String password, int fileId, int position, int speed, PlayerCore2 playerCore);

    int setPlayPosition(int streamId, int position);

    int setPlayRate(int streamId, int rate);

    void stopPlayback();

    int setServerAddress(String serverAddress);

    int setRegion(int streamId, int mode, int left, int top, int right, int bottom);

    void setWindowSize(int width, int height);

    void setVideoSize(int width, int height);

    boolean queryDeviceInfo(String serverAddress, int port, PlayerCore2 playerCore);

    /**
     * Only length bytes of frameBuffer are used, so the buffer may be larger than the frame.
     */
    int writeFrame(ByteBuffer frameBuffer, int length, int frameId);

    boolean isLoggedIn();

    /**
     * retryCount limits login attempts; isLoggedIn reports the outcome afterwards.
     */
    boolean loginServer(String serverAddress, int port, String loginName, int protocol, int retryCount, String devName);

    long getCurrentTime();

    int getChannelCount();

    /**
     * Frame metadata is written into frameInfo, and the payload comes back as the return value.
     */
    byte[] getFrameData(int pts, int offset, TMediaFrameInfo frameInfo);

    int getDeviceId();

    int getAudioState();

    int getChannelState();

    int setBrightness(int brightness);

    int getErrorCode();

    int getStreamState(int streamId);

    int setAudioMute(int flag);

    int getRetryCount();

    int sendKeyboardCmd(TKeyboardCmd cmd);

    int setPtzPosition(int x, int y, int w, int h);

    int setPtzSpeed(int speedX, int speedY);

    int getChannelStatus(int statusType);

    int setLockControl(int lockType, TLockControl lockControl);

    int setAlarmLevel(int channelId, int level);

    int setDeviceName(String deviceName);

    int sendTextCommand(String text);

    boolean hasRecordBetween(TDateTime startTime, TDateTime endTime, int recordType);

    boolean isRecordAvailable(TDateTime startTime, TDateTime endTime, int recordType);

    int setAlarmProbe(TAlarmProbe alarmProbe);

    boolean isPlaying();

    boolean isOnline();

    TDevAlarmEvent getAlarmEvent();

    TDevChannelInfo getChannelInfo();

    void closeChannel();

    boolean isChannelOpen(int streamId, int channelId);

    /**
     * Tests whether recordFile lies within startTime and endTime.
     */
    boolean isRecordInRange(TRecFileInfo recordFile, TDateTime startTime, TDateTime endTime);

    int countRecords(String recordType, TDateTime startTime, TDateTime endTime);

    TSourceFrame getNextFrame();

    int playFile(String fileName);

    boolean isRecording();

    TDevRecordType getRecordType();

    TMp4FileInfo getMp4FileInfo(String fileName);

    boolean isChannelEnabled(int channelId);

}
