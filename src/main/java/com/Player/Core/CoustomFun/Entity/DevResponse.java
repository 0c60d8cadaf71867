/*
 * Plain holder of a custom-function reply. Its public fields are filled either by the two-argument
 * constructor or directly after the empty one.
 */
package com.Player.Core.CoustomFun.Entity;

/**
 * Reply of a device "custom function" call: the JSON text the device answered and the call's
 * result code (0 or more = delivered, below 0 = transport error such as -112 offline).
 */
public class DevResponse {
    public String responseJson;
    public int ret;

    public DevResponse() {
    }

    public DevResponse(int ret, String responseJson) {
        this.ret = ret;
        this.responseJson = responseJson;
    }
}
