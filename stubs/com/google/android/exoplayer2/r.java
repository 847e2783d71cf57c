/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves:
 * the player. The playing itself is handed on to the platform's android.media.MediaPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class r {
    /** Video events. */
    public interface b {
        /** The video's size; ratio is its width to its height. */
        void a(int width, int height, int rotation, float ratio);

        /** The first frame shows. */
        void f();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<e_2.a> listeners = new ArrayList<>();
    private b videoListener;
    private SurfaceHolder surface;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean released;
    private int state = 1;

    r(Context context) {
        this.context = context;
    }

    /** Shows the video on this surface; null takes it away. */
    public void a(SurfaceHolder holder) {
        surface = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /** Prepares the source: opens its address with its user agent. */
    public void a(com.google.android.exoplayer2.g.h source) {
        if (released) {
            return;
        }
        Map<String, String> headers = Collections.singletonMap("User-Agent", source.dataSourceFactory.userAgent);
        c();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setDisplay(surface);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
            setState(3);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(2);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(3);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) {
                videoListener.f();
            }
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoListener != null && width > 0 && height > 0) {
                videoListener.a(width, height, 0, (float) width / height);
            }
        });
        player.setOnCompletionListener(mp -> setState(4));
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("playback error " + what + ", " + extra));
            return true;
        });
        try {
            player.setDataSource(context, source.uri, headers);
            player.prepareAsync();
            setState(2);
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    /** Plays when ready, or pauses. */
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Seeks to this position in ms. */
    public void a(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    /** The position in ms. */
    public long h() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Stops: the source is let go and the player is idle. */
    public void c() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        setState(1);
    }

    /** Releases the player: every later call does nothing. */
    public void d() {
        c();
        released = true;
        listeners.clear();
        videoListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** Sends the messages; they carry nothing here. */
    public void b(e_2.c[] messages) {
    }

    public void a(e_2.a listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    public void b(e_2.a listener) {
        listeners.remove(listener);
    }

    public void a(b listener) {
        if (!released) {
            videoListener = listener;
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (e_2.a listener : new ArrayList<>(listeners)) {
                listener.a(playWhenReady, newState);
            }
        }
    }

    /** Stops and reports the error later, on the main thread, as the library does. */
    private void fail(Exception cause) {
        c();
        d_2 error = new d_2(cause);
        handler.post(() -> {
            for (e_2.a listener : new ArrayList<>(listeners)) {
                listener.a(error);
            }
        });
    }
}
