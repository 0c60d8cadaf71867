/*
 * Callback interface a play layout calls to report each window's state, frame rate and feature
 * toggles, keyed by the window index.
 */
package com.lorrera.data;

/**
 * Told by a play layout how its video windows change, so the host can update its tool bar.
 */
public interface Ke224cStateChangeListener {
	/**
	 * @param screenIndex index of the window
	 * @param state       the window's state code
	 * @param frameRate   frame-rate text while playing, "" otherwise
	 * @param name        the window's name
	 * @param onePageNums windows per page
	 */
	void stateChange(int screenIndex, int state, String frameRate, String name, int onePageNums);

	/**
	 * The per-feature callbacks take the same screenIndex as stateChange, so the host can match
	 * them to one window.
	 */
	void fke224cisTalk(int screenIndex, boolean isTalk);

	void fke224cisPlaying(int screenIndex, boolean isPlaying);

	void fke224cisRecord(int screenIndex, boolean isRecord);

	void fke224cisAudio(int screenIndex, boolean isAudio);

	void fke224cisMainStream(int screenIndex, int stream);

	void fke224cshowControlBtn(int screenIndex, boolean isShow);
}
