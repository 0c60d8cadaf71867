/*
 * One device-tree node from the cloud.
 */
package com.Player.web.response;

import java.io.Serializable;

/**
 * One node of the account's device tree, as listed by the cloud (ResponseDevList.b.nodes).
 */
public class DevItemInfo implements Serializable {
    /**
     * Referenced by the parent_node_id of the node's children.
     */
    public String node_id;
    /**
     * "" for a node at the top of the tree.
     */
    public String parent_node_id = "";
    public String node_name;
    /**
     * 0 directory, 1 DVR/NVR (a device with channels), 2 camera (a DVR channel or a stand-alone
     * IP camera).
     */
    public int node_type;
    /**
     * How dev_id names the device: 0 cloud id (UMID), 1 network address.
     */
    public int id_type;
    /**
     * Same vendor number as the VendorId key of conn_params.
     */
    public int vendor_id;
    /**
     * Cloud id (UMID) of the device, shared by a DVR and its channel nodes; "" for directories.
     * Device states, alarms and arming go by this id.
     */
    public String dev_id = "";
    /**
     * 1 by address, 2 by device id (see TDevNodeInfor).
     */
    public int conn_mode;
    /**
     * Connection string in TDevNodeInfor form, e.g.
     * "DevId=A1B2C3,DevUserName=admin,DevUserPwd=,DevChNo=0,DevStreamNo=0,VendorId=1009".
     */
    public String conn_params = "";
    /**
     * Channel index (from 0) of a camera node.
     */
    public int dev_ch_no;
    /**
     * Channel count of a DVR node (1 for a camera).
     */
    public int dev_ch_num;
    /**
     * Starts as "" rather than null, like the other string fields.
     */
    public String dev_user = "";
    /**
     * 1 online, 0 offline.
     */
    public int dev_state;
    /**
     * 1 when the device is armed for alarm push.
     */
    public int is_arming;
}
