package com.dou361.ijkplayer.listener;

/**
 * Stand-in for ijkplayer's (dou361) callback of the player's own back control.
 */
public interface OnPlayerBackListener {
    void onPlayerBack();
}
