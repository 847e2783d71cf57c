/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: a playback error, carrying its cause. */
package com.google.android.exoplayer2;

public final class d_2 extends Exception {
    public d_2(Throwable cause) {
        super(cause);
    }
}
