/*
 * Full-screen player screen for a single URL passed by the launching intent under
 * MainActivity.extraKey. onCreate sets up the surface, aspect-ratio layout and control view, and
 * onResume runs startPlayback, which tags the URL, builds the player and source and starts them.
 * onPause, onStop, onDestroy, surfaceDestroyed and the Back key all reach releasePlayer, which
 * also finishes the activity, so leaving the screen in any way ends it rather than pausing it.
 * While it plays, D-pad left and right move position by 5000, and taps on the surface switch the
 * controls.
 */
package app.movieshow.movieshow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g.e;
import com.google.android.exoplayer2.i.a;
import com.google.android.exoplayer2.i.c;
import com.google.android.exoplayer2.i.g;
import com.google.android.exoplayer2.i.h;
import com.google.android.exoplayer2.j.k;
import com.google.android.exoplayer2.k.u;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;

public class Video_Player extends Activity implements SurfaceHolder.Callback, View.OnClickListener,e_2.a,r.b {
    /**
     * Chooses between the g.b.h source (true) and the e source (false) in startPlayback.
     */
    private Boolean isHls=false;
    private Uri mediaUri;
    private Handler handler;
    private h trackSelector;
    private r player;

    /**
     * Every teardown path sets this to "1" just before testing it; a new instance starts at "0".
     */
    private String stopState="0";
    private String userAgent = "Movieshow_Android_Player";
    int position;
    private AspectRatioFrameLayout aspectRatioLayout;
    private SurfaceView surfaceView;
    private PlaybackControlView playbackView;
    /**
     * Starts false; it records which control-view call the last tap made.
     */
    private boolean controlsShown = false;
    private String streamUrl;

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN );
        }
    }
    /**
     * Tags the intent URL: a URL containing .m3u8 gains &type=.m3u8 and is marked HLS; otherwise
     * one containing mpegts gains &type=.ts. The .m3u8 test comes first, so a URL with both counts
     * as HLS. The added text starts with &, so the URL is expected to have a query already, e.g.
     * ?id=5&output=mpegts becomes ?id=5&output=mpegts&type=.ts. The player is then built,
     * registered under both listener interfaces and bound to playbackView.
     */
    public void startPlayback() {
        userAgent = getResources().getString(R.string.user);
        streamUrl = getIntent().getStringExtra(MainActivity.extraKey);
        if(streamUrl.contains(".m3u8"))
        {
            streamUrl = streamUrl+"&type=.m3u8";
            isHls=true;
        }

      else if(streamUrl.contains("mpegts")) {
            streamUrl = streamUrl+"&type=.ts";
            isHls=false;
        }
        else {  isHls=false;}
           mediaUri = Uri.parse(streamUrl);
        k bandwidthMeter = new k();
        a.a_2 videoTrackSelectionFactory = new a.a_2(bandwidthMeter);
        trackSelector = new c(videoTrackSelectionFactory);
        player = f_2.a(this, trackSelector, new c_2());
        player.a((e_2.a) this);
        player.a((r.b) this);
        playbackView.setPlayer(player);
        k bandwidthMeter1 = new k();

        com.google.android.exoplayer2.j.m mediaDataSourceFactory = new com.google.android.exoplayer2.j.m(this,
                u.a(this, userAgent), bandwidthMeter1);
        com.google.android.exoplayer2.d.c_2 extractorsFactory = new com.google.android.exoplayer2.d.c_2();
        if(!isHls) {
            e mediaSource = new e(mediaUri,
                    mediaDataSourceFactory, extractorsFactory, handler, null);
            player.a(mediaSource);
            player.a(true);
        }
        else {
            com.google.android.exoplayer2.g.b.h mediaSource = new com.google.android.exoplayer2.g.b.h(mediaUri,
                    mediaDataSourceFactory, handler, null);
            player.a(mediaSource);
            player.a(true);
        }
        }


    @Override
    public void a(int width, int height, int rotation, float ratio) {
        // Passes the reported ratio straight to the layout that frames the surface.
        aspectRatioLayout.setAspectRatio(ratio);
    }

    @Override
    public void a(boolean loading) {

    }

    /**
     * Only states 3 and 2 act on playbackView; all other states are ignored.
     */
    @Override
    public void a(boolean playWhenReady, int state) {
        // 3: ready, 2: buffering
        if(state == 3 ){
            playbackView.b();
        }
        if(state == 2 ){
            playbackView.a();
        }


    }

    @Override
    public void a(d_2 error) {

        // On an error it only calls a(true) again; the source is not rebuilt.
        player.a(true);
    }

    @Override
    public void f() {

    }

    @Override
    public void a(s timeline, Object manifest) {

    }

    @Override
    public void a(com.google.android.exoplayer2.g.m trackGroups, g trackSelections) {
    }


    @Override
    public void e() {
    }


    /**
     * Same teardown as MainActivity.releasePlayer, plus b(this) to unregister this listener.
     * player is left non-null and the activity is finished at the end.
     */
    public void releasePlayer() {

        player.a((SurfaceHolder) null);
        player.b(new e_2.c[0]);
        player.b(this);
        handler.removeMessages(0);
        player.c();
        player.a(false);
        player.d();
        mediaUri = null;
        trackSelector = null;
        finish();
    }
    /**
     * Taps alternate between playbackView.b() and playbackView.a(). The system clears the
     * navigation-hiding flag when the user touches the screen, so the bars are hidden again along
     * with a().
     */
    public void setupClickListener() {
        surfaceView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(controlsShown == true) {
                    playbackView.b();
                    controlsShown = false;
                }
                else  {
                    playbackView.a();
                    hideSystemUi();
                    controlsShown = true;
                }
            }
        });
    }
@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    playbackView.a();
    return super.dispatchKeyEvent(event) || playbackView.a(event);
    }
    @Override
    public void onClick(View v) {

        playbackView.findViewById(R.id .exo_progress).setFocusable(true);
        playbackView.findViewById(R.id.exo_progress).setEnabled(true);
        Toast.makeText(this,"4444",Toast.LENGTH_LONG).show();
        playbackView.a();
        hideSystemUi();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video__player);
        hideSystemUi();
        if(stopState.equals("1"))
        {
            releasePlayer();
        }
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        aspectRatioLayout = findViewById(R.id.aspect_ratio_layout);
        handler = new Handler();
        aspectRatioLayout.setResizeMode(1);
        playbackView = findViewById(R.id.player_view);
        playbackView.requestFocus();
        setupClickListener();
        playbackView.a();

}
    @Override
    public void onNewIntent(Intent intent) {

        releasePlayer();
        setIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopState="1";
        releasePlayer();
        if(stopState.equals("1"))
        { player.d();
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result (an interrupted request) or a denied first permission releases the
        // player, which also finishes the screen.
        if (grantResults.length <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            releasePlayer();
        }
    }

    /**
     * Right adds 5000 to the player's h() value and left subtracts 5000, and the result goes to
     * a(). For example, 60000 becomes 65000 or 55000, and a value under 5000 gives a negative
     * target that is passed on unchanged. The int cast truncates h()'s long. Back releases the
     * player and finishes the activity instead of the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        playbackView.findViewById(R.id .exo_progress).setEnabled(true);
        playbackView.findViewById(R.id .exo_progress).setFocusable(true);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    position = (int) player.h();
                    position += 5000;
                    player.a(position);
                    playbackView.findViewById(R.id.exo_progress).setFocusable(true);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    playbackView.findViewById(R.id.exo_progress).setFocusable(true);
                    position = (int) player.h();
                    position -= 5000;
                    player.a(position);
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    stopState="1";
                    releasePlayer();
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Builds a new player on every resume; pausing finishes the activity, so this runs once
        // per launch.
        startPlayback();
    }


    @Override
    public void onPause() {
        super.onPause();
        // stopState is set to "1" right before the test, so the branch always runs and d() and
        // finish() follow releasePlayer each time the activity is paused. onStop and onDestroy
        // repeat this sequence.
        stopState="1";
        releasePlayer();
        if(stopState.equals("1"))
        { player.d();
            finish();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        stopState="1";
        releasePlayer();
        if(stopState.equals("1"))
        { player.d();
            finish();
        }
    }
        @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        if (player != null) {
            player.a(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Losing the surface also releases the player and finishes the activity.
        if (player != null) {
            releasePlayer();
        }
    }

}
