/*
 * Base of every typed cloud reply.
 */
package com.Player.web.response;

import com.Player.web.websocket.Header;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Shared shape of a cloud reply, {"h":{"e":code},"b":{...}}; subclasses add the body b.
 */
public class ResponseCommon implements Serializable {
    public Header h;
    /**
     * Set by the client on a login reply when the login was made in local mode.
     */
    public boolean isLocalLogin;

    public ResponseCommon() {
    }

    /**
     * Serializes every public field, isLocalLogin included, through fastjson.
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
