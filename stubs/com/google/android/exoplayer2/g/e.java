/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: a progressive stream (a file or an MPEG-TS stream). */
package com.google.android.exoplayer2.g;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.d.c_2;
import com.google.android.exoplayer2.j.m;

public final class e extends h {
    public e(Uri uri, m dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory);
    }
}
