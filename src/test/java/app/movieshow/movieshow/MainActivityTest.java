/*
 * Drives MainActivity under Robolectric through its WebView portal and the JavaScript bridge the
 * page calls, and checks what reaches the platform MediaPlayer that the player hands playback to.
 * Each test starts a new activity through Start.launch, which sets the Android id before setup. It
 * then acts on the bridge, the WebView client, keys or the lifecycle. The @Before hook keeps the
 * newest MediaPlayer in a field, and assertPlaying idles the main looper first, because preparing,
 * and work the bridge gets from other threads, run there.
 */
package app.movieshow.movieshow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.exoplayer2.ui.PlaybackControlView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * An MPEG-TS address on the local host; its host and port match the portal pages that must
     * stay in the WebView.
     */
    private static final String LIVE = "http://127.0.0.1:8080/live/1.ts";
    /**
     * Set by the create listener, so it always points at the most recently created MediaPlayer;
     * each new stream replaces it.
     */
    private MediaPlayer mediaPlayer;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void playable() {
        // Every source reports a 60000 ms length and a preparation delay of 0, so prepareAsync
        // completes as soon as the main looper is idled.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = player);
    }

    /**
     * Each call launches a new activity and overwrites controller, activity and webView, so later
     * assertions refer to the latest one.
     */
    private MainActivity.JsBridge start() {
        controller = Start.launch();
        activity = controller.get();
        webView = activity.findViewById(R.id.mywebview);
        return bridge(activity);
    }

    /**
     * Static so VideoPlayerTest can reach the same bridge; it is the object the activity
     * registered under the name JSInterface.
     */
    static MainActivity.JsBridge bridge(MainActivity activity) {
        WebView webView = activity.findViewById(R.id.mywebview);
        return (MainActivity.JsBridge) shadowOf(webView).getJavascriptInterface("JSInterface");
    }

    /**
     * The preferences file named MainActivity, where the box id is kept under mac with the IsSave
     * flag.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private void assertPlaying(String url) {
        // Runs posted work first: the bridge's own posts and the prepared callback that starts
        // playback when play-when-ready is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(url), shadowOf(mediaPlayer).getDataSource());
        assertTrue(mediaPlayer.isPlaying());
    }

    @Test
    public void startShowsThePortalOverThePlayer() {
        MainActivity.JsBridge bridge = start();
        assertEquals(activity.getString(R.string.url3), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowFileAccess());
        assertEquals(activity.getString(R.string.name), webView.getSettings().getUserAgentString());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PlaybackControlView controls = activity.findViewById(R.id.player_view);
        // The controls view returns true for a media key only when it has been given a player, so
        // this shows the player was wired to it.
        assertTrue(controls.a(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));

        SurfaceView surfaceView = activity.findViewById(R.id.surface_view);
        // Fires surfaceCreated on every registered callback so the activity hands the holder to
        // the player before a stream opens; the new MediaPlayer then gets that holder as its
        // display.
        shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()
                .forEach(callback -> callback.surfaceCreated(surfaceView.getHolder()));
        bridge.startVideo(LIVE);
        assertSame(surfaceView.getHolder(), ReflectionHelpers.getField(mediaPlayer, "mSurfaceHolder"));
    }

    @Test
    public void boxIdIsReadSavedShownAndGivenToThePage() throws Exception {
        MainActivity.JsBridge bridge = start();
        String shown = ShadowToast.getTextOfLatestToast();
        String saved = prefs().getString("mac", "");
        assertTrue(prefs().getBoolean("IsSave", false));
        // An empty saved id means the Android id was used, for example 5f2e6c0d9a1b3c47 from
        // Start.
        assertEquals(saved.isEmpty() ? Start.ANDROID_ID : saved, shown);
        assertEquals(shown, bridge.getMacadressCable());
        File eth0 = new File("/sys/class/net/eth0/address");
        // Depends on the machine running the tests: only with no wlan0 and a readable eth0 address
        // is the id expected to be that file's first 17 characters, upper-cased, which drops the
        // trailing newline from a six-pair address.
        if (NetworkInterface.getByName("wlan0") == null && eth0.canRead()) {
            assertEquals(Files.readString(eth0.toPath()).toUpperCase().substring(0, 17), shown);
        }
    }

    @Test
    public void boxIdIsTheSavedOneElseTheAndroidId() {
        // commit writes at once, so the launch that follows reads the saved id.
        prefs().edit().putBoolean("IsSave", true).putString("mac", "AA:BB:CC:00:11:22").commit();
        assertEquals("AA:BB:CC:00:11:22", start().getMacadressCable());
        // An empty saved id falls back to the Android id on the next launch.
        prefs().edit().putString("mac", "").commit();
        assertEquals(Start.ANDROID_ID, start().getMacadressCable());
    }

    @Test
    public void bridgePlaysHlsAndProgressiveStreamsOnTheMainThread() throws Exception {
        MainActivity.JsBridge bridge = start();
        // Calls the bridge from a thread other than the main one, as the page does.
        Thread bridgeThread = new Thread(() -> bridge.startVideo(LIVE));
        bridgeThread.start();
        bridgeThread.join();
        // Still null after the thread ends, so the bridge did not create the player on the calling
        // thread; assertPlaying idles to run what it posted.
        assertNull(mediaPlayer);
        assertPlaying(LIVE);
        bridge.startVideo("http://127.0.0.1:8080/live/1.m3u8");
        // An m3u8 address gets the HLS source type, while a .ts address gets the progressive type;
        // each new stream releases the previous MediaPlayer.
        assertTrue(ReflectionHelpers.getField(activity, "mediaSource") instanceof com.google.android.exoplayer2.g.b.h);
        assertPlaying("http://127.0.0.1:8080/live/1.m3u8");
        bridge.startVideo(LIVE);
        assertTrue(ReflectionHelpers.getField(activity, "mediaSource") instanceof com.google.android.exoplayer2.g.e);
        assertPlaying(LIVE);
    }

    @Test
    public void tsLinksPlayAndOnlyPortalLinksOpenInTheWebView() {
        start();
        // true means the WebView does not load the link; a .ts link is played instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, LIVE));
        assertPlaying(LIVE);
        // A page on the portal's host and port returns false, so the WebView loads it; another
        // host returns true and stays out of the WebView.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/p"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.2/p"));
    }

    @Test
    public void playerErrorPreparesTheSameStreamAgain() {
        start().startVideo(LIVE);
        assertPlaying(LIVE);
        MediaPlayer failed = mediaPlayer;
        // The player releases the failed MediaPlayer and reports the error by posting to the main
        // thread; the activity reacts by preparing the same address on a new MediaPlayer.
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertPlaying(LIVE);
        assertNotSame(failed, mediaPlayer);
    }

    @Test
    public void bridgeStopsThePlayerKeepsTheIndexAndCloses() {
        MainActivity.JsBridge bridge = start();
        bridge.startVideo(LIVE);
        // A pause and resume cycle runs before stopping, so stopplayer is checked on a resumed
        // activity.
        controller.pause().resume();
        bridge.stopplayer();
        assertEquals(State.END, shadowOf(mediaPlayer).getState());
        bridge.setIndex(4);
        assertEquals(4, bridge.getIndex());
        bridge.changeActivity();
        assertTrue(activity.isFinishing());
        // start() replaces activity, so this checks that stopApp finishes the new one.
        start().stopApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInThePageOrClosesTheScreen() {
        MainActivity.JsBridge bridge = start();
        // With page history, back is handed to the page's backevent function and the screen stays
        // open.
        shadowOf(webView).setCanGoBack(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:backevent()", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        bridge.startVideo(LIVE);
        // With no history, back releases the playing MediaPlayer and finishes.
        shadowOf(webView).setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(State.END, shadowOf(mediaPlayer).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void portalErrorShowsTheErrorPageThenCloses() {
        start();
        // Error code -2 is passed through; the toast ends with an arrow and that code.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "http://127.0.0.1:8080/");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("---->-2"));
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("background:black"));
        // The finish is scheduled between 4900 and 5000 ms after the error: at 4900 ms it has not
        // run, 100 ms later it has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newIntentAndLeavingReleaseThePlayer() {
        start().startVideo(LIVE);
        // A new intent between pause and resume releases the player, and the bridge still plays a
        // stream afterwards.
        controller.pause().newIntent(new Intent()).resume();
        assertEquals(State.END, shadowOf(mediaPlayer).getState());
        bridge(activity).startVideo(LIVE);
        assertPlaying(LIVE);
        start().startVideo(LIVE);
        // On a fresh activity, pause, stop and destroy release the player as well.
        controller.pause().stop().destroy();
        assertEquals(State.END, shadowOf(mediaPlayer).getState());
    }
}
