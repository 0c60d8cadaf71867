/*
 * Callback receiving a single int, named percent, as progress.
 */
package com.Player.Source;

public interface IntCallback {
	void		onProgress(int percent);

}
