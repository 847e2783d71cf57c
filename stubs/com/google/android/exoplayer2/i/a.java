/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: adaptive track selection. The app only constructs its factory. */
package com.google.android.exoplayer2.i;

import com.google.android.exoplayer2.j.k;

public final class a {
    private a() {
    }

    public static final class a_2 {
        public a_2(k bandwidthMeter) {
        }
    }
}
