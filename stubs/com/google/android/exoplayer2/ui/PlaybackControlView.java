/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves:
 * the playback controls, a frame shown or hidden, that takes the remote's media keys. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.r;

public final class PlaybackControlView extends FrameLayout {
    private static final int FAST_FORWARD_MS = 15000;
    private static final int REWIND_MS = 5000;

    private r player;

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(r player) {
        this.player = player;
    }

    /** Shows the controls. */
    public void a() {
        setVisibility(VISIBLE);
    }

    /** Hides the controls. */
    public void b() {
        setVisibility(GONE);
    }

    /** Handles a media key on the player; returns whether it did. */
    public boolean a(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean mediaKey = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND;
        if (player == null || !mediaKey) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                player.a(!player.getPlayWhenReady());
            } else {
                player.a(player.h() + (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ? FAST_FORWARD_MS : -REWIND_MS));
            }
        }
        return true;
    }
}
