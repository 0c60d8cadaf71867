/*
 * Holds one public list of play nodes in a Serializable object with an empty constructor.
 */
package com.lorrera.data;

import java.io.Serializable;
import java.util.List;

/**
 * The nodes last shown in live view, saved to a file so the layout can be brought back.
 */
public class Ke224cNodeMemory implements Serializable {
	public List<Ke224cPlayNode> fke224cnodeList;

	public Ke224cNodeMemory() {
	}
}
