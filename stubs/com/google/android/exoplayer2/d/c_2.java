/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: the extractors factory. The app only constructs it. */
package com.google.android.exoplayer2.d;

public final class c_2 {
}
