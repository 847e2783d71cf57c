/*
 * Checks the Video_Player screen that MainActivity opens when the portal calls playvideo: the
 * address and User-Agent that reach MediaPlayer, how buffering, video size and errors drive the
 * controls and layout, how remote keys seek, and which exits release the player and close it.
 * open() gets to the screen as the page does: it launches MainActivity, calls its bridge, builds
 * Video_Player from the intent that was started, then idles so preparing finishes. HeadersShadow
 * takes the place of the MediaPlayer shadow to record headers, and the @Before hook keeps the
 * newest MediaPlayer in a field.
 */
package app.movieshow.movieshow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerTest.HeadersShadow.class)
public class VideoPlayerTest {
    private static final String VOD = "http://127.0.0.1:8080/movie/1.mp4";
    private MediaPlayer mediaPlayer;
    private ActivityController<Video_Player> controller;
    private Video_Player activity;

    /** Keeps the headers that a stream is opened with. */
    @Implements(MediaPlayer.class)
    public static class HeadersShadow extends ShadowMediaPlayer {
        /**
         * Static and overwritten on each setDataSource call, so it holds the headers of the latest
         * stream opened.
         */
        static Map<String, String> headers;

        @Implementation
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            HeadersShadow.headers = headers;
            super.setDataSource(context, uri, headers);
        }
    }

    @Before
    public void playable() {
        // A 600000 ms length leaves room for the 15000 to 25000 ms seeks, and a delay of 0 lets
        // preparing finish on the next idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = player);
    }

    /** Opens the player the way the portal's page does, and lets it get ready. */
    private void open(String url) {
        // A new MainActivity every time, with its Android id set; its bridge is what starts
        // Video_Player.
        MainActivity main = Start.launch().get();
        MainActivityTest.bridge(main).playvideo(url);
        // Builds Video_Player from the intent MainActivity started and replaces controller and
        // activity.
        controller = Robolectric.buildActivity(Video_Player.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int controls() {
        return activity.findViewById(R.id.player_view).getVisibility();
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Idles after the key so that anything posted in response has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertReleasedAndClosed() {
        assertEquals(State.END, shadowOf(mediaPlayer).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsEachKindOfUrlWithTheUserAgent() {
        open("http://127.0.0.1:8080/live?id=1.m3u8");
        // An address with no file type of its own gets a type parameter: .m3u8 here, .ts for
        // mpegts output below, and an .mp4 address is left as it is.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8080/live?id=1.m3u8&type=.m3u8"),
                shadowOf(mediaPlayer).getDataSource());
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "isHls"));
        assertTrue(mediaPlayer.isPlaying());
        // The user agent is built as name/version (Linux; Android release), so this checks the
        // name and that the app's version name starts with 1.0.
        assertTrue(HeadersShadow.headers.get("User-Agent").startsWith(activity.getString(R.string.user) + "/1.0"));

        open("http://127.0.0.1:8080/live?id=2&output=mpegts");
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8080/live?id=2&output=mpegts&type=.ts"),
                shadowOf(mediaPlayer).getDataSource());
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "isHls"));
        open(VOD);
        assertEquals(DataSource.toDataSource(VOD), shadowOf(mediaPlayer).getDataSource());
    }

    @Test
    public void controlsAndLayoutFollowThePlayerWhichPlaysOnAfterAnError() {
        open(VOD);
        assertEquals(View.GONE, controls());
        // Buffering start puts the player in state 2, which shows the controls; buffering end
        // returns it to state 3, which hides them.
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, controls());
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, controls());

        // Calls the listener the player set on MediaPlayer, which passes a ratio of 1280 / 720,
        // about 1.778.
        ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(mediaPlayer, "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(mediaPlayer, 1280, 720);
        View layout = activity.findViewById(R.id.aspect_ratio_layout);
        layout.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        // In a 1000 x 1000 frame, 1000 is less than 1000 × 1.778, so the height becomes (int)(1000
        // / 1.778) = 562.
        assertEquals(562, layout.getMeasuredHeight());

        // The player releases the MediaPlayer and posts the error; after idling, the screen stays
        // open and play-when-ready is still true.
        shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(ReflectionHelpers.<com.google.android.exoplayer2.r>getField(activity, "player").getPlayWhenReady());
    }

    @Test
    public void remoteKeysSeekShowControlsAndGoBack() {
        open(VOD);
        // Pausing with the remote's key also shows the controls.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, controls());
        shadowOf(mediaPlayer).setCurrentPosition(20000);
        // The controls view handles no DPAD keys, so these 5000 ms steps come from the screen:
        // 20000 becomes 25000, then two steps back give 15000.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(25000, mediaPlayer.getCurrentPosition());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(15000, mediaPlayer.getCurrentPosition());

        activity.findViewById(R.id.player_view).setVisibility(View.GONE);
        // Clicking the video shows the controls again after they were hidden.
        activity.findViewById(R.id.surface_view).performClick();
        assertEquals(View.VISIBLE, controls());
        press(KeyEvent.KEYCODE_BACK);
        assertReleasedAndClosed();
    }

    @Test
    public void leavingReleasesThePlayerAndCloses() {
        open(VOD);
        // Pausing alone releases the player and finishes; stop and destroy only complete that
        // activity's lifecycle before the next open.
        controller.pause();
        assertReleasedAndClosed();
        controller.stop().destroy();

        open(VOD);
        SurfaceView surfaceView = activity.findViewById(R.id.surface_view);
        // Losing the video surface also releases the player and closes the screen.
        shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()
                .forEach(callback -> callback.surfaceDestroyed(surfaceView.getHolder()));
        assertReleasedAndClosed();

        open(VOD);
        // A denied result for request code 1 also releases the player and closes the screen.
        activity.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {PackageManager.PERMISSION_DENIED});
        assertReleasedAndClosed();
    }
}
