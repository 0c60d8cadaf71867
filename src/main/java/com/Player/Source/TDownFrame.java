/*
 * Holder of one downloaded chunk; iData is exactly the chunk's bytes.
 */
package com.Player.Source;

/**
 * One chunk of a record file being downloaded from a device.
 */
public class TDownFrame {
    public byte[] iData;
}
