/*
 * Wraps a cloud TFileListNode with the extra per-row state the lists keep. fke224cChangeData
 * copies a DevItemInfo into both the wrapped node and this object's own fields. The getters then
 * read mostly from the wrapped node: the type checks compare node.iNodeType with the three
 * constants, fke224cgetDeviceId prefers the stored connection string, and the folder route is
 * built once and cached.
 */
package com.lorrera.data;

import android.text.TextUtils;

import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;

import java.io.Serializable;

/**
 * One node of the device tree as the screens use it: a directory, a DVR (a device with channels)
 * or a camera (a DVR channel or a stand-alone IP camera), with its cloud node, its connection
 * string and the display state the lists keep on it.
 */
public class Ke224cPlayNode implements Serializable {
	/**
	 * Values of node.iNodeType; any other value makes fke224cIsDirectory, fke224cIsDvr and
	 * fke224cisCamera all false.
	 */
	public static final int fke224cTYPE_DIRECTORY = 0;
	public static final int fke224cTYPE_DVR = 1;
	public static final int fke224cTYPE_CAMERA = 2;

	/** The cloud node. */
	public TFileListNode node;
	/** Cloud id (UMID) of the device. */
	public String fke224cumid;
	/** Channel index (from 0) of a camera node. */
	public int fke224cdev_ch_no;
	/** Channel count of a DVR node. */
	public int dev_ch_num;
	public String fke224cdev_user;
	/** A DVR row is expanded to show its cameras. */
	public boolean fke224cisExanble;
	public boolean fke224cisFavorite;
	public boolean fke224cisSelectToPlay;
	/** 0 not selected, 1 selected (some cameras of a DVR), 2 a DVR with all its cameras. */
	public int fke224cselectState;
	/** A camera shown under its DVR. */
	public boolean fke224cparentIsDvr;
	/** Play state of the node's window (the play layout's state codes). */
	public int fke224cnodeState;
	/** Connection string of the device (TDevNodeInfor form). */
	private String fke224cconnParams;
	/**
	 * Cache for fke224cgetfke224croute; null until it is first asked for.
	 */
	private String fke224croute;
	/**
	 * Only stored here; nothing in this class computes it.
	 */
	private int fke224cchildrenCount;

	public Ke224cPlayNode() {
		// The node is always created here, so the getters can read node fields without a null
		// check.
		node = new TFileListNode();
	}

	/**
	 * Makes a play node of a node of the cloud's device list.
	 */
	public static Ke224cPlayNode fke224cChangeData(DevItemInfo info) {
		Ke224cPlayNode playNode = new Ke224cPlayNode();
		TFileListNode n = playNode.node;
		n.dwNodeId = info.node_id;
		// A missing parent becomes "", the same value fke224cgetParentId gives for top-level
		// nodes.
		n.dwParentNodeId = info.parent_node_id == null ? "" : info.parent_node_id;
		n.sNodeName = info.node_name;
		n.sDevId = info.dev_id;
		n.iNodeType = info.node_type;
		n.id_type = info.id_type;
		n.usVendorId = info.vendor_id;
		n.iConnMode = info.conn_mode;
		n.ucDevState = info.dev_state;
		n.ucIfArming = info.is_arming;
		// The device id lands both in the wrapped node and in fke224cumid.
		playNode.fke224cumid = info.dev_id;
		playNode.fke224cdev_ch_no = info.dev_ch_no;
		playNode.dev_ch_num = info.dev_ch_num;
		playNode.fke224cdev_user = info.dev_user;
		// Kept private; it is read only through fke224cgetDeviceId.
		playNode.fke224cconnParams = info.conn_params;
		return playNode;
	}

	public TFileListNode fke224cgetNode() {
		return node;
	}

	public String fke224cgetName() {
		return node.sNodeName;
	}

	/**
	 * The connection string the player and the device calls take; a node built from a bare
	 * device id gives that id.
	 */
	public String fke224cgetDeviceId() {
		// Example: a node whose conn_params was null or "" returns node.sDevId, so the caller gets
		// the plain cloud id.
		if (!TextUtils.isEmpty(fke224cconnParams)) {
			return fke224cconnParams;
		}
		return node.sDevId;
	}

	/**
	 * Id of the parent node, "" for a node at the top of the tree.
	 */
	public String fke224cgetParentId() {
		// Nodes made with the public constructor rather than fke224cChangeData never pass through
		// its null guard, so the guard is repeated here.
		return node.dwParentNodeId == null ? "" : node.dwParentNodeId;
	}

	/**
	 * Where the node's snapshots and recordings go below the user's folders: one folder level
	 * per "###"-separated part, here the node's name (or its id when it has none).
	 */
	public String fke224cgetfke224croute() {
		if (fke224croute == null) {
			// Built once, so renaming the node later does not change the cached route. Example:
			// the name "Cam/1" gives "Cam_1"; slashes become underscores so the name stays one
			// folder level.
			String name = TextUtils.isEmpty(node.sNodeName) ? node.dwNodeId : node.sNodeName;
			fke224croute = name == null ? "" : name.replace('/', '_').replace('\\', '_');
		}
		return fke224croute;
	}

	public boolean fke224cIsDirectory() {
		return node.iNodeType == fke224cTYPE_DIRECTORY;
	}

	public boolean fke224cIsDvr() {
		return node.iNodeType == fke224cTYPE_DVR;
	}

	public boolean fke224cisCamera() {
		return node.iNodeType == fke224cTYPE_CAMERA;
	}

	public boolean fke224cisOnline() {
		// Only dev_state 1 counts as online; every other value is offline.
		return node.ucDevState == 1;
	}

	/**
	 * How many nodes have this one as parent in the list last saved through DeviceConfig.
	 */
	public int getfke224cchildrenCount() {
		return fke224cchildrenCount;
	}

	public void setfke224cchildrenCount(int count) {
		this.fke224cchildrenCount = count;
	}
}
