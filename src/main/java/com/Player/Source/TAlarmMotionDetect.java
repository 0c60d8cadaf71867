/*
 * Serializable holder of a camera's motion detection level and on/off flag.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * Motion detection setting of a camera: sensitivity level (1-based) and enable flag (0/1).
 */
public class TAlarmMotionDetect implements Serializable {
    public int iLevel;
    public int bIfEnable;
}
