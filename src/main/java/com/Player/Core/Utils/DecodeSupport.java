/*
 * Reports frame-skip support from the CPU alone: NetCamVideoDecode.isArmV6 false gives true.
 */
package com.Player.Core.Utils;

import com.video.h264.NetCamVideoDecode;

/**
 * Capability checks made before a decoder is set up.
 */
public class DecodeSupport {

    /**
     * Whether the decoder may skip frames: iFrameOnly asks for key-frame-only decoding (mode 5),
     * otherwise skipping of non-reference frames (mode 6). Both need more than an ARMv6 core.
     */
    public static boolean isFrameSkipSupported(boolean iFrameOnly) {
        return !NetCamVideoDecode.isArmV6();
    }
}
