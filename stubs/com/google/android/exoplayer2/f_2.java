/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: makes the player. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.i.h;

public final class f_2 {
    private f_2() {
    }

    public static r a(Context context, h trackSelector, c_2 loadControl) {
        return new r(context);
    }
}
