/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: the bandwidth meter. The app only constructs it. */
package com.google.android.exoplayer2.j;

public final class k {
}
