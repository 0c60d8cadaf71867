package com.Player.Source;

/**
 * Device data block handed through to the device engine as it is.
 */
public class TMediaFrameInfo {
}
