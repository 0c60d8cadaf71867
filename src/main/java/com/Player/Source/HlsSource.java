/*
 * Wraps an HlsDecode decoder behind the PlayerSdk interface, where only a few methods do real work
 * and the rest return fixed defaults. startDownload only records the URL and the PlayerCore2
 * listener. isChannelEnabled must run after it, because it builds the decoder from those two
 * fields and checks the media the decoder reports. Once the decoder is open, getNextFrame pulls
 * audio frames, getCurrentFrame pulls video frames, isChannelOpen seeks, and getAlarmCount and
 * getDeviceType read the decoder's last timestamp and media time. The shared integer state field
 * holds a status code: the open, stop, close and clear calls write it, and getBufferSize reads it
 * back.
 */
package com.Player.Source;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Core.PlayerCore2;
import com.video.hls.HlsDecode;

import java.nio.ByteBuffer;

public class HlsSource implements PlayerSdk {
    /**
     * Set by startDownload and read by isChannelEnabled when it creates the decoder. It stays null
     * until startDownload runs.
     */
    String url;
    /**
     * Passed to HlsDecode.create together with url, so it must be set by startDownload before
     * isChannelEnabled is called.
     */
    PlayerCore2 listener;
  
    /**
     * Created in isChannelEnabled and set back to null by clearBuffer. Every reader checks for
     * null, since frames can be requested before opening or after clearing.
     */
    private HlsDecode hlsDecoder;
    
    /**
     * Status code returned by getBufferSize. It is 0 at first, 5 while isChannelEnabled builds the
     * decoder, and 1 after a successful open or after closeChannel. stopPlayback sets 6,
     * clearBuffer sets 2, and isChannelEnabled sets negative or 3 codes on failure.
     */
    private int  state = 0;

    @Override
    public int setCameraParam(TCameraParam param) {
        return 0;
    }

    @Override
    public int setServerAddress(String server) {
        return 0;
    }

    @Override
    public int setMotionDetect(TAlarmMotionDetect detect) {
        return 0;
    }

    @Override
    public void resetDevice() {
     
    }

    @Override
    public boolean queryRecordFiles(TDateTime begin,TDateTime end,int type, int channel,int indexRef,byte[] outputBuffer) {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public int playFile(String filePath) {
       return 1;
    }

    @Override
    public int setSoundVolume(int volume, int forChannel) {
        return 0;
    }

    @Override
    public int setAlarmProbe(TAlarmProbe probe) {
        return 0;
    }

    @Override
    public int getChannelCount() {
        return 0;
    }

    @Override
    public TMp4FileInfo getMp4FileInfo(String path) {
        return null;
    }

    @Override
    public int captureSnapshot(TDevSnapShot snapshot) {
        return 0;
    }

    @Override
    public int writeData(int type, int target, byte[] data, int length) {
        return 0;
    }

    @Override
    public boolean isRecordInRange(TRecFileInfo info, TDateTime begin, TDateTime end) {
        return false;
    }
    /**
     * Only stores the arguments and returns false. The decoder is built later, by
     * isChannelEnabled.
     */
    @Override
    public boolean startDownload(String playUrl, PlayerCore2 player) {
        url = playUrl;
        listener = player;
        return false;
    }
    
    @Override
    public int getPlayState(){
        return 0;
    }
    
    @Override
    public byte[] getDataBlock(int offset, byte[] outputBuffer){
        return null;
    }

    @Override
    public synchronized boolean deleteVideoFile(TVideoFile fileInfo) {
        return true;
    }

    @Override
    public TDevChannelInfo getChannelInfo() {
      return null;
    }

    /**
     * Keeps the decoder; only the status changes, to the same value a successful open sets.
     */
    @Override
    public void closeChannel() {
        state = 1;
       
    }

    /**
     * Audio path. It returns null when there is no decoder, when the decoder has no frame ready,
     * or when the frame has iLen 0, so a zero-length frame never reaches the caller.
     */
    @Override
    public TSourceFrame getNextFrame() {
        TSourceFrame frame = null;
        if(hlsDecoder!=null)
            frame = hlsDecoder.nextAudioFrame();
        if(frame==null )
            return null;
        if(frame.iLen==0)
            return null;
        return frame;
    }

    @Override
    public int getCameraParam(TCameraParam param) {
        return 0;
    }

    @Override
    public int setFrameRate(int frameRate, int flags) {
        
        return 0;
    }

    @Override
    public int getFrameRate(int channel) {
       return 0;
    }

    /**
     * Returns true without reading any argument.
     */
    @Override
    public boolean loginServer(String serverAddress, int port, String username, int channel, int userId, String password) {
       
        return true;
    }

    @Override
    public long getCurrentTime() {
        return 0;
    }

 

    @Override
    public int setCodec(TDevCodec codec) {
        return 0;
    }

    @Override
    public int getCodecType() {
        return 0;
    }

    @Override
    public boolean startLiveStream(int channel, String username, String password, String streamUrl, int port, int mode, int protocol, PlayerCore2 player) {
      return false;
    }

    @Override
    public boolean startRemotePlay(int flags,String serverAddress, int port,String deviceId, String password, int channel, int userId, int mode, PlayerCore2 player) {
        return false;
    }

    /**
     * Only records status 6; the decoder stays referenced until clearBuffer or the next
     * isChannelEnabled.
     */
    @Override
    public void stopPlayback() {
      state = 6;
    }

    @Override
    public int setPlayPosition(int streamId, int pos) {
        return 0;
    }

    @Override
    public int getStreamType() {
       return 0;
    }

    /**
     * Writes the shared state field, not a stream type. The parameter shadows the field, which is
     * why this.state is needed. isChannelEnabled and clearBuffer use this method to post their
     * status codes.
     */
    @Override
    public void setStreamType(int state) {
       this.state = state;
    }

    @Override
    public boolean queryRecordData(TDateTime begin, TDateTime end,int index, int interval,int startBase,byte[] outputByte) {
        return false;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public void setWindowSize(int width, int height) {
       
    }
    @Override
    public byte[] getFrameData(int dsSize, int frameType, TMediaFrameInfo frameInfo) {
       return null;
    }

    @Override
    public int seekToTime(TDateTime position) {
        return 0;
    }

    @Override
    public boolean downloadVideoFile(TVideoFile fileInfo) {
        return false;
    }

    @Override
    public int getMotionDetect(TAlarmMotionDetect config) {
        return 0;
    }

    @Override
    public int getChannelStatus(int channel) {
        return 0;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public boolean queryDeviceInfo(String query, int pos , PlayerCore2 listener) {
       return false;
    }

    /**
     * Opens the stream and returns true only when the native handle is non-zero, the media has
     * audio or video, and iRet is not positive. Each failure posts its own status code first. It
     * is synchronized with clearBuffer, so the two never replace hlsDecoder at the same time.
     */
    @Override
    public synchronized boolean isChannelEnabled(int param) {
        try{
            // Any earlier decoder is dropped first, so the next null check always passes and every
            // call creates a new decoder.
            if(hlsDecoder!=null)
                hlsDecoder = null;
            if(hlsDecoder==null){
                // Marks the open as in progress. If create throws, the catch returns false and the
                // status stays 5.
                state = 5;
                hlsDecoder = HlsDecode.create(listener, url);
            }
            
            // A zero native handle counts as failure and posts status 3.
            if(hlsDecoder.getNativeHandle() == 0 ){
               setStreamType(3);
                return false; 
            }
            HlsMediaInfo mediaInfo =  hlsDecoder.getMediaInfo();
            // With neither an audio nor a video track, the status becomes -11.
            if(!mediaInfo.bHaveAudio && !mediaInfo.bHaveVideo) {
                setStreamType(-11);
                return false;
            } 
       
            // A positive iRet is posted negated, so failure codes stay negative: iRet 4 gives
            // status -4.
            int error = hlsDecoder.getMediaInfo().iRet;
            if(error > 0) {
                setStreamType(-error);
                return false;
            }   
            state = 1;
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getWindowIndex() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public TAlarmFrame getAlarmFrame() {
        return null;
    }

    /**
     * Returns the decoder's getLastPtsMs value rather than any alarm count, or 0 while no decoder
     * exists.
     */
    @Override
    public int getAlarmCount() {
      
       if(hlsDecoder!=null){
            return hlsDecoder.getLastPtsMs();
        }else{
            return 0;
        }
    }

    @Override
    public int setAlarmLevel(int channel, int level) {
       return 0;
    }

    @Override
    public int setCameraParamById(int id, TCameraParam param) {
       return 0;
    }

    @Override
    public DevResponse sendCommand(int command, byte[] parameter) {
       
           return null;
        
    }

    @Override
    public int setLoginName(String name) {
       return 0;
    }

    @Override
    public TDevCodec getCodec() {
       return null;
    }

    public synchronized boolean isOpen() {
        return true;
    }

    @Override
    public boolean saveVideoFile(TVideoFile fileInfo) {
        return false;
    }

    @Override
    public int getMotionConfig(TAlarmMotionDetect config) {
        return 0;
    }

    public int getLastError() {
       return -1;
    }

    @Override
    public boolean hasRecordBetween(TDateTime begin, TDateTime end, int type) {
       return false;
    }

    @Override
    public void setVideoSize(int width, int height) {
       
    }

    @Override
    public int getChannelIndex(int channel) {
       return 0;
    }

    public int getStreamTypeAt(int index) {
        return 0;
    }

    @Override
    public int countRecords(String param, TDateTime index, TDateTime time) {
        return 0;
    }

    @Override
    public boolean isRecordAvailable(TDateTime index, TDateTime time, int condition) {
        return false;
    }

    public void setDirectory(String directory) {
      
    }

    /**
     * Returns iMediaTime from the decoder's media info, or 0 when there is no decoder or no info.
     */
    @Override
    public int getDeviceType() {
        if(hlsDecoder!=null){
            HlsMediaInfo info = hlsDecoder.getMediaInfo();
            if(info!=null)
                return info.iMediaTime;
        }
        return 0;
    }

    @Override
    public int setMotionConfig(TAlarmMotionDetect config) {
        return 0;
    }

    public int getDecodeState() {
        return 0;
    }

    @Override
    public int getDeviceId() {
       return 0;
    }

    @Override
    public int getDeviceStatus() {
       return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int setLockControl(int channel, TLockControl control) {
        return 0;
    }

    public int setVideoParam(int alarmDelay, int err, int sharpness, int level, int mode, int channel) {
       return 0;
    }

    @Override
    public int setBrightness(int brightness) {
        return 0;
    }

    @Override
    public boolean isVideoLocked(TVideoFile fileInfo) {
     return false;
    }


    @Override
    public TDevNodeInfor getNodeInfo() {
       return null;
    }

    @Override
    public int setProbeConfig(int mask, TAlarmProbe config) {
        return 0;
    }

    @Override
    public int setImageColor(TImageColor color) {
       return 0;
    }

    @Override
    public TDevRecordType getRecordType() {
        return null;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public boolean isRecording() {
        return true;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    /**
     * Seeks the decoder to position. The time argument is not read, and the result is false
     * whether or not a seek happened.
     */
    @Override
    public boolean isChannelOpen(int position, int time) {
        if(hlsDecoder!=null)
            hlsDecoder.seek(position);
        return false;
    }

    @Override
    public int setMotionDetectById(int alarmDelay, TAlarmMotionDetect probe) {
        return 0;
    }

    @Override
    public int getProbeConfig(TAlarmProbe config) {
       return 0;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public int getChannelState() {
        return 0;
    }

    @Override
    public int getPlaySpeed() {
        return 0;
    }

    @Override
    public TDevAlarmEvent getAlarmEvent() {
        return null;
    }

    @Override
    public int applyMotionDetect(TAlarmMotionDetect probe) {
       return 0;
    }

    @Override
    public int setPlayRate(int rate, int streamType) {
       return 0;
    }


    @Override
    public int getImageColor(TImageColor color) {
        return 0;
    }
    @Override
    public int setRegion(int mask, int x, int y, int width, int height, int layer){
        return 0;
    }

    @Override
    public int setAudioMute(int value) {
        return 0;
    }

    @Override
    public int getAudioState() {
        return 0;
    }

    @Override
    public int updateMotionDetect(int channel, TAlarmMotionDetect config) {
       return 0;
    }

    @Override
    public int getStreamState(int param) {
        return 0;
    }
    
    @Override
    public int getTimeZone(){
       return 0;
    }
    
    /**
     * Video counterpart of getNextFrame. It pulls from nextVideoFrame and, unlike the audio path,
     * passes zero-length frames through.
     */
    @Override
    public TSourceFrame getCurrentFrame() {
        TSourceFrame frame = null;
        // clearBuffer may null hlsDecoder from another thread, so the read keeps its own copy.
        HlsDecode decoder = hlsDecoder;
        if(decoder!=null)
            frame = decoder.nextVideoFrame();
        if(frame==null )
            return null;
        return frame;
    }
    

    @Override
    public int setDeviceName(String name) {
       return 0;
    }

    @Override
    public int writeFrame(ByteBuffer buffer, int param, int key) {
        return 0;
    }

    @Override
    public int getBitrate() {
        return 0;
    }

    @Override
    public int setBitrate(int bitrate) {
        return 0;
    }

    @Override
    public int getFrameCount() {
        return 0;
    }

    @Override
    public int sendKeyboardCmd(TKeyboardCmd cmd) {
       return 0;
    }

    @Override
    public int setProbeEnable(int mask, TAlarmProbe param) {
        return 0;
    }

    @Override
    public int setPtzSpeed(int streamType, int speed) {
       return 0;
    }

    @Override
    public int getProbeState(int param, TAlarmProbe probe) {
       return 0;
    }

    @Override
    public int setPtzPosition(int speed, int degree,  int distance, int length) {
        return 0;
    }


    /**
     * Posts status 2 and drops the decoder reference. After that, both frame getters return null
     * until isChannelEnabled builds a new decoder.
     */
    @Override
    public synchronized void clearBuffer() {
       try{
            setStreamType(2);
            if(hlsDecoder!=null){
                hlsDecoder = null;
            }		
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared state status code, not a buffer size; see the state field for its values.
     */
    @Override
    public int getBufferSize(){
        return state;
    }
}
