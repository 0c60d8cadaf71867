/*
 * Callback taking a filter string and a DeviceEventLists, returning an int.
 */
package com.Player.Source;

public interface DeviceQueryCallback {
	int		queryDeviceList(String  filter, DeviceEventLists deviceEvents);
}
