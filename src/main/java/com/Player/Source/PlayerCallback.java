package com.Player.Source;

import com.Player.Core.PlayerCore2;
import com.video.h264.VideoRecorder;

/**
 * Playback delegate of PlayerCore2: starts the feed, decode and playback stages in place of the
 * built-in threads.
 */
public interface PlayerCallback {
	void		startFeeding(VideoRecorder recorder);

	void		startDecoding(PlayerCore2 player, VideoRecorder videoRecorder);

	void 		startPlayback(PlayerCore2 player);
}
