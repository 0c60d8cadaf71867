/*
 * Serializable holder of one pushed alarm: type, state, device name and id, time and record id.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * An alarm pushed for a device.
 */
public class TAlarmPushInfor implements Serializable {
    public int iAlarmType;
    public int iAlarmState;
    public String sDevName;
    public String sDevId;
    public String tAlarmTime;
    public String sAlarmRecordId;
}
