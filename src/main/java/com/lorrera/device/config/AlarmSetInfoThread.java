/*
 * Background thread that fetches one device's alarm settings through DeviceConfig and posts them
 * to the given Handler, with a message code that depends on whether the alarm flag is set.
 */
package com.lorrera.device.config;

import android.os.Handler;

import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmSetInfor;

public class AlarmSetInfoThread extends Thread{
	int alarmSetMsg = 1;
	int alarmUnsetMsg = 2;
	String deviceId;
	private TAlarmSetInfor alarmInfo;
	Handler  handler ;
	PlayerCore core;
	
	public AlarmSetInfoThread(String devid,PlayerCore c,Handler h){
	  deviceId = devid;
	  handler = h;
	  core = c;
	  
	}
	
	@Override
	public void run() {
		alarmInfo = DeviceConfig.getAlarmSetInfo(core,deviceId);
		
		if(alarmInfo!=null){
			// A flag of 1 sends what=1 (alarmSetMsg) and any other value sends 2, with the
			// settings as obj in both cases; a null result posts nothing, so the receiver hears
			// nothing on failure.
			if(alarmInfo.bIfSetAlarm == 1){
				handler.sendMessage(handler.obtainMessage(alarmSetMsg, alarmInfo));
			}else{
				handler.sendMessage(handler.obtainMessage(alarmUnsetMsg, alarmInfo));
			}
		}
	}
	
	
}
