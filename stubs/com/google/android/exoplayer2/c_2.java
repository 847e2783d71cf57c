/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: the load control. The app only constructs it. */
package com.google.android.exoplayer2;

public final class c_2 {
}
