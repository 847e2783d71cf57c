/* Stand-in for the player library (com.google.android.exoplayer2), which no registry here serves: utilities. */
package com.google.android.exoplayer2.k;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class u {
    private u() {
    }

    /** A user agent made from the given name and the app's version. */
    public static String a(Context context, String name) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return name + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
