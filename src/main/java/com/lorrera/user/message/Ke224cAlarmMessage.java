/*
 * Holds one alarm push as fastjson fills it from the payload's JSON: the aps alert block plus the
 * camera, channel, time, event and image fields.
 */
package com.lorrera.user.message;

import java.io.Serializable;

public class Ke224cAlarmMessage implements Serializable {

    public Ke224cAlarmMessageBody aps;
    public int DevChNo;
    public String CameraName;
    public String AlarmBigImg;
    public String AlarmSmallImg;
    public String DevUmid;
    public String CameraId;
    public String AlarmTime;
    public String AlarmId;
    public int AlarmEvent;

}
