/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: an HLS stream. */
package com.google.android.exoplayer2.g.b;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.j.m;

public final class h extends com.google.android.exoplayer2.g.h {
    public h(Uri uri, m dataSourceFactory, Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory);
    }
}
