/*
 * Typed reply of the best-server query.
 */
package com.Player.web.response;

/**
 * Reply of the best-server query: the servers this client should use for upload (auth) and
 * payment pages.
 */
public class ResponseServer extends ResponseCommon {
    public Body b;

    public static class Body {
        public String auth_ip;
        public String pay_ip;
        public int pay_port;
    }
}
