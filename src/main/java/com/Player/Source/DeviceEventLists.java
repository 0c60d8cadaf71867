/*
 * Groups three device lists: alarm events, channel information and record types.
 */
package com.Player.Source;

import java.util.List;

public class DeviceEventLists {
    public List<TDevAlarmEvent> alarmEvents;
    public List<TDevChannelInfo> channelInfos;
    public List<TDevRecordType> recordTypes;

}
