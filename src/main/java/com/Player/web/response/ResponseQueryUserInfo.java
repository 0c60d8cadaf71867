/*
 * Typed reply of the account-info query.
 */
package com.Player.web.response;

/**
 * Reply of the account-info query (h.e 406 when the user is unknown).
 */
public class ResponseQueryUserInfo extends ResponseCommon {
    public Body b;

    public static class Body {
        public String user_name;
        public String email;
        public String user_phone;
    }
}
