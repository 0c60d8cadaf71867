/*
 * Untyped reply of a path request.
 */
package com.Player.web.response;

/**
 * Reply of a generic path request (postRequest): code 200 ok; data is the payload, e.g. a JSON
 * array for "/iot/uid/date/query".
 */
public class ResponseNewBaseDictionary {
    public int code;
    public Object data;
}
