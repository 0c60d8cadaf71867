/*
 * Typed reply of the alarm-list query.
 */
package com.Player.web.response;

/**
 * Reply of the alarm-list query.
 */
public class ResponseQueryAlarm extends ResponseCommon {
    public Body b;

    public static class Body {
        public AlarmInfo[] alarms;
    }
}
