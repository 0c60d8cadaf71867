/*
 * Serializable holder of an access point's SSID and signal strength.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * A Wi-Fi access point seen by a device: a = SSID, e = signal strength 0-100.
 */
public class TWifiApInfor implements Serializable {
    public String a;
    public int e;
}
