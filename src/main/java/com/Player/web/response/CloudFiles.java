/*
 * Pairs a stored file's id with its URL.
 */
package com.Player.web.response;

/**
 * A stored file and the URL it can be fetched from.
 */
public class CloudFiles {
    public String file_id;
    public String url;
}
