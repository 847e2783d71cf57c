/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: a media source: the stream's address and the factory that opens it. */
package com.google.android.exoplayer2.g;

import android.net.Uri;

import com.google.android.exoplayer2.j.m;

public abstract class h {
    public final Uri uri;
    public final m dataSourceFactory;

    protected h(Uri uri, m dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
