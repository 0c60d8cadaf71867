/*
 * Serializable holder of one device channel's cloud id, credentials, name, id and channel index.
 */
package com.Player.web.request;

import java.io.Serializable;

/**
 * How the cloud reaches one device channel to arm or disarm it.
 */
public class P2pConnectInfo implements Serializable {
    public String umid;
    public String user;
    public String passwd;
    public String dev_name;
    public String dev_id;
    public int channel;
}
