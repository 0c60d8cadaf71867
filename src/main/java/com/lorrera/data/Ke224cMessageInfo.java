/*
 * Builds alarm and system message records for display from three sources, a system message, a
 * pushed alarm and a web alarm response, each handled by its own constructor. The alarm
 * constructors turn the numeric event type into localized text through toMessage, while the system
 * message constructor copies its text as given. Fields are package-private, are reached through
 * getters and setters, and can go through Java serialization.
 */
package com.lorrera.data;

import android.content.Context;

import com.Player.Source.TAlarmPushInfor;
import com.Player.Source.TSystemMsg;
import com.Player.web.response.AlarmInfo;
import com.lorrera.cctv.lite.R;

import java.io.Serializable;

/**
 * 消息
 */
public class Ke224cMessageInfo implements Serializable {
	String title;
	String name;
	String time;
	String message;
	int type;
	String deviceId;
	int state;
	String linkImgId;
	/**
	 * Starts true for every instance; only setfke224c changes it, and isfke224c reads it.
	 */
	boolean enabled = true;

	String alarmId;
	String alarmSmallImage;
	String alarmBigImage;

	/**
	 * Returns the device id, not the alarm id.
	 */
	public String getId() {
		return deviceId;
	}

	public Ke224cMessageInfo() {
	}

	/**
	 * Fills a record with a fixed device name, id, state, type 2, time and alarm id around the
	 * given message text; only the message changes between calls.
	 */
	public static Ke224cMessageInfo createMessageInfo(String message) {
		Ke224cMessageInfo info = new Ke224cMessageInfo();
		info.state = 1;
		info.name = "device1";
		info.deviceId = "1023";
		info.message = message;
		info.type = 2;
		info.time = "2014-04-05 12:30";
		info.alarmId = "123";
		return info;
	}

	/**
	 * Uses the type argument, not the field, so a caller can get text for any event code. The
	 * checks compare against distinct values, so their order does not change the result. Example:
	 * type 0x0B (11) returns the area intrusion string, type 2 returns the move string, and type 6
	 * or 0 matches nothing and returns the fallback.
	 */
	public String toMessage(Context ctx, int type) {
		if (type == 3) {
			return ctx.getString(R.string.alarminfo_ke224csvideo_cover);
		} else if (type == 1) {
			return ctx.getString(R.string.alarminfo_ke224csequipment);
		} else if (type == 4) {
			return ctx.getString(R.string.alarminfo_ke224csvideo_lose);
		} else if (type == 5) {
			return ctx.getString(R.string.alarminfo_ke224csprobe);
		} else if (type == NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_CROSS_LINE) {
			return ctx.getString(R.string.alarminfo_ke224cscross_line);
		} else if (type == NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_AREA_INTRUSION) {
			return ctx.getString(R.string.alarminfo_ke224csarea_intrusion);
		} else if (type == NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_AREA_IN) {
			return ctx.getString(R.string.alarminfo_ke224csarea_in);
		} else if (type == NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_AREA_OUT) {
			return ctx.getString(R.string.alarminfo_ke224csarea_out);
		} else if (type == NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_OBJECT_FORGET) {
			return ctx.getString(R.string.alarminfo_ke224csobject_forget);
		} else if (type == NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_OBJECT_PICKUP) {
			return ctx.getString(R.string.alarminfo_ke224csobject_pickup);
		} else if (type == NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_FACE_RECOGNITITION) {
			return ctx.getString(R.string.alarminfo_ke224csobject_face_recoginition);
		} else if (type == NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_PERSON_ALERT) {
			return ctx.getString(R.string.alarminfo_ke224csobject_person_alert);
		} else if (type == 2) {
			return ctx.getString(R.string.alarminfo_ke224csmove);
		}
		// Fallback for every type not matched above.
		return ctx.getString(R.string.alarminfo_ke224cspeople);
	}

	/**
	 * Event codes read by toMessage. Their values are 10 to 15, then 17 and 30, so none collides
	 * with the plain codes 1 to 5.
	 */
	public static final int NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_CROSS_LINE = 0x0A;
	public static final int NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_AREA_INTRUSION = 0x0B;
	public static final int NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_AREA_IN = 0x0C;
	public static final int NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_AREA_OUT = 0x0D;
	public static final int NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_OBJECT_FORGET = 0x0E;
	public static final int NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_OBJECT_PICKUP = 0x0F;
	public static final int NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_FACE_RECOGNITITION = 0x11;
	public static final int NPC_D_MON_CSD_ALARM_EVENT_SMART_IPC_PERSON_ALERT = 0x1E;

	public String getfke224calarmId() {
		return alarmId;
	}

	public String getAlarmBigImage() {
		return alarmBigImage;
	}

	public String getfke224calarm_small_image() {
		return alarmSmallImage;
	}

	public String getfke224clink_img_id() {
		return linkImgId;
	}

	public String getfke224cmessage() {
		return message;
	}

	public String getfke224cname() {
		return name;
	}

	public int getState() {
		return state;
	}

	public String getfke224ctime() {
		return time;
	}

	public String getfke224ctitle() {
		return title;
	}

	public int getfke224ctype() {
		return type;
	}

	public boolean isfke224c() {
		return enabled;
	}

	public void setId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setfke224c(boolean enabled) {
		this.enabled = enabled;
	}

	public void setfke224calarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public void setAlarmBigImage(String alarmBigImage) {
		this.alarmBigImage = alarmBigImage;
	}

	public void setfke224calarm_small_image(String alarmSmallImage) {
		this.alarmSmallImage = alarmSmallImage;
	}

	public void setfke224clink_img_id(String linkImgId) {
		this.linkImgId = linkImgId;
	}

	public void setfke224cmessage(String message) {
		this.message = message;
	}

	public void setfke224cname(String name) {
		this.name = name;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setfke224ctime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setfke224ctype(int type) {
		this.type = type;
	}

	/**
	 * A system message gets type 1 and keeps state 0, enabled true and no device id or images. Its
	 * text is copied as given, not built by toMessage.
	 */
	public Ke224cMessageInfo(TSystemMsg msg) {
		this.type = 1;
		this.message = msg.d;
		this.alarmId = msg.a;
		this.time = msg.b;
		this.title = msg.c;
	}

	/**
	 * type is set from iAlarmType first because toMessage below receives it as its argument. The
	 * image fields stay null for pushed alarms.
	 */
	public Ke224cMessageInfo(Context ctx, TAlarmPushInfor msg) {
		this.type = msg.iAlarmType;
		this.state = msg.iAlarmState;
		this.name = msg.sDevName;
		this.deviceId = msg.sDevId;
		this.message = toMessage(ctx, this.type);
		this.type = msg.iAlarmType;
		this.time = msg.tAlarmTime;
		this.alarmId = msg.sAlarmRecordId;
	}

	/**
	 * Uses alarm_event as the type, as the push constructor does with iAlarmType, and also fills
	 * the small and big image fields, which only this source provides.
	 */
	public Ke224cMessageInfo(Context ctx, AlarmInfo msg) {
		this.type = msg.alarm_event;
		this.state = msg.alarm_state;
		this.name = msg.dev_name;
		this.deviceId = msg.dev_id;
		this.message = toMessage(ctx, this.type);
		this.time = msg.alarm_time;
		this.alarmId = msg.alarm_id;
		this.alarmSmallImage = msg.alarm_small_img;
		this.alarmBigImage = msg.alarm_big_img;
	}
}
