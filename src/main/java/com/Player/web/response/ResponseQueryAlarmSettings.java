/*
 * Typed reply of the alarm-settings query. Each Dev matches, by field name, the three fields
 * TAlarmSetInfor reads.
 */
package com.Player.web.response;

/**
 * Reply of the alarm-settings query; each entry is read by TAlarmSetInfor.toTAlarmSetInfor.
 */
public class ResponseQueryAlarmSettings extends ResponseCommon {
    public Body b;

    public static class Body {
        public Dev[] devs;
    }

    public static class Dev {
        public String dev_id;
        /**
         * 1 armed, 0 not armed.
         */
        public int bIfSetAlarm;
        /**
         * Armed alarm types as a comma list, e.g. "1,5".
         */
        public String sAlarmTypeTable;
    }
}
