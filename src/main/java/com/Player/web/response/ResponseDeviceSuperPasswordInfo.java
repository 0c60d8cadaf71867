/*
 * Reply carrying one device's super password in b.
 */
package com.Player.web.response;

public class ResponseDeviceSuperPasswordInfo extends ResponseCommon {
    public Body b;

    public static class Body {
        public String super_password;
    }
}
