package app.movieshow.movieshow;

import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as MainActivity under Robolectric and prints what it shows. Not a test: the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String ANDROID_ID = "5f2e6c0d9a1b3c47";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts MainActivity through its lifecycle on a device that, as every device does, has an Android id. */
    static ActivityController<MainActivity> launch() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void start() {
        MainActivity activity = launch().get();
        WebView webView = activity.findViewById(R.id.mywebview);
        System.out.println("Portal: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
