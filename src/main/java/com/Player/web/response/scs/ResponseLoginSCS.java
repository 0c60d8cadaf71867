/*
 * Login response: a ResponseCommon subclass holding LoginData in b, whose toJsonString writes the
 * whole object, b included, with fastjson.
 */
package com.Player.web.response.scs;

import com.Player.web.response.ResponseCommon;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import responsebody.LoginData;

public class ResponseLoginSCS extends ResponseCommon implements Serializable {


    public LoginData b;

    public ResponseLoginSCS() {
        super();
    }


    @Override
    public String toJsonString() {
        return JSON.toJSONString(this);
    }

}
