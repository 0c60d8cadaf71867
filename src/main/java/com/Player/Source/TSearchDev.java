/*
 * Serializable holder of one LAN-search result: identity, credentials flag, DHCP, adapter network
 * settings, channel count, port, model and cloud server.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * A device found by a LAN search.
 */
public class TSearchDev implements Serializable {
    public int dwVendorId;
    public String sDevName;
    public String sDevId;
    public String sDevUserName;
    public int bIfSetPwd;
    public int bIfEnableDhcp;
    public String sAdapterName_1;
    public String sAdapterMac_1;
    public String sIpaddr_1;
    public String sNetmask_1;
    public String sGateway_1;
    public int usChNum;
    public int iDevPort;
    public String sDevModel;
    public String sCloudServerAddr;
}
