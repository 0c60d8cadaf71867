/*
 * Common head of every cloud request.
 */
package com.Player.web.request;

import java.io.Serializable;

/**
 * Shared fields of a request to the cloud: cmd names the job, seq pairs the reply with the
 * request, s is the session id given at login. Subclasses add the body b.
 */
public class RequestCommon implements Serializable {
    public String cmd;
    public int seq;
    /**
     * Starts as "" rather than null, so fastjson, which omits null fields, always writes it.
     */
    public String s = "";

    public RequestCommon() {
    }
}
