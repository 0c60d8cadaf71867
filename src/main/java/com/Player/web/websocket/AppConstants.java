package com.Player.web.websocket;

import com.Player.web.response.ResponseServer;

/**
 * The app's identity towards the cloud, and the servers picked for this session.
 */
public class AppConstants {
    public static final String APP_ID = "ke224c-lite";
    public static final String APP_KEY = "ke224c-lite-key";
    public static final String APP_SECRET = "ke224c-lite-secret";
    /**
     * Scheme put before the upload server's address.
     */
    public static String urlPrefix = "https://";

    public static final Session session = new Session();

    public static class Session {
        /**
         * Last best-server reply (set by WebSocketClient.queryBestServer).
         */
        public ResponseServer responseServer;
    }
}
