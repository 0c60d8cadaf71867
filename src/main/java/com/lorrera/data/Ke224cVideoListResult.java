/*
 * Serializable holder for a list of recordings; multiData is its only field and starts null.
 */
package com.lorrera.data;

import com.Player.Source.TVideoFile;

import java.io.Serializable;
import java.util.List;

/**
 * The recordings found for one node in the searched time range, handed to the playback screen.
 */
public class Ke224cVideoListResult implements Serializable {
	public List<TVideoFile> multiData;

	public Ke224cVideoListResult() {
	}
}
