/*
 * Two callbacks: one hands over a single node, the other a node list with a node id.
 */
package com.lorrera.data;

import java.util.List;

/**
 * Told by the device list which node (or which DVR's cameras) the user picked to play.
 */
public interface Ke224cOnClickItemToAddListener {
	void playItemNode(Ke224cPlayNode node);

	void playAllItemNode(List<Ke224cPlayNode> nodes, String dwNodeId);
}
