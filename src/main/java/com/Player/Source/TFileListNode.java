/*
 * Serializable holder of one device-tree node: ids, parent, name, type, vendor, connection mode,
 * state and arming.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * A node of the cloud device tree (directory, DVR or camera) as held by a play node.
 */
public class TFileListNode implements Serializable {
    public String dwNodeId;
    public String dwParentNodeId;
    public String sNodeName;
    public String sDevId;
    public int iNodeType;
    public int id_type;
    public int usVendorId;
    public int iConnMode;
    public int ucDevState;
    public int ucIfArming;
}
