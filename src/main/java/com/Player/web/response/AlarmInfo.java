/*
 * One alarm record from the cloud.
 */
package com.Player.web.response;

import java.io.Serializable;

/**
 * One alarm kept by the cloud for the account's devices.
 */
public class AlarmInfo implements Serializable {
    public String alarm_id;
    public String dev_id;
    public String dev_name;
    /**
     * Alarm type (1 equipment, 3 video cover, 4 video loss, 5 probe, ...).
     */
    public int alarm_event;
    public int alarm_state;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String alarm_time;
    public String alarm_small_img;
    public String alarm_big_img;
    /**
     * Id of the alarm picture in cloud storage; its URL comes from batchQueryFileUrl.
     */
    public String link_img_id;
    /**
     * 1 when the picture lies in cloud storage.
     */
    public int file_source_type;

    @Override
    public String toString() {
        // Short form for logs: id, device, event and time only.
        return "AlarmInfo[" + alarm_id + ", " + dev_id + ", " + alarm_event + ", " + alarm_time + "]";
    }
}
