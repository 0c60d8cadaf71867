package com.Player.Source;

import com.Player.Core.PlayerCore2;
import com.video.h264.VideoRecorder;

/**
 * Callbacks from PlayerCore2 for frames and for the session closing.
 */
public interface PlayerCallback {
	void		onFrameDecoded(VideoRecorder recorder);

	void		onFrame(PlayerCore2 player, VideoRecorder videoRecorder);

	void 		onSessionClosed(PlayerCore2 player);
}
