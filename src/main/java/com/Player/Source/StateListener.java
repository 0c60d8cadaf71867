/*
 * Callback that reports a new integer state for a given PlayerCore2 player.
 */
package com.Player.Source;

import com.Player.Core.PlayerCore2;

public interface StateListener {
    void onStateChanged(PlayerCore2 player, int state);
}
