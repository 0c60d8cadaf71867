/*
 * One server's name, address and port.
 */
package com.Player.web.response;

/**
 * One cloud server: name, address and port.
 */
public class ServerListInfo {
    public String name;
    public String addr;
    public int port;
}
