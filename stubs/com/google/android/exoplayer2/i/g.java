/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: the track selections. The app only names them. */
package com.google.android.exoplayer2.i;

public final class g {
}
