/*
 * Holds one device's cloud arming setting. toTAlarmSetInfor builds it from a reply entry by
 * converting the entry to a fastjson JSONObject and reading three named fields.
 */
package com.Player.Source;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Cloud alarm (arming) setting of a device: bIfSetAlarm 1 = armed, sAlarmTypeTable the armed
 * alarm types as a comma list, e.g. "1,5".
 */
public class TAlarmSetInfor implements Serializable {
    public String sDevId;
    public int bIfSetAlarm;
    public String sAlarmTypeTable;

    /**
     * Takes one device entry of the cloud's alarm-settings reply (fields dev_id, bIfSetAlarm,
     * sAlarmTypeTable, read by name).
     */
    public static TAlarmSetInfor toTAlarmSetInfor(Object dev) {
        TAlarmSetInfor info = new TAlarmSetInfor();
        // A null entry yields an empty setting whose strings stay null.
        if (dev == null) {
            return info;
        }
        JSONObject json = (JSONObject) JSON.toJSON(dev);
        info.sDevId = json.getString("dev_id");
        // getIntValue gives 0 when the field is missing, so a missing flag means not armed.
        info.bIfSetAlarm = json.getIntValue("bIfSetAlarm");
        info.sAlarmTypeTable = json.getString("sAlarmTypeTable");
        // Normalised to "", so callers can split the list without a null check.
        if (info.sAlarmTypeTable == null) {
            info.sAlarmTypeTable = "";
        }
        return info;
    }
}
