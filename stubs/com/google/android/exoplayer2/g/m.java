/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: the track groups. The app only names them. */
package com.google.android.exoplayer2.g;

public final class m {
}
