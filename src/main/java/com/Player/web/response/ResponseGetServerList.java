/*
 * Reply listing cloud servers in b.srvs.
 */
package com.Player.web.response;

public class ResponseGetServerList extends ResponseCommon {
    public Body b;

    public static class Body {
        public ServerListInfo[] srvs;
    }
}
