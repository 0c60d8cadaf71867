/*
 * Typed reply of the device-state query.
 */
package com.Player.web.response;

/**
 * Reply of the device-state query: one DevState per device id asked for.
 */
public class ResponseDevState extends ResponseCommon {
    public ResponseDevStateBody b;
}
