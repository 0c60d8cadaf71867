/*
 * Hashes text with SHA-256 into 64 lower-case hex characters: sign feeds it nine values joined by
 * "&", and combine feeds it three values joined by ":".
 */
package com.Player.web.websocket;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signatures: lower-case hex SHA-256 over the joined parts.
 */
public class SignHelper {

    public static String sign(String pw, String appId, String deviceId, String json, String appKey,
                              String appSecret, String cmdType, String t, String number) {
        // Order and separators are part of the signature, so swapping two values gives another
        // digest. A null part is written as "null" by string concatenation.
        return sha256(pw + "&" + appId + "&" + deviceId + "&" + json + "&" + appKey + "&" + appSecret
                + "&" + cmdType + "&" + t + "&" + number);
    }

    /**
     * A stable 16-character name made from the app credentials (the account name of local mode).
     */
    public static String combine(String appId, String appKey, String appSecret) {
        // The 16 hex characters are the first 8 bytes of the digest.
        return sha256(appId + ":" + appKey + ":" + appSecret).substring(0, 16);
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte -1 into 255, printed as "ff"; %02x pads
                // 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must provide SHA-256, so this path is not expected; the checked
            // exception is wrapped unchecked.
            throw new IllegalStateException(e);
        }
    }
}
