/*
 * Declares what a playback source implements: snapshots, local and remote record files, alarm,
 * probe and motion settings, codec and camera parameters, live and remote playback, frame access
 * and server login. startDownload, startLiveStream, startRemotePlay and queryDeviceInfo also take
 * a PlayerCore2. Each default method returns 0, false, null or an empty string, so an
 * implementation only overrides the methods it supports. A few defaults call another member
 * instead: getCameraState calls getBufferSize, release calls clearBuffer and getNextFrame calls
 * getAudioFrame.
 */
package com.Player.Source;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Core.PlayerCore2;

import java.nio.ByteBuffer;

public interface PlayerSdk {

    int captureSnapshot(TDevSnapShot snapshot);

    boolean deleteVideoFile(TVideoFile videoFile);

    default boolean downloadVideoFile(TVideoFile videoFile) { return false; }

    /**
     * Returns false and leaves recordBuffer untouched unless overridden; queryRecordFiles below
     * takes the same arguments but has no default.
     */
    default boolean queryRemoteRecordFiles(TDateTime startTime, TDateTime endTime, int channelId, int recordType, int maxCount, byte[] recordBuffer) { return false; }

    /**
     * Same arguments as queryRemoteRecordFiles; the caller owns recordBuffer and reads the results from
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

    /**
     * Indexed read with a 0 default, unlike getProbeConfig, which takes no index and is abstract.
     */
    default int getProbeState(int index, TAlarmProbe alarmProbe) { return 0; }

    byte[] getDataBlock(int offset, byte[] buffer);

    boolean startDownload(String fileName, PlayerCore2 playerCore);

    TAlarmFrame getAlarmFrame();

    default TDevNodeInfor getNodeInfo() { return null; }

    int getAlarmCount();

    DevResponse sendCommand(int cmd, byte[] data);

    int writeData(int cmd, int length, byte[] buffer, int offset);

    TDevCodec getCodec();

    int setCodec(TDevCodec codec);

    int getImageColor(TImageColor imageColor);

    int setCameraParam(TCameraParam cameraParam);

    /**
     * Per-channel variant with a 0 default; setCameraParam(TCameraParam) is abstract, and the
     * getter counterpart getCameraParamById also defaults to 0.
     */
    default int setCameraParamById(int channelId, TCameraParam cameraParam) { return 0; }

    int setImageColor(TImageColor imageColor);

    int applyMotionDetect(TAlarmMotionDetect motionDetect);

    int updateMotionDetect(int channel, TAlarmMotionDetect motionDetect);

    int setMotionDetectById(int channelId, TAlarmMotionDetect motionDetect);

    int getCameraParam(TCameraParam cameraParam);

    int getBitrate();

    int getBufferSize();

    int getDeviceType();

    default int getFrameCount() { return 0; }

    /**
     * Defaults to null, so callers that read it need a null check when the implementation does not
     * override it.
     */
    default String getErrorMessage() { return null; }

    int getTimeZone();

    int getFrameRate(int streamId);

    int setFrameRate(int streamId, int frameRate);

    default int getCodecType() { return 0; }

    default int getPlaySpeed() { return 0; }

    int getVolume();

    int setSoundVolume(int streamId, int volume);

    int getChannelIndex(int channelId);

    default int getDeviceParam(int channelId) { return 0; }

    default int getStreamType() { return 0; }

    void setStreamType(int streamType);

    int getDeviceStatus();

    /**
     * The default reports getBufferSize() as the camera state, so an implementation that overrides
     * only getBufferSize changes this result too.
     */
    default int getCameraState() { return getBufferSize(); }

    int seekToTime(TDateTime dateTime);

    TSourceFrame getCurrentFrame();

    void clearBuffer();

    void resetDevice();

    /**
     * Default teardown only calls clearBuffer; stopPlayback, closeChannel and resetDevice are not
     * called, so an implementation with more to release overrides this.
     */
    default void release() { clearBuffer(); }

    boolean startLiveStream(int streamId, String address, String user, String password, int quality, int channelId, int streamType, PlayerCore2 playerCore);

    boolean startRemotePlay(int streamId, String address, int port, String user, String password, int fileId, int position, int speed, PlayerCore2 playerCore);

    int setPlayPosition(int streamId, int position);

    int setPlayRate(int streamId, int rate);

    void stopPlayback();

    int setServerAddress(String serverAddress);

    int setRegion(int streamId, int mode, int left, int top, int right, int bottom);

    void setWindowSize(int width, int height);

    void setVideoSize(int width, int height);

    boolean queryDeviceInfo(String serverAddress, int port, PlayerCore2 playerCore);

    int writeFrame(ByteBuffer frameBuffer, int length, int frameId);

    boolean isLoggedIn();

    boolean loginServer(String serverAddress, int port, String loginName, int protocol, int retryCount, String devName);

    default long getCurrentTime() { return 0; }

    default int getChannelCount() { return 0; }

    byte[] getFrameData(int pts, int offset, TMediaFrameInfo frameInfo);

    int getDeviceId();

    default int getAudioState() { return 0; }

    int getChannelState();

    default int setBrightness(int brightness) { return 0; }

    default int getErrorCode() { return 0; }

    default int getStreamState(int streamId) { return 0; }

    /**
     * Int-returning mute; the two-argument overload further down returns boolean and defaults to
     * false, so the argument count decides the return type.
     */
    default int setAudioMute(int flag) { return 0; }

    default int getRetryCount() { return 0; }

    int sendKeyboardCmd(TKeyboardCmd cmd);

    int setPtzPosition(int x, int y, int w, int h);

    default int setPtzSpeed(int speedX, int speedY) { return 0; }

    default int getChannelStatus(int statusType) { return 0; }

    int setLockControl(int lockType, TLockControl lockControl);

    int setAlarmLevel(int channelId, int level);

    default int setDeviceName(String deviceName) { return 0; }

    int setLoginName(String text);

    /**
     * Defaults to false, while isRecordAvailable with the same three arguments is abstract and has
     * to be implemented.
     */
    default boolean hasRecordBetween(TDateTime startTime, TDateTime endTime, int recordType) { return false; }

    boolean isRecordAvailable(TDateTime startTime, TDateTime endTime, int recordType);

    int setAlarmProbe(TAlarmProbe alarmProbe);

    boolean isPlaying();

    boolean isOnline();

    TDevAlarmEvent getAlarmEvent();

    TDevChannelInfo getChannelInfo();

    void closeChannel();

    default boolean isChannelOpen(int streamId, int channelId) { return false; }

    boolean isRecordInRange(TRecFileInfo recordFile, TDateTime startTime, TDateTime endTime);

    int countRecords(String recordType, TDateTime startTime, TDateTime endTime);

    /**
     * Falls through to getAudioFrame, which itself defaults to null: overriding neither yields
     * null, and overriding only getAudioFrame makes this return its frames.
     */
    default TSourceFrame getNextFrame() { return getAudioFrame(); }

    int playFile(String fileName);

    boolean isRecording();

    TDevRecordType getRecordType();

    TMp4FileInfo getMp4FileInfo(String fileName);

    boolean isChannelEnabled(int channelId);

    int getPlayState();

    int setBitrate(int bitrate);

    default TSourceFrame getAudioFrame() { return null; }
    /**
     * Overloads getAudioState(); both default to 0, and getAudioStateValue is a third, separate
     * default.
     */
    default int getAudioState(int channelId) { return 0; }
    default int getAudioStateValue() { return 0; }
    default int getCameraParamById(int channelId, TCameraParam cameraParam) { return 0; }
    default int setDeviceParam(int value) { return 0; }
    default int getCurrentPosition() { return 0; }
    /**
     * Defaults to an empty string, unlike getErrorMessage, which defaults to null.
     */
    default String getLanguage() { return ""; }
    default int getStreamMode() { return 0; }
    default int getTransform(int value) { return 0; }
    default boolean playRecordByTime(TDateTime startTime, TDateTime endTime, int recordType) { return false; }
    default boolean switchVideoFile(TVideoFile videoFile) { return false; }
    default boolean setAudioMute(int flag, int value) { return false; }
    /**
     * Both buffer-query defaults here return false and leave recordBuffer unchanged, as
     * queryRemoteRecordFiles does.
     */
    default boolean queryRecordData(TDateTime startTime, TDateTime endTime, int channelId, int recordType, int maxCount, byte[] recordBuffer) { return false; }
    default boolean hasRecordFiles(TDateTime startTime, TDateTime endTime, int channelId, int recordType, int maxCount, byte[] recordBuffer) { return false; }
    default int getWindowIndex() { return 0; }
    default int getWindowSize() { return 0; }
    default int getBufferState() { return 0; }
    default int getDevVersion() { return 0; }
    default int getMaxRef() { return 0; }
    default int getParserState() { return 0; }
    default int getPosition() { return 0; }
    default int getStatus(int dataType) { return 0; }
    default int setIpPort(String address) { return 0; }
    default int setAlarmConfig(int index, int state) { return 0; }
    /**
     * Indexed overload with a 0 default; the single-argument setAlarmProbe(TAlarmProbe) is
     * abstract.
     */
    default int setAlarmProbe(int index, TAlarmProbe alarmProbe) { return 0; }
    default int seekToPts(int pts) { return 0; }
    default int seekToKeyFrame() { return 0; }
    default int seekBackToPts(int pts) { return 0; }
    /**
     * Argument-free overload returning 0; seekToTime(TDateTime) is the abstract form that every
     * implementation provides.
     */
    default int seekToTime() { return 0; }

}
