/*
 * Holds the account's node tree in savedNodes and makes the blocking cloud and device calls the
 * screens need. Cloud requests go through callCloud, which gives WebSocketClient a Handler bound
 * to a shared reply thread and waits on a latch, up to CLOUD_TIMEOUT_MS, for the reply message;
 * succeeded then checks the reply's header code. refreshNodeList and saveDevice both end in
 * saveNodes, which swaps savedNodes under the class lock, so findDeviceLogin and renameNode always
 * see a whole list. The blocking methods must run on a worker thread.
 */
package com.lorrera.device.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.Player.Core.PlayerCore;
import com.Player.Source.DevInfo;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.websocket.WebSocketClient;
import com.gardeRio.AKe224cApplication;
import com.lorrera.data.Ke224cPlayNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The account's device tree: the node list last received from the cloud (directories included),
 * lookups in node lists, and the changes to the tree and to devices that the screens make from
 * worker threads (each call blocks until the cloud or the device answered).
 */
public class DeviceConfig {
	/** Preferences file of the favourite devices. */
	public static final String FAVORITES_PREFS = "Ke224cFavorites";
	/** Preferences file of the play-list selection. */
	public static final String PREFS_NAME = "Ke224cPlayNodes";
	/** Node types of the cloud tree. */
	private static final int NODE_DIRECTORY = 0;
	/** How long a blocking cloud call waits for the answer. */
	private static final long CLOUD_TIMEOUT_MS = 20000;

	/** Connection string of the device whose recordings are being searched or played. */
	public static String currentDeviceId;
	/** The recording picked in a search result list. */
	public static TVideoFile selectedFile;

	/**
	 * Always replaced by saveNodes and never changed in place; readers take the reference under
	 * the class lock and then iterate without it.
	 */
	private static List<Ke224cPlayNode> savedNodes = new ArrayList<Ke224cPlayNode>();
	/**
	 * Created on first use by replyLooperThread and never quit, so every cloud reply of the
	 * process is delivered on it.
	 */
	private static HandlerThread replyThread;

	/**
	 * Keeps nodes as the account's tree (a copy of the list) and counts each node's children.
	 */
	public static void saveNodes(List<Ke224cPlayNode> nodes) {
		List<Ke224cPlayNode> copy = nodes == null ? new ArrayList<Ke224cPlayNode>() : new ArrayList<Ke224cPlayNode>(nodes);
		// Each node scans the whole list for entries whose parent id equals its node id, so the
		// work grows with the square of the list size.
		for (Ke224cPlayNode parent : copy) {
			int children = 0;
			for (Ke224cPlayNode child : copy) {
				if (child != parent && child.fke224cgetParentId().equals(parent.node.dwNodeId)) {
					children++;
				}
			}
			parent.setfke224cchildrenCount(children);
		}
		// The reference is swapped only after counting, so savedNodes always points at a counted
		// list.
		synchronized (DeviceConfig.class) {
			savedNodes = copy;
		}
	}

	/**
	 * The nodes of the list that can be played or searched for recordings (cameras and DVRs), as a
	 * new list; empty for null.
	 */
	public static List<Ke224cPlayNode> filterNodes(List<Ke224cPlayNode> nodes) {
		List<Ke224cPlayNode> result = new ArrayList<Ke224cPlayNode>();
		if (nodes == null) {
			return result;
		}
		for (Ke224cPlayNode node : nodes) {
			if (node != null && (node.fke224cisCamera() || node.fke224cIsDvr())) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * The cameras to play for a node: the node itself for a camera, else the cameras below it.
	 */
	public static List<Ke224cPlayNode> collectPlayNodes(Ke224cPlayNode node, List<Ke224cPlayNode> nodes) {
		List<Ke224cPlayNode> result = new ArrayList<Ke224cPlayNode>();
		if (node == null) {
			return result;
		}
		// A camera is a leaf: it is returned alone even if the list has nodes under it.
		if (node.fke224cisCamera()) {
			result.add(node);
			return result;
		}
		if (nodes == null) {
			return result;
		}
		for (Ke224cPlayNode child : nodes) {
			// Recurses into every child, so a directory holding a DVR that holds cameras yields
			// those cameras in list order; the tree must have no parent-id cycle, or the recursion
			// never ends.
			if (child != node && child.fke224cgetParentId().equals(node.node.dwNodeId)) {
				result.addAll(collectPlayNodes(child, nodes));
			}
		}
		return result;
	}

	/**
	 * The node of the list whose node id is nodeId, or null.
	 */
	public static Ke224cPlayNode getPlayNodeByNodeId(List<Ke224cPlayNode> nodes, String nodeId) {
		if (nodes == null || nodeId == null) {
			return null;
		}
		for (Ke224cPlayNode node : nodes) {
			if (node != null && node.node != null && nodeId.equals(node.node.dwNodeId)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * The node of the list whose device connection string is deviceId, or null.
	 */
	public static Ke224cPlayNode getPlayNodeByDeviceId(List<Ke224cPlayNode> nodes, String deviceId) {
		if (nodes == null || deviceId == null) {
			return null;
		}
		for (Ke224cPlayNode node : nodes) {
			if (node != null && deviceId.equals(node.fke224cgetDeviceId())) {
				return node;
			}
		}
		return null;
	}

	/**
	 * User and password with which the account reaches the device of cloud id devId (from its
	 * nodes' connection strings), or null when no node has that device.
	 */
	static TDevNodeInfor findDeviceLogin(String devId) {
		if (devId == null) {
			return null;
		}
		List<Ke224cPlayNode> nodes;
		synchronized (DeviceConfig.class) {
			// Copies the reference only; the loop below runs on that list outside the lock.
			nodes = savedNodes;
		}
		for (Ke224cPlayNode node : nodes) {
			// Matches on the node's cloud id or on its sDevId; the parsed connection string is
			// then accepted if it names no device id or the same one.
			if (devId.equals(node.fke224cumid) || devId.equals(node.node.sDevId)) {
				TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(node.fke224cgetDeviceId(), node.node.iConnMode);
				if (TextUtils.isEmpty(info.pDevId) || devId.equals(info.pDevId)) {
					return info;
				}
			}
		}
		return null;
	}

	// ---- changes to the tree (cloud) ----

	/**
	 * Adds a directory named name below parent (at the top for null).
	 */
	public static boolean addDirNode(PlayerCore core, TFileListNode parent, String name) {
		// A null parent, or one without an id, sends an empty parent id, which places the
		// directory at the top.
		final String parentId = parent == null || parent.dwNodeId == null ? "" : parent.dwNodeId;
		final String dirName = name;
		return succeeded(callCloud(new CloudCall() {
			@Override
			public void send(WebSocketClient client, Handler handler) {
				// For a directory only the name, type and parent matter; the other address and
				// login fields are sent empty or zero.
				client.addNode(dirName, NODE_DIRECTORY, 0, 0, "", "", 0, "", "", 0, 0, parentId, 0, handler);
			}
		}));
	}

	/**
	 * Renames a node; a device node keeps its connection details.
	 */
	public static boolean renameNode(PlayerCore core, final TFileListNode node, final String name) {
		if (node == null) {
			return false;
		}
		Ke224cPlayNode saved;
		synchronized (DeviceConfig.class) {
			// Found in the saved tree so the device's login, umid, channel and channel count go
			// back with the new name; without a saved node, umid falls back to node.sDevId and
			// both channel values to 0.
			saved = getPlayNodeByNodeId(savedNodes, node.dwNodeId);
		}
		final TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(
				saved == null ? null : saved.fke224cgetDeviceId(), node.iConnMode);
		final String umid = saved != null && saved.fke224cumid != null ? saved.fke224cumid
				: (node.sDevId == null ? "" : node.sDevId);
		final int channel = saved == null ? 0 : saved.fke224cdev_ch_no;
		final int channelCount = saved == null ? 0 : saved.dev_ch_num;
		final String parentId = node.dwParentNodeId == null ? "" : node.dwParentNodeId;
		return succeeded(callCloud(new CloudCall() {
			@Override
			public void send(WebSocketClient client, Handler handler) {
				client.modifyDevice(node.dwNodeId, name, node.iNodeType, node.id_type, node.usVendorId, umid,
						info.pAddress, info.devport, info.pDevUser, info.pDevPwd, channel, info.streamtype, parentId,
						channelCount, handler);
			}
		}));
	}

	/**
	 * Fetches the tree from the cloud again and makes it the account's and the app's node list.
	 */
	public static void refreshNodeList(PlayerCore core, AKe224cApplication app) {
		Object reply = callCloud(new CloudCall() {
			@Override
			public void send(WebSocketClient client, Handler handler) {
				client.requestDeviceList("", 0, 0, handler);
			}
		});
		// A failed or timed-out request returns without touching the saved tree or the app's list.
		if (!(reply instanceof ResponseDevList) || !succeeded(reply)) {
			return;
		}
		ResponseDevList list = (ResponseDevList) reply;
		List<Ke224cPlayNode> nodes = new ArrayList<Ke224cPlayNode>();
		if (list.b != null && list.b.nodes != null) {
			for (DevItemInfo item : list.b.nodes) {
				if (item != null) {
					nodes.add(Ke224cPlayNode.fke224cChangeData(item));
				}
			}
		}
		// The saved tree is set first; the app then gets this same list object, while savedNodes
		// holds a copy of it.
		saveNodes(nodes);
		app.setPlayNodes(nodes);
	}

	/**
	 * The cloud alarm (arming) setting of the device of cloud id devId, or null when the cloud
	 * didn't give it.
	 */
	public static TAlarmSetInfor getAlarmSetInfo(PlayerCore core, final String devId) {
		Object reply = callCloud(new CloudCall() {
			@Override
			public void send(WebSocketClient client, Handler handler) {
				client.queryAlarmSettings(devId, handler);
			}
		});
		if (!(reply instanceof ResponseQueryAlarmSettings) || !succeeded(reply)) {
			return null;
		}
		ResponseQueryAlarmSettings settings = (ResponseQueryAlarmSettings) reply;
		if (settings.b == null || settings.b.devs == null) {
			return null;
		}
		for (ResponseQueryAlarmSettings.Dev dev : settings.b.devs) {
			// A null devId takes the first device in the reply.
			if (dev != null && (devId == null || devId.equals(dev.dev_id))) {
				return TAlarmSetInfor.toTAlarmSetInfor(dev);
			}
		}
		return null;
	}

	// ---- devices ----

	/**
	 * Whether the device (a node's connection string) can be reached and logged in to.
	 */
	public static boolean connect(PlayerCore core, String deviceId) {
		// Only a result of 0 counts as reachable; the DevInfo that is filled in is thrown away.
		return core != null && core.getDevInfo(deviceId, new DevInfo()) == 0;
	}

	/**
	 * Keeps the app's present node list as the account's tree.
	 */
	public static void saveDevice(PlayerCore core, AKe224cApplication app) {
		saveNodes(app.getPlayNodes());
	}

	// ---- blocking cloud calls ----

	private interface CloudCall {
		void send(WebSocketClient client, Handler handler);
	}

	private static boolean succeeded(Object reply) {
		// The reply must be a ResponseCommon whose header code e is 200; null, a timeout and any
		// other type count as failure.
		return reply instanceof ResponseCommon && ((ResponseCommon) reply).h != null
				&& ((ResponseCommon) reply).h.e == 200;
	}

	/**
	 * Sends a cloud request and waits for its answer (the reply object, or null on error or
	 * timeout). Must not run on the main thread.
	 */
	private static Object callCloud(CloudCall call) {
		// A one-element array lets the handler on the reply thread pass the object back; countDown
		// before await returns makes that write visible to the waiting thread.
		final Object[] result = new Object[1];
		final CountDownLatch done = new CountDownLatch(1);
		// Each call gets its own Handler on the shared looper, so replies to calls running at the
		// same time reach their own latch.
		Handler handler = new Handler(replyLooperThread().getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = msg.obj;
				done.countDown();
			}
		};
		call.send(WebSocketClient.getInstance(), handler);
		try {
			// The await result is not checked: after a timeout result[0] is still null, which
			// callers treat as failure, and a late reply fills an array nobody reads.
			done.await(CLOUD_TIMEOUT_MS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller; the method then returns whatever has
			// arrived, normally null.
			Thread.currentThread().interrupt();
		}
		return result[0];
	}

	/**
	 * synchronized so that first calls made at the same time start only one thread.
	 */
	private static synchronized HandlerThread replyLooperThread() {
		if (replyThread == null) {
			replyThread = new HandlerThread("DeviceConfig");
			replyThread.start();
		}
		return replyThread;
	}
}
