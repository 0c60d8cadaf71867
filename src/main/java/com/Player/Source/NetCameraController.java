/*
 * Wraps a NetCamProtocol session behind the PlayerSdk methods the player calls, keeping one shared
 * protocol instance that most methods create on first use. Calls such as startLiveStream,
 * startRemotePlay, loginServer and queryDeviceInfo only store a host, an address and port, a
 * server login or a device serial. Later methods use one of these to create a camera, connect, and
 * start live play, playback or a file, reporting 0, 30, 60 and 90 through notifyProgress and the
 * protocol's connect progress to the player's listener. Many configuration calls instead open a
 * short connection, make one request and disconnect. Failures land in the errorCode and status
 * fields, which getCameraState and getBufferSize turn into the codes the player polls, and
 * clearBuffer tears the session down so the next call starts from a fresh, unconnected instance.
 */
package com.Player.Source;

import android.text.TextUtils;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Core.PlayerCore2;
import com.stream.NetCamProtocol;

import java.nio.ByteBuffer;

public class NetCameraController implements PlayerSdk {
    /**
     * These codes are not final, so they are read at run time by setWindowSize, closeChannel,
     * stopPlayback, setAudioMute and getBufferSize. Any assignment to one would change the command
     * or status that those methods send or compare.
     */
    private static int STATE_LIVE = 2;
    private static int CMD_STOP = 1;
    private static int CMD_CLOSE = 2;
    private static int CMD_PAUSE = 3;
    private static int CMD_RESUME = 4;
    /**
     * Has no initializer and is not assigned in this class, so it holds 0. When setWindowSize gets
     * x = 0 it therefore sends command 0, the same value it sends for an unrecognised x.
     */
    private static int defaultCmd;
    private static int CMD_SET_BRIGHTNESS = 21;
    private static int CMD_SET_CONTRAST = 22;
    private static int CMD_SET_SATURATION = 23;
    private static int CMD_SET_HUE = 24;
    private static int CMD_SET_SHARPNESS = 25;
    private static int CMD_SET_GAIN = 26;
    private static int CMD_SET_EXPOSURE = 27;
    private static int CMD_SET_WHITEBAL = 28;
    private static int CMD_LEFT = 11;
    private static int CMD_RIGHT = 12;
    private static int CMD_UP = 13;
    private static int CMD_DOWN = 14;
    private static int CMD_ZOOM_IN = 15;
    private static int CMD_ZOOM_OUT = 16;
    /**
     * CMD_ALARM_ON and CMD_ALARM_OFF are chosen by setWindowSize for x = 15 and x = 16, so those
     * inputs send 8 and 9 to ptzControl.
     */
    private static final int CMD_ALARM_ON = 8;
    private static final int CMD_ALARM_OFF = 9;
    /**
     * Equal to the case label it answers in setWindowSize, so x = 0x66 reaches ptzControl as 0x66
     * unchanged.
     */
    private static final int CMD_IFRAME = 0x66;
    private static final int RESULT_OK = 0;
    private static final int RESULT_WAIT = 1;
    private static final int RESULT_RETRY = 2;
    private static final int RESULT_BUSY = 3;
    private static final int ERR_TIMEOUT = -101;
    private static final int ERR_CONNECT = -102;
    private static final int ERR_LOGIN = -111;
    private static final int ERR_AUTH = -112;
    private static final int MODE_IDLE = 1;
    private static final int MODE_LIVE = 2;
    private static final int MODE_RECORD = 3;
    private static final int MODE_PLAY = 4;
    private static final int MODE_DOWNLOAD = 5;
    private static final int LINK_ONLINE = 1;
    private static final int LINK_OFFLINE = 2;
    /**
     * These values are compared with protocol.getDisconnectReason() in getBufferSize and
     * getCameraState. They are not compared with getState().
     */
    private static int STATE_STOPPED = 3;
    private static int STATE_PAUSED = 4;
    private static int STATE_LOCKED = 5;
    private static int STATE_RECONNECT = 6;
    private static int STATE_BUSY = 7;
    /**
     * Left at the default of 0.
     */
    private static int STATE_IDLE;
    private static int STATE_CONNECTED = 1;

    /**
     * address and port are filled by startRemotePlay and used by the createCameraWithAddress
     * paths. hostName is filled by startLiveStream and used by the createCameraWithHost paths.
     * userName, password and channel are shared by both, so whichever start call ran last sets
     * them.
     */
    String address;
    String hostName;
    int port;
    String userName;
    String password;
    int channel;
    public int playPosition;
    /**
     * Handle of the node made by setServerAddress, setLoginName or setDeviceName, with 0 meaning
     * none. getChannelInfo, getRecordType and getAlarmEvent return null while it is 0. A set
     * method releases the old node before it stores a new one.
     */
    private long channelHandle;
    public PlayerCore2 player;
    /**
     * Stored by loginServer and read only by isLoggedIn and isRecording when they open a server
     * camera.
     */
    public String serverHost;
    public int serverPort;
    public String serverUser;
    public int serverDeviceType;
    public int serverStreamType;
    public String serverPassword;
    /**
     * Device kind from startLiveStream or startRemotePlay. It is passed as the first argument of
     * every createCameraWithHost and createCameraWithAddress call.
     */
    int deviceKind;
    /**
     * Both frame readers and clearBuffer set this to 0, and nothing in this class sets it to
     * anything else.
     */
    public int frameSize = 0;
    public Thread worker = null;
    public int streamId = 0;
    public int playMode = 1;
    public int speed = 0;
    public int currentPosition = 0;
    /**
     * Written only through setStreamType and read by getBufferSize. Failed plays store 3, a failed
     * camera creation stores the protocol's last error, and clearBuffer stores 2. A value of -11
     * makes getBufferSize return -11 before it looks at the protocol.
     */
    private int status = 4;
    /**
     * Any non-zero value here is returned by getCameraState in place of the live state. The
     * session methods reset it to 0 at their start, connect or play failures store their
     * non-positive result, setPlayRate stores the negated rate result, and clearBuffer stores 4.
     */
    private int errorCode = 0;
    /**
     * Scratch buffers that the frame readers allocate on first use and then reuse for every read.
     * clearBuffer drops both, so the next read allocates again.
     */
    public ByteBuffer videoBuffer = null;
    public ByteBuffer audioBuffer = null;
    /**
     * The first eight characters of the playFile path, packed four to an int by parseTagLow and
     * parseTagHigh. The ptz thread that playFile starts reads them from these fields.
     */
    public int tagLow = 0;
    public int tagHigh = 0;
    /**
     * The single session object. Most methods create it when it is null, isChannelEnabled and
     * saveVideoFile replace it, and clearBuffer sets it to null. A newly made instance has no
     * camera until a create method is called on it.
     */
    private NetCamProtocol protocol = null;
    public String cameraName = null;
    public String deviceSerial = null;
    public int retryCount = 0;
    public String deviceModel = null;
    public String deviceVersion = null;
    int streamType = 1;
    /**
     * Hold the first two arguments of the most recent setVideoSize or setPtzPosition call. Nothing
     * in this class reads them back.
     */
    int lastParam1 = 0;
    int lastParam2 = 0;
    /**
     * The ptz command most recently chosen by setWindowSize, kept after the call ends. The thread
     * it starts uses a local copy, so a later call cannot change what that thread sends.
     */
    int pendingCmd = 0;

    // Big-endian int from the last (up to) four bytes, zero-padded on the left.
    public static int bytesToInt(byte[] bytes) {
        // Worked example: {0x01, 0x02} fills newArray from the right as {0, 0, 1, 2} and gives
        // 258. For {9, 1, 2, 3, 4} the loop stops after four bytes and the leading 9 is dropped,
        // giving 0x01020304. An empty array gives 0.
        byte[] newArray = new byte[4];
        int length = bytes.length;
        int maskIndex = 3;
        int loopIndex = length - 1;
        // maskIndex walks the output from the right and loopIndex walks the input from its end.
        // Once the input runs out, the remaining left positions are zero-filled.
        while (maskIndex >= 0) {
            if (loopIndex >= 0) {
                newArray[maskIndex] = bytes[loopIndex--];
            } else {
                newArray[maskIndex] = 0;
            }
            --maskIndex;
        }
        // The & 0xFF masks stop a negative byte from sign-extending into the upper bits. Without
        // them, {(byte) 0xFF} would give -1 instead of 255.
        int value = ((newArray[0] & 0xFF) << 24)
                | ((newArray[1] & 0xFF) << 16)
                | ((newArray[2] & 0xFF) << 8)
                | (newArray[3] & 0xFF);
        return value;
    }

    @Override
    public int setCameraParam(TCameraParam param) {
        // Starting at -1 means an exception thrown before any protocol call returns -1. Otherwise
        // the result is the last value reached: 0 from a failed createCamera, the non-positive
        // connect result, or setCameraParam's own result, cast from long to int.
        long ret = -1;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            // Connects by device serial, so queryDeviceInfo must have stored deviceSerial first. A
            // non-zero result from createCamera counts as success and a positive result from
            // connect counts as connected.
            ret = protocol.createCamera(deviceSerial);
            if (ret != 0) {
                ret = protocol.connect();
                // Disconnect and destroyCamera sit inside the success branch, so they run only
                // after a connection was made and the request was sent.
                if (ret > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    ret = protocol.setCameraParam(param);
                    protocol.disconnect();
                    protocol.destroyCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    @Override
    public int setServerAddress(String deviceIP) {
        // Return codes: 1 when there is no protocol, 2 when the protocol will not create the node,
        // and 0 once the new node is selected.
        if (protocol == null) return 1;

        // The old node is released and its handle cleared before a new one is requested. If
        // creation fails, channelHandle is therefore left at 0 and not at a stale handle.
        if (channelHandle != 0) {
            protocol.releaseNode(channelHandle);
            channelHandle = 0;
        }

        // The same node pattern is used in setLoginName and setDeviceName. Only the protocol call
        // that creates the node differs.
        channelHandle = protocol.createAddressNode(deviceIP);
        if (channelHandle == 0) {
            return 2;
        }

        if (protocol == null) return 1;

        // Selecting the node makes it the one the protocol uses. getChannelInfo and the other
        // handle readers then pass the same handle.
        protocol.selectNode(channelHandle);
        return 0;
    }

    @Override
    public int setMotionDetect(TAlarmMotionDetect chalarmDetect) {
        long ret = -1;
        try {
            // A local protocol object is used here, so the shared session, its camera and its
            // state are left untouched. The camera is created by host name from the
            // startLiveStream details.
            NetCamProtocol localProtocol = new NetCamProtocol();
            ret = localProtocol.createCameraWithHost(deviceKind, hostName, userName, password, channel, streamType);
            if (ret != 0) {
                ret = localProtocol.connect();
                if (ret > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(localProtocol.connectProgress);
                    }
                    ret = localProtocol.setFaceDetectAlarm(chalarmDetect);
                    localProtocol.disconnect();
                }
            }
            // Runs whenever no exception occurred, whether or not connect succeeded, because it
            // sits outside the connect branch.
            localProtocol.destroyCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    @Override
    public void resetDevice() {
        if (protocol == null) return;
        // The forceIFrame result is not returned. Without a protocol the call does nothing.
        int result = protocol.forceIFrame();
    }

    @Override
    public synchronized boolean queryRecordFiles(TDateTime beginTime, TDateTime endTime, int mediaType, int logicChannel,
                                                 int properties1, byte[] name) {
        // When getCameraState reports 2, the existing connection is reused and only the playback
        // request is sent. Any other state, including a non-zero errorCode that getCameraState
        // returns first, takes the full path of creating, connecting and starting playback with
        // progress reports.
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }
            if (getCameraState() == 2) {
                int result = protocol.playbackByTimeSection(beginTime, endTime, mediaType, logicChannel, properties1, name);
                // A non-positive playback result is stored as the error code, and the status is
                // set to 3 so that getBufferSize can report it.
                if (result <= 0) {
                    setErrorCode(result);
                    setStreamType(3);
                    return false;
                }
            } else {
                // Clearing errorCode here keeps a previous failure from being reported while the
                // new attempt is under way.
                errorCode = 0;

                // Progress steps 0, 30, 60 and 90 mark creation, connecting, the playback request
                // and success. The listener also receives the protocol's own connect progress
                // between 30 and 60.
                notifyProgress(0);
                if (protocol.createCamera(deviceSerial) == 0) {
                    setStreamType(3);
                    return false;
                }

                notifyProgress(30);
                long cHandle = protocol.connect();
                if (cHandle <= 0) {
                    setErrorCode((int) cHandle);
                    return false;
                }

                if (player.progressListener != null) {
                    player.progressListener.onProgress(protocol.connectProgress);
                }
                notifyProgress(60);
                long ret = protocol.playbackByTimeSection(beginTime, endTime, mediaType, logicChannel,
                        properties1, name);
                if (ret <= 0) {
                    setErrorCode((int) ret);
                    setStreamType(3);
                    return false;
                }

                notifyProgress(90);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Uses the server fields that loginServer stored. The result is true on every path that
        // throws no exception, so a failed connect or play shows up only through errorCode or the
        // status field.
        errorCode = 0;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }
            // Stream data is enabled before connect, which matches the order used by
            // isChannelEnabled, isPlaying and isOnline.
            if (protocol.createCameraFromServer(serverStreamType, serverDeviceType, serverUser, serverPassword,
                    serverHost, serverPort) != 0) {
                protocol.setStreamEnabled(true);
                long cHandle = protocol.connect();

                if (cHandle > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    // A failed play changes only the status to 3. errorCode stays 0, so
                    // getCameraState keeps reporting the protocol state.
                    if (protocol.play(playMode, speed) <= 0) {
                        setStreamType(3);
                    }
                } else {
                    setErrorCode((int) cHandle);
                }
            } else {
                // The protocol's last error becomes the status value, which getBufferSize may
                // return as is.
                int error = protocol.getLastError();
                setStreamType(error);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int playFile(String filePath) {
        // parseTagLow and parseTagHigh read characters 0 to 7, and they run before the try block.
        // A path shorter than eight characters therefore throws StringIndexOutOfBoundsException to
        // the caller. For "ABCDEFGH", tagLow becomes 0x41424344 and tagHigh becomes 0x45464748.
        tagLow = parseTagLow(filePath);
        tagHigh = parseTagHigh(filePath);
        try {
            if (protocol != null) {
                // ptz command 9 goes out on a new thread and the method returns 1 at once without
                // waiting for its result. The thread reads tagLow and tagHigh when it runs, so a
                // second playFile made before then can change what the first thread sends.
                new Thread(new Runnable() {
                    @Override
                    public synchronized void run() {
                        protocol.ptzControl(9, 0, tagLow, tagHigh);
                    }
                }).start();
                // 0 is returned when there is no protocol or when starting the thread throws.
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int setSoundVolume(int states, final int arg_volume) {
        // -99 signals that there is no protocol. Otherwise the protocol's result is passed
        // through.
        if (protocol != null) {
            return protocol.setSoundVolume(states, arg_volume);
        }
        return -99;
    }

    @Override
    public int setAlarmProbe(TAlarmProbe param) {
        // A one-shot request by device serial that uses the shared protocol: create, connect,
        // report progress, send, then disconnect and destroy. The return follows the same rules as
        // setCameraParam.
        long ret = -1;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            ret = protocol.createCamera(deviceSerial);
            if (ret != 0) {
                ret = protocol.connect();
                if (ret > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    ret = protocol.setAlarmProbe(param);
                    protocol.disconnect();
                    protocol.destroyCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    @Override
    public int getChannelCount() {
        // Holds each stage's result in turn, so the caller gets the channel count on success or
        // the 0, non-positive or -1 result of the stage that stopped the call.
        long cHandle = -1;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            // Connects by the address, port and stream type stored by startRemotePlay, not by
            // device serial.
            cHandle = protocol.createCameraWithAddress(deviceKind, address, port, userName, password, channel, streamType);
            if (cHandle != 0) {
                cHandle = protocol.connect();
                if (cHandle > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    cHandle = protocol.getChannelCount();
                    protocol.disconnect();
                    protocol.destroyCamera();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (int) cHandle;
    }

    @Override
    public TMp4FileInfo getMp4FileInfo(String deviceSerial) {
        // Returns null on every call.
        return null;
    }

    @Override
    public int captureSnapshot(TDevSnapShot param) {
        // If protocol was null, the snapshot request goes to a new instance on which no camera has
        // been created. The result is whatever that instance returns.
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }

        return protocol.captureSnapshot(param);
    }

    @Override
    public int writeData(int inputType, int outputType, byte[] data, int scale) {
        // 140 is returned when there is no protocol. setAlarmLevel and setRegion use the same
        // value.
        if (protocol == null) return 140;
        return protocol.writeData(inputType, outputType, data, scale);
    }

    @Override
    public boolean isRecordInRange(TRecFileInfo fileInfo, TDateTime startTime, TDateTime endTime) {
        // Returns true unless an exception occurs. A failed createCamera or a non-positive
        // findRecordFile result sets status 3, and a failed connect changes nothing visible.
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            if (protocol.createCamera(deviceSerial) != 0) {
                if (protocol.connect() > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }

                    if (protocol.findRecordFile(fileInfo, startTime, endTime, 0) <= 0) {
                        setStreamType(3);
                    }
                }
            } else {
                setStreamType(3);
            }
            // The true result does not mean that a record was found. The caller has to read the
            // status to learn that.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean startDownload(String filepath, PlayerCore2 callbcak) {
        // Stores nothing and returns false on every call.
        return false;
    }

    @Override
    public int getPlayState() {
        // -1 means there is no protocol. getStreamType uses the same value.
        if (protocol != null) {
            return protocol.getPlayState();
        }
        return -1;
    }

    @Override
    public byte[] getDataBlock(int blockId, byte[] path) {
        // Creates the protocol if needed and returns its block unchanged. null handling is left to
        // the caller.
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getDataBlock(blockId, path);
    }

    @Override
    public synchronized boolean deleteVideoFile(TVideoFile videoFile) {
        // Opens its own connection by device serial and starts playVideoFile with the stored
        // speed, reporting progress 0, 30, 60 and 90 as queryRecordFiles does.
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            notifyProgress(0);
            // When createCamera fails, the status is set to 3 but the method still returns true,
            // so only a failed connect or play returns false.
            if (protocol.createCamera(deviceSerial) != 0) {

                notifyProgress(30);
                long cHandle = protocol.connect();
                if (cHandle <= 0) {
                    setErrorCode((int) cHandle);
                    return false;
                }
                if (player.progressListener != null) {
                    player.progressListener.onProgress(protocol.connectProgress);
                }

                notifyProgress(60);
                // A non-positive result sets both the status (3) and the error code, so
                // getCameraState and getBufferSize both report the failure.
                long ret = protocol.playVideoFile(videoFile, speed);
                new StringBuilder().append("Play(TVideoFile myVideoFile) myVideoFile.FileName:").append(videoFile.FileName)
                        .append(",ret").append(ret);
                if (ret <= 0) {
                    setStreamType(3);
                    setErrorCode((int) ret);
                    return false;
                }

                notifyProgress(90);
            } else {
                setStreamType(3);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public TDevChannelInfo getChannelInfo() {
        // Requires a node selected through setServerAddress, setLoginName or setDeviceName.
        // Otherwise the result is null.
        if ((protocol != null) && (channelHandle != 0L))
            return protocol.getChannelInfo(channelHandle);
        return null;
    }

    @Override
    public void closeChannel() {
        if (protocol != null) {
            // Sends CMD_CLOSE (2) through playControl. This is kept apart from stopPlayback, which
            // sends CMD_STOP (1).
            protocol.playControl(CMD_CLOSE, 0);
        }
    }

    @Override
    public TSourceFrame getAudioFrame() {
        // The frame returned owns a new copy of its bytes, so the caller can keep it after the
        // next read reuses audioBuffer.
        TSourceFrame mediaFrame;
        try {
            if (null != audioBuffer) {
                audioBuffer.position(0);
            } else {
                // Allocated once at 204800 bytes. An OutOfMemoryError during allocation makes the
                // method return null instead of throwing.
                audioBuffer = ByteBuffer.allocate(204800);
            }
        } catch (OutOfMemoryError ex) {
            return null;
        }

        if (null != protocol) {
            // readAudioFrame writes into the buffer's backing array and returns a frame whose iLen
            // gives the byte count. A null frame means no data and is passed on as null.
            mediaFrame = protocol.readAudioFrame(audioBuffer.array());
        } else {
            return null;
        }

        if (null == mediaFrame) return null;

        // Resetting the position to 0 makes get() below start from the first byte that the
        // protocol wrote.
        frameSize = 0;

        if (null != audioBuffer) {
            audioBuffer.position(0);
        } else {
            return null;
        }

        try {
            // Copies iLen bytes out of the shared buffer. An iLen above the 204800-byte capacity
            // makes get throw BufferUnderflowException, and a negative iLen throws
            // NegativeArraySizeException. Both are caught and end in null.
            mediaFrame.iData = new byte[mediaFrame.iLen];
            audioBuffer.get(mediaFrame.iData, 0, mediaFrame.iLen);

            return mediaFrame;
        } catch (OutOfMemoryError ex) {
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public int getCameraParam(TCameraParam param) {
        // Follows the one-shot pattern of setCameraParam, filling the given param object through
        // getCameraParam when connected.
        long ret = -1;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            ret = protocol.createCamera(deviceSerial);
            if (ret != 0) {
                ret = protocol.connect();
                if (ret > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    ret = protocol.getCameraParam(param);
                    protocol.disconnect();
                    protocol.destroyCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    @Override
    public int setFrameRate(int handleId, int frame) {
        // -1 is returned when there is no protocol.
        if (protocol != null) {
            return protocol.setFrameRate(handleId, frame);
        }
        return -1;
    }

    @Override
    public int getFrameRate(int cameraHandle) {
        // 222 is returned when there is no protocol, the same value getChannelIndex and
        // getAudioState use.
        if (protocol == null) return 222;
        return protocol.getFrameRate(cameraHandle);
    }

    @Override
    public boolean loginServer(String hostName, int port, String userName, int deviceType, int streamType, String password) {
        // Only records the server details, without any network call, and returns true. isLoggedIn
        // and isRecording connect with them later.
        this.serverHost = hostName;
        this.serverPort = port;
        this.serverUser = userName;
        this.serverDeviceType = deviceType;
        this.serverStreamType = streamType;
        this.serverPassword = password;

        return true;
    }

    @Override
    public long getCurrentTime() {
        // Returns the protocol's handle field, or 0 when there is no protocol.
        return protocol == null ? 0 : protocol.handle;
    }

    @Override
    public int setCodec(TDevCodec tDevCodec) {
        // Like the other getters and setters that create the protocol on demand, this runs against
        // whatever camera, if any, the instance currently has.
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.setCodec(tDevCodec);
    }

    @Override
    public int getStreamMode() {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getStreamMode();
    }

    @Override
    public boolean startLiveStream(int deviceKind, String hostName, String userName, String password, int channel, int streamType,
                                   int playMode, PlayerCore2 player) {
        // Stores the details that the createCameraWithHost paths use: setMotionDetect,
        // getMotionConfig, isVideoLocked, isOnline, setMotionDetectById, setProbeEnable and
        // getProbeState. No connection is made here, and the result is true.
        this.deviceKind = deviceKind;

        this.hostName = hostName;
        this.userName = userName;
        this.password = password;
        this.channel = channel;
        this.streamType = streamType;
        this.playMode = playMode;
        this.player = player;
        return true;
    }

    @Override
    public boolean startRemotePlay(int deviceKind, String address, int port,
                                   String userName, String password, int channel, int streamType,
                                   int playMode, PlayerCore2 player) {
        // Stores the details that the createCameraWithAddress paths use: getChannelCount,
        // queryRemoteRecordFiles, isPlaying, saveVideoFile and isRecordAvailable. It overwrites
        // the userName, password, channel, streamType, playMode and player set by any earlier
        // start call.
        this.deviceKind = deviceKind;
        this.address = address;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.channel = channel;
        this.streamType = streamType;

        this.playMode = playMode;
        this.player = player;
        return true;
    }

    @Override
    public void stopPlayback() {
        if (protocol != null) {
            // Sends CMD_STOP (1). Without a protocol the call does nothing.
            protocol.playControl(CMD_STOP, 0);
        }
    }

    @Override
    public int setPlayPosition(int playLen, int playPos) {
        if (protocol != null) {
            // The length is passed with a fixed 16 and the player's channel number. player must
            // therefore have been set by a start or query call, or this throws
            // NullPointerException.
            return protocol.setPlayPosition(playLen, 16, player.channelNo, playPos);
        }
        return 0;
    }

    @Override
    public int getStreamType() {
        // Reads the protocol's stream type. It shares no value with setStreamType, which writes
        // the local status field.
        if (protocol != null) {
            return protocol.getStreamType();
        }
        return -1;
    }

    @Override
    public void setStreamType(int type) {
        // Stores a status code, not a stream type. getBufferSize returns this value when the
        // protocol gives no more specific answer.
        status = type;
    }

    @Override
    public boolean queryRemoteRecordFiles(TDateTime beginTime, TDateTime endTime, int mediaType, int logicChannel,
                                          int properties1, byte[] name) {
        // Returns true unless an exception occurs. Failures show only as status 3.
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }
            // logicChannel is passed in the stream-type position of createCameraWithAddress, where
            // the other address paths pass the stored streamType.
            if (protocol.createCameraWithAddress(deviceKind, address, port, userName, password, channel, logicChannel) != 0) {
                if (protocol.connect() > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    long ret = protocol.playbackByTimeSection(beginTime, endTime, mediaType, logicChannel, properties1, name);
                    // Any non-zero playback result sets status 3, so a positive result is also
                    // treated as failure here, unlike the <= 0 checks on the other playback paths.
                    if (ret != 0) {
                        setStreamType(3);
                    }
                }
            } else {
                setStreamType(3);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getErrorCode() {
        // Returns the protocol's own error code, not the errorCode field. Without a protocol it
        // returns 0.
        if (protocol == null) return 0;
        return protocol.getErrorCode();
    }

    @Override
    public void setWindowSize(final int x, final int y) {
        try {
            // Maps the x code to a ptz command and forwards y as its argument. For example, x = 5
            // selects CMD_RIGHT (12) and sends ptzControl(12, y, 0, 0). Any x without a case
            // leaves the command at 0.
            pendingCmd = 0;
            switch (x) {
                case 0:
                    // defaultCmd is 0, so x = 0 sends command 0.
                    pendingCmd = defaultCmd;
                    break;
                case 5:
                    pendingCmd = CMD_RIGHT;
                    break;
                case 6:
                    pendingCmd = CMD_LEFT;
                    break;
                case 7:
                    pendingCmd = CMD_UP;
                    break;
                case 8:
                    pendingCmd = CMD_DOWN;
                    break;
                case 9:
                    pendingCmd = CMD_SET_BRIGHTNESS;
                    break;
                case 10:
                    pendingCmd = CMD_SET_CONTRAST;
                    break;
                case 11:
                    pendingCmd = CMD_SET_SATURATION;
                    break;
                case 12:
                    pendingCmd = CMD_SET_HUE;
                    break;
                case 13:
                    pendingCmd = CMD_ZOOM_IN;
                    break;
                case 14:
                    pendingCmd = CMD_ZOOM_OUT;
                    break;
                case 15:
                    pendingCmd = CMD_ALARM_ON;
                    break;
                case 16:
                    pendingCmd = CMD_ALARM_OFF;
                    break;
                case 35:
                    pendingCmd = CMD_SET_SHARPNESS;
                    break;
                case 36:
                    pendingCmd = CMD_SET_GAIN;
                    break;
                case 37:
                    pendingCmd = CMD_SET_EXPOSURE;
                    break;
                case 38:
                    pendingCmd = CMD_SET_WHITEBAL;
                    break;
                case 39:
                    // Code 39 has no named constant and is sent unchanged.
                    pendingCmd = 39;
                    break;
                case 0x66:
                    // CMD_IFRAME equals 0x66, so this case sends its own input value.
                    pendingCmd = CMD_IFRAME;
                    break;
                default:
                    break;
            }
            // Each call starts its own thread, and Java does not order those threads. A quick move
            // followed by a stop may reach ptzControl in either order.
            if (this.protocol != null) {
                // The command is taken when the thread is made, so a second setWindowSize call
                // (e.g. the stop after a move) cannot change what this thread sends.
                final int cmd = pendingCmd;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        protocol.ptzControl(cmd, y, 0, 0);
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getFrameData(int index, int playLen, TMediaFrameInfo frame) {
        // null is returned when there is no protocol. Otherwise the protocol fills frame and
        // returns the bytes.
        if (protocol == null) return null;
        return protocol.getFrameData(index, playLen, frame);
    }

    @Override
    public int seekToTime(TDateTime dateTime) {
        // Creates the protocol if needed. A seek on a new instance runs without any connected
        // camera.
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.seekToTime(dateTime);
    }

    @Override
    public boolean switchVideoFile(TVideoFile videoFile) {
        // Acts only when getCameraState reports 2. It stops the current play and starts the given
        // file at the stored speed. Otherwise, or when playVideoFile gives a non-positive result,
        // it returns false, with status 3 in the failed-play case.
        if (getCameraState() == 2) {
            protocol.stopPlay();
            if (protocol.playVideoFile(videoFile, speed) > 0) {
                return true;
            }
            setStreamType(3);
        }
        return false;
    }

    @Override
    public int getMotionDetect(TAlarmMotionDetect chalarmDetect) {
        long ret = -1;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            // Reads the raw protocol state, not getCameraState, so errorCode does not influence
            // which branch runs.
            int mode = protocol.getState();
            PlayerLog.logBlue("CameraSetAlarmMotion", "CameraSetAlarmMotion camera state:" + mode);

            // State 2 means a connection already exists and the request goes straight to it. Both
            // sides of the node-info check send the same setAlarmMotion call.
            if (mode == 2) {
                TDevNodeInfor tDevNodeInfor = TDevNodeInfor.changeToTDevNodeInfor(deviceSerial, 2);
                if (!TextUtils.isEmpty(tDevNodeInfor.pAddress) || !TextUtils.isEmpty(tDevNodeInfor.pDevId)) {
                    ret = protocol.setAlarmMotion(chalarmDetect);
                } else {
                    ret = protocol.setAlarmMotion(chalarmDetect);
                }
            } else {
                // Any earlier camera is destroyed before a new one is created by serial for this
                // request.
                protocol.destroyCamera();
                ret = protocol.createCamera(deviceSerial);
                if (ret != 0) {
                    ret = protocol.connect();
                    if (ret > 0) {
                        if (player.progressListener != null) {
                            player.progressListener.onProgress(protocol.connectProgress);
                        }
                        ret = protocol.setAlarmMotion(chalarmDetect);
                        protocol.disconnect();
                    }
                }
            }
            // Runs on both branches. A session that was already connected when this method started
            // is therefore destroyed as well.
            protocol.destroyCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    @Override
    public int getDeviceParam(int type) {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getDeviceParam(type);
    }

    @Override
    public int getVolume() {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getVolume();
    }

    @Override
    public boolean queryDeviceInfo(String deviceSerial, int proMode, PlayerCore2 player) {
        // Stores the serial used by every createCamera(deviceSerial) path, together with the play
        // mode and player. It makes no network call and returns false on every call.
        this.deviceSerial = deviceSerial;
        this.playMode = proMode;
        this.player = player;
        return false;
    }

    @Override
    public boolean isChannelEnabled(int streamType) {
        // Locks this object, the same monitor the synchronized methods and clearBuffer use, so
        // teardown and this start-up cannot interleave.
        synchronized (this) {
            errorCode = 0;
            try {
                // A new protocol instance always replaces the existing one here. An open one is
                // stopped and released first.
                releaseProtocol();
                // Any existing session is stopped, disconnected and destroyed, and then replaced
                // by a new instance. A start here never reuses the previous connection.
                protocol = new NetCamProtocol();
                if (protocol.handle != 0) {
                    clearBuffer();
                }

                notifyProgress(0);
                long cHandle = protocol.createCamera(deviceSerial);
                // If camera creation fails, the protocol's last error becomes the status, the
                // camera is destroyed, and false is returned before connect.
                if (cHandle == 0) {
                    int error = protocol.getLastError();
                    setStreamType(error);
                    protocol.destroyCamera();
                    return false;
                }

                // getStreamMode is called before connect and its result is not used.
                // setStreamEnabled(true) is also called before connect, as on the other live
                // paths.
                notifyProgress(30);
                protocol.getStreamMode();
                protocol.setStreamEnabled(true);
                cHandle = protocol.connect();
                if (cHandle <= 0) {
                    setErrorCode((int) cHandle);
                    return false;
                }
                if (player.progressListener != null) {
                    player.progressListener.onProgress(protocol.connectProgress);
                }

                notifyProgress(60);
                // The stream type is set on the protocol directly, just before play, so the
                // argument to this call decides which stream play opens.
                protocol.streamType = streamType;
                cHandle = protocol.play(playMode, speed);
                // Only this start path returns false on a failed play. It sets both status 3 and
                // the error code, so getCameraState reports the play result.
                if (cHandle <= 0) {
                    setStreamType(3);
                    setErrorCode((int) cHandle);
                    return false;
                }
                notifyProgress(90);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public int getCameraState() {
        // Priority order: a stored errorCode, then 1 while the protocol is connecting, then the
        // mapped protocol state, then -201 with no protocol. For example, errorCode -3 returns -3
        // even if the link is up.
        if (errorCode != 0) {
            return errorCode;
        }
        if (protocol != null) {
            // connecting is read as a field of the protocol and checked before getState, so a
            // camera mid-connect reports 1 whatever its last state was.
            if (protocol.connecting) {
                return 1;
            }
            // State 3 with disconnect reason STATE_RECONNECT (6) becomes -10. With any other
            // reason it stays 3. A protocol state of -201 is reported as 3.
            int state = protocol.getState();
            if (state == 3) {
                int reason = protocol.getDisconnectReason();
                if (reason == STATE_RECONNECT) {
                    return -10;
                }
            } else if (state == -201) {
                return 3;
            }
            return state;
        }
        // Returned when no protocol exists. Callers such as switchVideoFile compare against 2, so
        // this counts as not connected.
        return -201;
    }

    @Override
    public synchronized boolean isPlaying() {
        // Connects by address and port. It returns true once connected even if play then fails, in
        // which case only status 3 records it. A failed connect stores the code and returns false,
        // and a failed create stores the last error as the status and returns false.
        errorCode = 0;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }
            long cHandle = protocol.createCameraWithAddress(deviceKind, address, port, userName, password, channel, streamType);
            if (cHandle != 0) {
                protocol.setStreamEnabled(true);
                cHandle = protocol.connect();

                if (cHandle > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    // A failed play changes the status and nothing else, leaving errorCode at 0.
                    if (protocol.play(playMode, speed) <= 0) {
                        setStreamType(3);
                    }
                    return true;
                }
                setErrorCode((int) cHandle);
                return false;
            }
            // getLastError is read from the same protocol whose create call just returned 0.
            setStreamType(protocol.getLastError());
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public TAlarmFrame getAlarmFrame() {
        // null is returned when there is no protocol.
        if (null != protocol) {
            return protocol.getAlarmFrame();
        }
        return null;
    }

    @Override
    public int getAlarmCount() {
        // Returns the play position that getCurrentFrame last copied from a video frame, not a
        // count kept by this method.
        return playPosition;
    }

    @Override
    public int setAlarmLevel(int deviceId, int alarmLevel) {
        // 140 is returned when there is no protocol.
        if (protocol == null) return 140;
        return protocol.setAlarmLevel(deviceId, alarmLevel);
    }

    @Override
    public int getCameraParamById(int channelId, TCameraParam param) {
        // Follows the one-shot pattern by device serial. The channel id is passed to
        // getCameraParamById along with the param object it fills.
        long ret = -1;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            ret = protocol.createCamera(deviceSerial);
            if (ret != 0) {
                ret = protocol.connect();
                if (ret > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    ret = protocol.getCameraParamById(channelId, param);
                    protocol.disconnect();
                    protocol.destroyCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    @Override
    public DevResponse sendCommand(int cmd, byte[] data) {
        // Creates the protocol if needed and returns its response object unchanged.
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.sendCommand(cmd, data);
    }

    @Override
    public int setLoginName(String deviceName) {
        // Follows the same release, create and select steps as setServerAddress, with the node
        // built from a login name. It returns 1, 2 or 0 as that method does.
        if (protocol == null) return 1;

        if (channelHandle != 0) {
            protocol.releaseNode(channelHandle);
            channelHandle = 0;
        }

        channelHandle = protocol.createLoginNode(deviceName);
        if (channelHandle == 0) {
            return 2;
        }

        if (protocol == null) return 1;

        protocol.selectNode(channelHandle);
        return 0;
    }

    @Override
    public TDevCodec getCodec() {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getCodec();
    }

    public int sendDeviceCmd(int cmd, int argv) {
        // Forwards any playControl command code with its argument. -1 is returned without a
        // protocol.
        if (protocol != null) {
            return protocol.playControl(cmd, argv);
        }
        return -1;
    }

    @Override
    public boolean saveVideoFile(TVideoFile videoFile) {
        try {
            // The old session is stopped, disconnected and destroyed first, then a new protocol
            // connects by address and port.
            releaseProtocol();
            protocol = new NetCamProtocol();
            // Returns true unless an exception occurs. A failed create or a non-positive
            // playVideoFile result sets status 3, and a failed connect leaves no trace.
            if (protocol.createCameraWithAddress(deviceKind, address, port, userName, password, channel, streamType) != 0) {
                if (protocol.connect() > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    if (protocol.playVideoFile(videoFile, speed) <= 0) {
                        setStreamType(3);
                    }
                }
            } else {
                setStreamType(3);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getMotionConfig(TAlarmMotionDetect chalarmDetect) {
        long ret = -1;
        try {
            // Uses a local protocol connected by host name, as setMotionDetect does, and passes
            // the object to setAlarmMotion. The shared session is left alone.
            NetCamProtocol localProtocol = new NetCamProtocol();
            ret = localProtocol.createCameraWithHost(deviceKind, hostName, userName, password, channel, streamType);
            if (ret != 0) {
                ret = localProtocol.connect();
                if (ret > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(localProtocol.connectProgress);
                    }
                    ret = localProtocol.setAlarmMotion(chalarmDetect);
                    localProtocol.disconnect();
                }
            }
            localProtocol.destroyCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    public void setErrorCode(int errorCode) {
        // Any non-zero value stored here is what getCameraState returns until the next session
        // method resets it.
        this.errorCode = errorCode;
    }

    private void releaseProtocol() {
        // Stop, disconnect and destroy run in that order but the reference is kept, unlike
        // clearBuffer, which also nulls protocol and both buffers.
        if (protocol != null) {
            protocol.stopPlay();
            protocol.disconnect();
            protocol.destroyCamera();
        }
    }

    @Override
    public synchronized boolean playRecordByTime(TDateTime startTime, TDateTime endTime, int timeType) {
        // Mirrors queryRecordFiles with a time-based request: it reuses a connection when
        // getCameraState is 2 and otherwise creates, connects and starts playback with progress
        // reports.
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }
            // A non-zero errorCode makes getCameraState return that code, so a stored error always
            // takes the reconnect branch.
            if (getCameraState() == 2) {
                int result = protocol.playbackByTime(startTime, endTime, timeType);
                if (result <= 0) {
                    setErrorCode(result);
                    setStreamType(3);
                    return false;
                }
            } else {
                errorCode = 0;

                notifyProgress(0);
                if (protocol.createCamera(deviceSerial) == 0) {
                    setStreamType(3);
                    return false;
                }

                notifyProgress(30);
                long cHandle = protocol.connect();
                if (cHandle <= 0) {
                    setErrorCode((int) cHandle);
                    return false;
                }

                if (player.progressListener != null) {
                    player.progressListener.onProgress(protocol.connectProgress);
                }
                notifyProgress(60);
                long ret = protocol.playbackByTime(startTime, endTime, timeType);
                if (ret <= 0) {
                    setErrorCode((int) ret);
                    setStreamType(3);
                    return false;
                }

                notifyProgress(90);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public int getChannelIndex(int channelNo) {
        // 222 is returned when there is no protocol.
        if (protocol == null) return 222;
        return protocol.getChannelIndex(channelNo);
    }

    public void setStreamId(int streamId) {
        // Stores the id only. No other method here reads streamId.
        this.streamId = streamId;
    }

    @Override
    public int countRecords(String result, TDateTime startTime, TDateTime endTime) {
        // Returns the number that findVideo reports, or 0 for any failure or exception. A failed
        // createCamera returns 0 without setting the status, while a failed connect or a zero
        // count sets status 3.
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            // 0 means the camera could not be created by serial.
            if (protocol.createCamera(deviceSerial) == 0) {
                return 0;
            }

            if (protocol.connect() <= 0) {
                setStreamType(3);
                return 0;
            }

            if (player.progressListener != null) {
                player.progressListener.onProgress(protocol.connectProgress);
            }
            // The first argument receives the search result and 1 is passed as the query type,
            // with the time range limiting the search.
            int tmp = protocol.findVideo(result, 1, startTime, endTime);
            if (tmp == 0) {
                setStreamType(3);
                return 0;
            }

            return tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean isRecordAvailable(TDateTime startTime, TDateTime endTime, int timeType) {
        // Connects by address and port and starts time-based playback. It returns true unless an
        // exception occurs.
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }
            if (protocol.createCameraWithAddress(deviceKind, address, port, userName, password, channel, streamType) != 0) {
                if (protocol.connect() > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }

                    long ret = protocol.playbackByTime(startTime, endTime, timeType);
                    // Any non-zero result, positive ones included, sets status 3 here.
                    if (ret != 0) {
                        setStreamType(3);
                    }
                }
            } else {
                setStreamType(3);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getDeviceType() {
        // Computes the current video file's length in milliseconds from its start and end fields,
        // or 0 when the player has no file. player must not be null.
        TVideoFile videoFile = player.currentVideoFile;
        if (null != videoFile) {
            // Negative field differences cancel out. For start 1 23:59:50 and end 2 00:00:10:
            // 86400 - 82800 - 3540 - 40 = 20 seconds, returned as 20000. The multiply is int, so
            // results above 2147483 seconds wrap.
            int durationSec = (videoFile.eday - videoFile.sday) * 24 * 60 * 60 + (videoFile.ehour - videoFile.shour) * 60 * 60
                    + (videoFile.eminute - videoFile.sminute) * 60 + (videoFile.esecond - videoFile.ssecond);
            return durationSec * 1000;
        }
        return 0;
    }

    @Override
    public int setMotionConfig(TAlarmMotionDetect alarmMotionDetect) {
        long ret = -1;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            // Same branching as getMotionDetect but sends setFaceDetectAlarm. The raw protocol
            // state decides whether an existing connection is reused.
            int mode = protocol.getState();
            PlayerLog.logBlue("CameraSetFaceDetectAlarm", "CameraSetFaceDetectAlarm camera state:" + mode);

            if (mode == 2) {
                TDevNodeInfor tDevNodeInfor = TDevNodeInfor.changeToTDevNodeInfor(deviceSerial, 2);
                if (!TextUtils.isEmpty(tDevNodeInfor.pAddress) || !TextUtils.isEmpty(tDevNodeInfor.pDevId)) {
                    ret = protocol.setFaceDetectAlarm(alarmMotionDetect);
                } else {
                    ret = protocol.setFaceDetectAlarm(alarmMotionDetect);
                }
            } else {
                protocol.destroyCamera();
                ret = protocol.createCamera(deviceSerial);
                if (ret != 0) {
                    ret = protocol.connect();
                    if (ret > 0) {
                        if (player.progressListener != null) {
                            player.progressListener.onProgress(protocol.connectProgress);
                        }
                        ret = protocol.setFaceDetectAlarm(alarmMotionDetect);
                        protocol.disconnect();
                    }
                }
            }
            // Runs after either branch, so any session that was connected before this call is
            // destroyed here.
            protocol.destroyCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    @Override
    public int getDeviceId() {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getDeviceId();
    }

    @Override
    public int getDeviceStatus() {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getDeviceStatus();
    }

    // Packs the first four characters into a big-endian int.
    public int parseTagLow(String tag) {
        // tag must have at least four characters. Each char is cast to byte, keeping its low 8
        // bits, so "ABCD" gives 0x41424344 (1094861636).
        byte[] bytes = new byte[4];

        bytes[0] = (byte) tag.charAt(0);
        bytes[1] = (byte) tag.charAt(1);
        bytes[2] = (byte) tag.charAt(2);
        bytes[3] = (byte) tag.charAt(3);
        return bytesToInt(bytes);
    }

    @Override
    public void setVideoSize(final int videoX, final int videoY) {
        // The arguments are recorded first, then sent as ptzControl(videoX, videoY, 0, 0) on a new
        // thread. The call returns before the command is sent.
        lastParam1 = videoX;
        lastParam2 = videoY;
        try {
            if (protocol != null) {
                // The synchronized run locks only this Runnable, which is new on each call, so
                // separate calls are not ordered against each other.
                new Thread(new Runnable() {
                    @Override
                    public synchronized void run() {
                        protocol.ptzControl(videoX, videoY, 0, 0);
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int setLockControl(int windowIndex, TLockControl param) {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.setLockControl(windowIndex, param);
    }

    // Packs characters four to seven into a big-endian int.
    public int parseTagHigh(String filePath) {
        // filePath must have at least eight characters. Characters 4 to 7 are packed as in
        // parseTagLow, so "ABCDEFGH" gives 0x45464748.
        byte[] bitTmp = new byte[4];
        bitTmp[0] = (byte) filePath.charAt(4);
        bitTmp[1] = (byte) filePath.charAt(5);
        bitTmp[2] = (byte) filePath.charAt(6);
        bitTmp[3] = (byte) filePath.charAt(7);
        return bytesToInt(bitTmp);
    }

    @Override
    public int getTransform(int firstDay) {
        // Returns 0 for any input.
        return 0;
    }

    @Override
    public boolean isVideoLocked(TVideoFile videoFile) {
        // Connects by host name and starts playVideoFile at the stored speed. It returns true
        // unless an exception occurs, with a failed create or play shown only as status 3.
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }
            if (protocol.createCameraWithHost(deviceKind, hostName, userName, password, channel, streamType) != 0) {
                if (protocol.connect() > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    if (protocol.playVideoFile(videoFile, speed) <= 0) {
                        setStreamType(3);
                    }
                }
            } else {
                setStreamType(3);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Big-endian bytes of the value, using only as many low-order bytes as it needs.
    public byte[] intToBytes(int value) {
        // For a negative value, ~value gives the count of bits that differ from the sign. For
        // example, -200 becomes 199, which needs 8 bits.
        int tmp = value < 0 ? ~value : value;
        // (40 - leading zeros) / 8 equals floor((bits + 8) / 8), which leaves one spare bit for
        // the sign. 127 needs 1 byte, 128 needs 2, and 300 (9 bits, 23 leading zeros) needs 17 / 8
        // = 2.
        int needBytes = (40 - Integer.numberOfLeadingZeros(tmp)) / 8;
        byte[] data = new byte[4];
        // Fills from the right and leaves the unused high bytes at 0. 300 gives {0, 0, 1, 44},
        // -200 gives {0, 0, -1, 56}, and 0 gives {0, 0, 0, 0}. Negative values therefore read back
        // through bytesToInt as positive, since the high bytes are not sign-filled.
        for (int i = 0; i < needBytes; i++) {
            data[3 - i] = (byte) (value >>> 8 * i);
        }
        return data;
    }

    @Override
    public TDevNodeInfor getNodeInfo() {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getNodeInfo();
    }

    @Override
    public int setProbeConfig(final int channelNo, TAlarmProbe alarmProbe) {
        // A one-shot request by device serial: create, connect, report progress, send the probe
        // for channelNo through setChannelAlarmProbe, then disconnect and destroy.
        long result = -1;
        try {
            if (null == protocol) {
                protocol = new NetCamProtocol();
            }
            result = protocol.createCamera(deviceSerial);
            if (result != 0) {
                result = protocol.connect();
                if (result > 0) {
                    if (null != player.progressListener) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    result = protocol.setChannelAlarmProbe(channelNo, alarmProbe);
                    protocol.disconnect();
                    protocol.destroyCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) result;
    }

    void notifyProgress(final int pro) {
        // Silently skipped when no player has been stored yet.
        if (null != player) player.setProgress(pro);
    }

    @Override
    public int setImageColor(TImageColor colorSet) {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.setImageColor(colorSet);
    }

    @Override
    public TDevRecordType getRecordType() {
        // Needs a selected node handle. Otherwise the result is null.
        if ((protocol != null) && (channelHandle != 0L))
            return protocol.getRecordType(channelHandle);
        return null;
    }

    @Override
    public String getLanguage() {
        // An empty string is returned when there is no protocol.
        if (protocol != null) {
            return protocol.getLanguage();
        }
        return "";
    }

    @Override
    public synchronized boolean isRecording() {
        // Uses connectServerCamera with the loginServer fields. It returns true unless an
        // exception occurs, and a failed connect is stored in errorCode.
        errorCode = 0;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            if (protocol.connectServerCamera(serverHost, serverPort, serverUser, serverDeviceType, serverStreamType,
                    serverPassword) != 0) {
                long cHandle = protocol.connect();
                if (cHandle > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    // Only a play result of exactly 0 sets status 3. A negative result passes
                    // unnoticed here, unlike the <= 0 checks elsewhere.
                    if (protocol.play(playMode, speed) == 0) {
                        setStreamType(3);
                    }
                } else {
                    setErrorCode((int) cHandle);
                }
            } else {
                int error = protocol.getLastError();
                setStreamType(error);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized boolean isOnline() {
        // Connects by host name with stream data enabled. It returns true unless an exception
        // occurs, and connect or play failures are visible through errorCode and the status.
        errorCode = 0;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }
            long cHandle = protocol.createCameraWithHost(deviceKind, hostName, userName, password, channel, streamType);
            if (cHandle != 0) {
                protocol.setStreamEnabled(true);
                long ret = protocol.connect();

                if (ret > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    // playMode is passed, as on the other play paths.
                    long playRet = protocol.play(playMode, speed);

                    // A non-positive play result is recorded both as the error code and as status
                    // 3, so getCameraState returns it directly.
                    if (playRet <= 0) {
                        setErrorCode((int) playRet);
                        setStreamType(3);
                    }
                } else {
                    setErrorCode((int) ret);
                }
            } else {
                int error = protocol.getLastError();
                setStreamType(error);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean setAudioMute(int var1, int var2) {
        if (protocol != null) {
            // Sends CMD_RESUME (4) with var1 as its argument. The result is true whenever a
            // protocol exists, whatever playControl returns.
            protocol.playControl(CMD_RESUME, var1);
            return true;
        }
        return false;
    }

    @Override
    public int setMotionDetectById(final int channelNo, final TAlarmMotionDetect alarmMotionDetect) {
        long result = -1;
        try {
            if (null == protocol) {
                protocol = new NetCamProtocol();
            }
            // The channelNo argument replaces the stored channel when the camera is created by
            // host name, so the request targets that channel.
            result = protocol.createCameraWithHost(deviceKind, hostName, userName, password, channelNo, streamType);
            if (result != 0) {
                result = protocol.connect();
                if (result > 0) {
                    if (null != player.progressListener) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    // getAlarmMotionEx is given channelNo and the object, and the connection is
                    // then closed and destroyed on the success path.
                    result = protocol.getAlarmMotionEx(channelNo, alarmMotionDetect);
                    protocol.disconnect();
                    protocol.destroyCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) result;
    }

    @Override
    public int getProbeConfig(TAlarmProbe alarmProbe) {
        long result = -1;
        try {
            if (null == protocol) {
                protocol = new NetCamProtocol();
            }
            // A one-shot request by device serial that fills alarmProbe through getAlarmProbe. The
            // results are -1, 0 or a non-positive connect code on failure, as in the other
            // one-shot methods.
            result = protocol.createCamera(deviceSerial);
            if (result != 0) {
                result = protocol.connect();
                if (result > 0) {
                    if (null != player.progressListener) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    result = protocol.getAlarmProbe(alarmProbe);
                    protocol.disconnect();
                    protocol.destroyCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) result;
    }

    @Override
    public int getRetryCount() {
        if (protocol != null) {
            return protocol.getRetryCount();
        }
        return 0;
    }

    @Override
    public int getChannelState() {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getChannelState();
    }

    @Override
    public int getCurrentPosition() {
        // Returns the public field as it stands. This class writes it only through its
        // initializer.
        return currentPosition;
    }

    @Override
    public TDevAlarmEvent getAlarmEvent() {
        // Needs both a protocol and a selected node. Otherwise the result is null.
        if (protocol != null && channelHandle != 0L) {
            return protocol.getAlarmEvent(channelHandle);
        }
        return null;
    }

    @Override
    public int applyMotionDetect(TAlarmMotionDetect alarmMotionDetect) {
        long ret = -1;
        try {
            // Uses a local protocol by device serial, leaving the shared session untouched.
            NetCamProtocol localProtocol = new NetCamProtocol();

            ret = localProtocol.createCamera(deviceSerial);
            if (ret != 0) {
                ret = localProtocol.connect();
                if (ret > 0) {
                    if (player.progressListener != null) {
                        player.progressListener.onProgress(localProtocol.connectProgress);
                    }
                    ret = localProtocol.queryAlarmMotion(alarmMotionDetect);
                }
                // Disconnect runs whenever createCamera succeeded, even if connect did not, and
                // destroyCamera runs after it.
                localProtocol.disconnect();
            }
            localProtocol.destroyCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    @Override
    public int setPlayRate(int rate, int streamTag) {
        if (protocol == null) protocol = new NetCamProtocol();
        // This local errorCode shadows the field. It holds the protocol's result for the rate
        // change.
        int errorCode = protocol.setPlayRate(rate, streamTag);
        // A result of 19 is reported as 151 both to the caller and in the stored error.
        if (errorCode == 19) errorCode = 151;
        // The negated result is stored, so a success of 0 clears errorCode and any other result
        // makes getCameraState return a negative code. For example, 19 leads to a return of 151
        // and a stored -151.
        setErrorCode(-errorCode);
        return errorCode;
    }

    @Override
    public int getImageColor(TImageColor tiplay) {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getImageColor(tiplay);
    }

    @Override
    public int setRegion(final int region_type, final int region_mode,
                         final int sub_type, final int id, final int point_number, int point) {
        // 140 is returned when there is no protocol. All six region arguments are passed through
        // unchanged.
        if (protocol == null) return 140;
        return protocol.setRegion(region_type, region_mode, sub_type, id, point_number, point);
    }

    @Override
    public int getAudioState(int channelNo) {
        if (protocol == null) return 222;
        return protocol.getAudioState(channelNo);
    }

    @Override
    public int getAudioStateValue() {
        if (protocol != null) {
            return protocol.getAudioStateValue();
        }
        return 0;
    }

    @Override
    public int updateMotionDetect(int channelId, TAlarmMotionDetect chalarmDetect) {
        long ret = -1;
        try {
            if (protocol == null) {
                protocol = new NetCamProtocol();
            }

            // Reads the raw protocol state to decide whether to reuse the connection. Unlike the
            // sibling alarm methods, this one neither disconnects nor destroys afterwards, so a
            // connection it opens stays on protocol.
            int mode = protocol.getState();
            PlayerLog.logBlue("CameraGetAlarmMotionEx", "CameraGetAlarmMotionEx camera state:" + mode);

            // In both branches, node info built from the serial supplies iChNo when it has an
            // address or device id. Otherwise the channelId argument is used.
            if (mode == 2) {
                TDevNodeInfor tDevNodeInfor = TDevNodeInfor.changeToTDevNodeInfor(deviceSerial, 2);
                if (!TextUtils.isEmpty(tDevNodeInfor.pAddress) || !TextUtils.isEmpty(tDevNodeInfor.pDevId)) {
                    ret = protocol.getAlarmMotionEx(tDevNodeInfor.iChNo, chalarmDetect);
                } else {
                    ret = protocol.getAlarmMotionEx(channelId, chalarmDetect);
                }
            } else {
                // The previous camera is destroyed before a new one is created by serial for this
                // request.
                protocol.destroyCamera();
                ret = protocol.createCamera(deviceSerial);
                if (ret != 0) {
                    ret = protocol.connect();
                    if (ret > 0) {
                        if (player.progressListener != null) {
                            player.progressListener.onProgress(protocol.connectProgress);
                        }
                        TDevNodeInfor tDevNodeInfor = TDevNodeInfor.changeToTDevNodeInfor(deviceSerial, 2);
                        if (!TextUtils.isEmpty(tDevNodeInfor.pAddress) || !TextUtils.isEmpty(tDevNodeInfor.pDevId)) {
                            ret = protocol.getAlarmMotionEx(tDevNodeInfor.iChNo, chalarmDetect);
                        } else {
                            ret = protocol.getAlarmMotionEx(channelId, chalarmDetect);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) ret;
    }

    @Override
    public int setDeviceParam(int value) {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.setDeviceParam(value);
    }

    @Override
    public int getTimeZone() {
        if (protocol == null) protocol = new NetCamProtocol();
        return protocol.getTimeZone();
    }

    @Override
    public TSourceFrame getCurrentFrame() {

        TSourceFrame mediaFrame;
        try {
            // The 1024000-byte buffer is allocated once and reused for every read. Only an
            // OutOfMemoryError during that allocation makes the method return null here.
            if (null != videoBuffer) {
                videoBuffer.position(0);
            } else {
                // Before the first allocation the collector is requested and the thread sleeps 50
                // ms. An interrupt only prints a trace and the allocation still happens.
                System.gc();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                videoBuffer = ByteBuffer.allocate(1024000);
            }
        } catch (OutOfMemoryError ex) {
            return null;
        }

        // clearBuffer may null both fields from another thread, so this read keeps its own copies.
        NetCamProtocol videoProtocol = protocol;
        ByteBuffer videoBuf = videoBuffer;
        if (null != videoProtocol && null != videoBuf) {
            mediaFrame = videoProtocol.readVideoFrame(videoBuf.array());
        } else {
            return null;
        }

        if (null == mediaFrame) return null;

        // The frame's play position is stored so that getAlarmCount can return it.
        playPosition = mediaFrame.dwPlayPos;
        frameSize = 0;

        if (null != videoBuf) {
            videoBuf.position(0);
        } else {
            return null;
        }

        try {
            // Copies iLen bytes into a new array so the caller's frame does not share the reused
            // buffer. An iLen above 1024000 throws BufferUnderflowException, which is caught and
            // gives null.
            mediaFrame.iData = new byte[mediaFrame.iLen];
            videoBuf.get(mediaFrame.iData, 0, mediaFrame.iLen);

            return mediaFrame;
        } catch (OutOfMemoryError ex) {
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public int setDeviceName(String deviceName) {
        // Follows the same release, create and select steps as setServerAddress, using a node
        // built from a device name. It returns 1, 2 or 0.
        if (protocol == null) return 1;

        if (channelHandle != 0) {
            protocol.releaseNode(channelHandle);
            channelHandle = 0;
        }

        channelHandle = protocol.createDeviceNode(deviceName);
        if (channelHandle == 0) {
            return 2;
        }

        if (protocol == null) return 1;

        protocol.selectNode(channelHandle);
        return 0;
    }

    @Override
    public int writeFrame(ByteBuffer buffer, int offset, int speed) {
        if (protocol != null) {
            // Passes the buffer's backing array, so a direct or read-only ByteBuffer makes array()
            // throw. The speed argument is not forwarded; 100 is passed in its place.
            return protocol.writeFrame(buffer.array(), offset, 100);
        }
        return 0;
    }

    @Override
    public int getBitrate() {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getBitrate();
    }

    @Override
    public int setBitrate(int bps) {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.setBitrate(bps);
    }

    @Override
    public int getFrameCount() {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.getFrameCount();
    }

    @Override
    public int sendKeyboardCmd(TKeyboardCmd tCmd) {
        if (protocol == null) {
            protocol = new NetCamProtocol();
        }
        return protocol.sendKeyboardCmd(tCmd);
    }

    @Override
    public int setProbeEnable(final int channelNo, final TAlarmProbe alarmProbe) {
        long result = -1;
        try {
            if (null == protocol) {
                protocol = new NetCamProtocol();
            }
            // Creates the camera by host name for channelNo, not the stored channel, then sets
            // that channel's probe and closes the connection on success.
            result = protocol.createCameraWithHost(deviceKind, hostName, userName, password, channelNo, streamType);
            if (result != 0) {
                result = protocol.connect();
                if (result > 0) {
                    if (null != player.progressListener) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    result = protocol.setChannelAlarmProbe(channelNo, alarmProbe);
                    protocol.disconnect();
                    protocol.destroyCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) result;
    }

    @Override
    public int setPtzSpeed(int cmd, int speed) {
        if (protocol != null) {
            // Forwards the command and speed to playControl. -1 is returned without a protocol.
            return protocol.playControl(cmd, speed);
        }
        return -1;
    }

    @Override
    public int getProbeState(int channelNo, TAlarmProbe alarmProbe) {
        long result = -1;
        try {
            if (null == protocol) {
                protocol = new NetCamProtocol();
            }
            // Connects by host name for channelNo, then passes alarmProbe to setAlarmProbe. Return
            // values follow the other one-shot methods.
            result = protocol.createCameraWithHost(deviceKind, hostName, userName, password, channelNo, streamType);
            if (result != 0) {
                result = protocol.connect();
                if (result > 0) {
                    if (null != player.progressListener) {
                        player.progressListener.onProgress(protocol.connectProgress);
                    }
                    result = protocol.setAlarmProbe(alarmProbe);
                    protocol.disconnect();
                    protocol.destroyCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) result;
    }

    @Override
    public int setPtzPosition(final int var1, final int var2, final int x, final int y) {
        lastParam1 = var1;
        lastParam2 = var2;
        try {
            if (protocol != null) {
                // Sends the command on the calling thread and returns the protocol's result,
                // unlike setVideoSize, which uses a background thread. -1 is returned with no
                // protocol or on an exception.
                return protocol.ptzControl(var1, var2, x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public synchronized void clearBuffer() {
        // Shares the monitor of the synchronized session methods, so a teardown cannot run in the
        // middle of one of them on this object.
        try {
            frameSize = 0;
            // errorCode 4 makes getCameraState report 4 until a session method resets it, and
            // setStreamType(2) leaves status 2 for getBufferSize.
            errorCode = 4;
            setStreamType(2);

            // The protocol is stopped, disconnected and destroyed, then dropped. The next method
            // that creates one on demand starts from an unconnected instance.
            if (protocol != null) {
                protocol.stopPlay();
                protocol.disconnect();
                protocol.destroyCamera();
                protocol = null;
            }

            // Dropping both buffers makes the next frame read allocate fresh ones.
            videoBuffer = null;
            audioBuffer = null;

            frameSize = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getBufferSize() {
        // Reads the status once into a local. A status of -11 is returned even when no protocol
        // exists.
        int status = this.status;
        // Each later answer comes from the protocol's state and link state. Without a protocol the
        // result is 4.
        if (status == -11) return status;
        if (protocol == null) return 4;
        int state = protocol.getState();
        int linkState = protocol.getLinkState();

        // A negative state and state 0 both give 3. Only non-negative, non-zero states reach the
        // link-state checks.
        if (state >= 0) {
            if (state == 0) {
                return 3;
            }

            // For state 3 the disconnect reason decides the answer: reason 6 gives -10, reasons 2,
            // 3, 4, 5 and 7 give 3, and any other reason also gives -10.
            if (state == 3) {
                int ret = protocol.getDisconnectReason();

                if (ret == STATE_RECONNECT) {
                    return -10;
                } else if (ret == 2) {
                    return 3;
                } else if (ret == STATE_PAUSED) {
                    return 3;
                } else if (ret == STATE_STOPPED) {
                    return 3;
                } else if (ret == STATE_LOCKED) {
                    return 3;
                } else if (ret == STATE_BUSY) {
                    return 3;
                }

                return -10;
            } else if (linkState == STATE_CONNECTED) {
                return 1;
            } else if (linkState == STATE_LIVE) {
                return 6;
            } else {
                return this.status;
            }
        } else {
            return 3;
        }
    }

    // Splits "host[:port][/path]"; port defaults to 80 and path to "/".
    protected static class HostAddress {
        /**
         * Not set to true anywhere in this class.
         */
        boolean secure = false;
        int port;
        String path;
        String host;

        /**
         * Examples: "cam.local" gives port 80 and path "/"; "cam.local:8080/live" gives host
         * "cam.local", port 8080 and path "/live"; "cam.local/a" gives port 80 and path "/a". A
         * null address throws NullPointerException.
         */
        public HostAddress(String address) {
            int colon = address.indexOf(':');
            int slash = address.indexOf('/');
            // Without a colon the port stays 80 and only the first slash splits the host from the
            // path, which keeps that slash.
            if (colon == -1) {
                port = 80;
                if (slash == -1) {
                    path = "/";
                    host = address;
                } else {
                    path = address.substring(slash);
                    host = address.substring(0, slash);
                }
                return;
            }
            // The host is everything before the first colon. A non-numeric port throws
            // NumberFormatException.
            host = address.substring(0, colon);
            colon++;
            if (slash == -1) {
                port = Integer.parseInt(address.substring(colon));
                path = "/";
                return;
            }
            // If the first slash comes before the colon, as in "h/a:b", the substring start lies
            // after its end and StringIndexOutOfBoundsException is thrown.
            port = Integer.parseInt(address.substring(colon, slash));
            path = address.substring(slash);
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getPath() {
            return path;
        }
    }
}
