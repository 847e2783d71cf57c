/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: a track selector. */
package com.google.android.exoplayer2.i;

public abstract class h {
}
