/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: the default track selector. */
package com.google.android.exoplayer2.i;

public final class c extends h {
    public c(a.a_2 trackSelectionFactory) {
    }
}
