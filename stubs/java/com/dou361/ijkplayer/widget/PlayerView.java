/*
 * Keeps the player's settings and a playing flag but never decodes or shows video, unlike
 * ijkplayer's PlayerView; startPlay sets the flag only when a source is set, and onPause and
 * onResume turn it back on only if a pause cleared it.
 */
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dou361.ijkplayer.listener.OnPlayerBackListener;

/**
 * Stand-in for ijkplayer's (dou361) player controller. There is no video renderer: it keeps the
 * title, source and playing state, and shows the title as a bar over the root it is given
 * (when the root is a ViewGroup). Tapping the bar is the player's back control.
 */
public class PlayerView {
    private final TextView mTitleBar;
    private String mTitle;
    private String mSource;
    private int mScaleType;
    private boolean mForbidTouch;
    private boolean mHideMenu;
    private boolean mOnlyFullScreen;
    private boolean mPlaying;
    private boolean mPausedBySystem;
    private OnPlayerBackListener mBackListener;

    public PlayerView(Activity activity, View rootView) {
        if (rootView instanceof ViewGroup) {
            mTitleBar = new TextView(activity);
            mTitleBar.setPadding(24, 24, 24, 24);
            mTitleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mForbidTouch && mBackListener != null) {
                        mBackListener.onPlayerBack();
                    }
                }
            });
            ((ViewGroup) rootView).addView(mTitleBar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mTitleBar = null;
        }
    }

    public PlayerView setTitle(String title) {
        mTitle = title;
        if (mTitleBar != null) {
            mTitleBar.setText("‹ " + (title == null ? "" : title));
        }
        return this;
    }

    // Renderer settings: kept for a renderer the stand-in does not have.
    public PlayerView setScaleType(int scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public PlayerView forbidTouch(boolean forbidTouch) {
        mForbidTouch = forbidTouch;
        return this;
    }

    public PlayerView hideMenu(boolean hideMenu) {
        mHideMenu = hideMenu;
        return this;
    }

    public PlayerView setOnlyFullScreen(boolean onlyFullScreen) {
        mOnlyFullScreen = onlyFullScreen;
        return this;
    }

    public PlayerView setPlaySource(String source) {
        mSource = source;
        return this;
    }

    public PlayerView setPlayerBackListener(OnPlayerBackListener listener) {
        mBackListener = listener;
        return this;
    }

    public PlayerView startPlay() {
        mPlaying = mSource != null;
        return this;
    }

    public PlayerView onPause() {
        mPausedBySystem = mPlaying;
        mPlaying = false;
        return this;
    }

    public PlayerView onResume() {
        if (mPausedBySystem) {
            mPlaying = true;
            mPausedBySystem = false;
        }
        return this;
    }

    public PlayerView onDestroy() {
        mPlaying = false;
        mPausedBySystem = false;
        return this;
    }

    /**
     * True when the press closed something of the player's own; it has no full-screen or menu
     * layer to close, so the screen handles the press.
     */
    public boolean onBackPressed() {
        return false;
    }
}
