/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: a media source type that the app only names. */
package com.google.android.exoplayer2.g;

public interface f {
}
