/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: the data source factory: carries the user agent that a source sends when it opens its address. */
package com.google.android.exoplayer2.j;

import android.content.Context;

public final class m {
    public final String userAgent;

    public m(Context context, String userAgent, k bandwidthMeter) {
        this.userAgent = userAgent;
    }
}
