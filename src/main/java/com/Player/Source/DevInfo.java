/*
 * Serializable holder of a device's firmware version number.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * Device version information; usDevVerNo is the firmware version number.
 */
public class DevInfo implements Serializable {
    public int usDevVerNo;
}
