/*
 * Serializable holder of a device's id, address, netmask, gateway, MAC and port.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * Network settings a device reports about itself.
 */
public class TDevIpInfo implements Serializable {
    public String sDevId;
    public String sIpaddr;
    public String sNetmask;
    public String sGateway;
    public String sMac;
    public int iDevPort;

    @Override
    public String toString() {
        // Prints every field, including null ones as "null", in one bracketed line.
        return "TDevIpInfo [sDevId=" + sDevId + ", sIpaddr=" + sIpaddr + ", sNetmask=" + sNetmask
                + ", sGateway=" + sGateway + ", sMac=" + sMac + ", iDevPort=" + iDevPort + "]";
    }
}
