/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: the player's event listener and message types. */
package com.google.android.exoplayer2;

public interface e_2 {
    /** Player events. States: 1 idle, 2 buffering, 3 ready, 4 ended. */
    interface a {
        void a(boolean loading);

        void a(boolean playWhenReady, int state);

        void a(d_2 error);

        void a(s timeline, Object manifest);

        void a(com.google.android.exoplayer2.g.m trackGroups, com.google.android.exoplayer2.i.g trackSelections);

        void e();
    }

    /** A message for the player; the app sends none. */
    final class c {
    }
}
