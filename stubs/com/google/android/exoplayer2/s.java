/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: the timeline. The app only names it. */
package com.google.android.exoplayer2;

public final class s {
}
