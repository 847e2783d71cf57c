/*
 * Full-screen TV activity that loads a portal page from R.string.url3 in a WebView and plays
 * streams the page sends it on a SurfaceView. onCreate picks a device address once (saved Wi-Fi
 * MAC, else eth0 MAC, else Android id), shows it, and gives it to the page, along with playback
 * calls, through the JsBridge object registered as JSInterface. Streams reach playStream either
 * from the page's startVideo call or from links whose URL contains .ts, while playvideo opens
 * Video_Player instead. initPlayer runs from onResume whenever player is null, and releasePlayer
 * nulls it, so playStream, the Back key and the error callback all depend on onResume having run
 * first.
 */
package app.movieshow.movieshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.d_2;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g.e;
import com.google.android.exoplayer2.g.f;
import com.google.android.exoplayer2.i.c;
import com.google.android.exoplayer2.i.g;
import com.google.android.exoplayer2.i.h;
import com.google.android.exoplayer2.j.k;
import com.google.android.exoplayer2.k.u;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class MainActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,e_2.a,r.b {
    /**
     * Portal address read from R.string.url3; shouldOverrideUrlLoading compares other URLs' hosts
     * against its host.
     */
    private String homeUrl= "";
    private Uri mediaUri;
    private Handler handler;
    private h trackSelector;
    private Boolean started = false;
    private r player;
    /**
     * playStream passes this to u.a when it builds its data source factory; initPlayer replaces
     * this starting value.
     */
    private String userAgent = "Movieshow_Android_Player";
    private String statusCode = "0";
    SharedPreferences prefs;
    private AspectRatioFrameLayout aspectRatioLayout;
    private SurfaceView surfaceView;
    /**
     * Intent extra key shared by playvideo and Video_Player.startPlayback, so the URL is written
     * and read under the same constant.
     */
    protected static final String extraKey= null;
    private Handler finishHandler;
    private String macAddress;
    private PlaybackControlView playbackView;
    private f pendingSource;
    private boolean paused = false;
    /**
     * Last source built by playStream; the error callback a(d_2) gives this same object to the
     * player again.
     */
    private com.google.android.exoplayer2.g.h mediaSource;
    /**
     * Reads the whole file into one string in 1024-char chunks, keeping line breaks, so any
     * trailing newline in the file stays in the result.
     */
    public static String readFile(String path) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(
                new FileReader(path));
        char[] buf = new char[1024];
        int numRead=0;
        while((numRead=reader.read(buf)) != -1){
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }
    /**
     * Scans every network interface for one named wlan0 (case-insensitive) and writes its hardware
     * address as lowercase hex pairs joined by colons. Each byte is masked with 0xFF so that a
     * byte of -1 prints as ff rather than a sign-extended value, and six bytes give 17 characters
     * once the trailing colon is dropped. Returns an empty string when there is no wlan0, when it
     * has no hardware address, or when the scan throws.
     */
    public static String getWlanMacAddress() {
        String macSerial = "";
        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                 interfaces.hasMoreElements(); ) {
                NetworkInterface ni = interfaces.nextElement();
                if (ni.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        mac.append(String.format("%02x", b & 0xFF) + ":");
                    }

                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    macSerial = mac.toString();
                }
            }
        } catch (Exception localException) {
        }
        return macSerial;
    }
    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    /**
     * Below API 16 only the window fullscreen flag exists, so only the status bar is hidden. From
     * API 16 the decor view flags hide both the status and navigation bars.
     */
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
     * Builds a track selector around a new bandwidth meter, creates the player from it with f_2.a,
     * registers this activity as its e_2.a listener and binds it to playbackView. The userAgent
     * set here is the one playStream uses.
     */
    public void initPlayer() {
        /* player initialization */

        k bandwidthMeter = new k();
        com.google.android.exoplayer2.i.a.a_2 trackSelectionFactory = new com.google.android.exoplayer2.i.a.a_2(bandwidthMeter);
        trackSelector = new c(trackSelectionFactory);
        player = f_2.a(this, trackSelector, new c_2());
        player.a((e_2.a) this);
        this.playbackView.setPlayer(player);
          userAgent = "Movie_show_player";

    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_main);
        // These activity-private preferences keep the chosen address under mac, with IsSave as the
        // marker, so the choice is made once and later launches reuse it until the app data is
        // cleared.
        prefs = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor =prefs.edit();
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        aspectRatioLayout = findViewById(R.id.aspect_ratio_layout);
        handler = new Handler();
        playbackView = findViewById(R.id.player_view);
        playbackView.requestFocus();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = findViewById(R.id.mywebview);
        homeUrl = getResources().getString(R.string.url3);
        // Wi-Fi is switched on before the wlan0 address is looked up below.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        wifi.getConnectionInfo();
       if(prefs.getBoolean("IsSave",false))
       {
           // getEthernetMac() runs as the default argument even when a value is already saved,
           // because Java evaluates arguments before the call.
           macAddress=prefs.getString("mac",getEthernetMac());
       }
        else {
       // The Wi-Fi address is used only if it is none of 02:00:00:00:00:00, all zeros, undefined
       // or empty; otherwise the eth0 address is saved. Each getWlanMacAddress call in this
       // condition scans the interfaces again.
       if (!getWlanMacAddress().equals("02:00:00:00:00:00") && !getWlanMacAddress().equals("00:00:00:00:00:00") && !getWlanMacAddress().equals("undefined") && !getWlanMacAddress().isEmpty()) {
           macAddress = getWlanMacAddress();
           editor.putString("mac", macAddress);
           editor.putBoolean("IsSave",true);
           editor.commit();
       } else {

           macAddress = getEthernetMac();
           editor.putString("mac", macAddress);
           editor.putBoolean("IsSave",true);
           editor.commit();
       }
       }

        // no eth0 address could be read: fall back to the Android id
        if(macAddress == null || macAddress.isEmpty()){macAddress = getAndroidId();}
        Toast.makeText(getApplicationContext(),macAddress,Toast.LENGTH_LONG).show();
        final WebViewClient webViewClient = new WebViewClient() {
            // Any load error stops and clears the page, goes back one step if there is history,
            // shows a toast with the error code and replaces the page with a black notice. 5000 ms
            // later the toast is cancelled and the activity finishes, so a single failed load
            // closes the whole screen.
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl)
            {
                try {
                    view.stopLoading();
                } catch (Exception e) {}

                try{
                    view.clearView();
                } catch (Exception e) {}

                if(view.canGoBack())
                {
                    view.goBack();
                }
                final Toast toast = Toast.makeText(getApplicationContext(), "Vous ne pourrez peut-être pas accéder à Internet ou à certaines ressources réseau---->"+errorCode, Toast.LENGTH_LONG);
                    toast.show();
               toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);


                finishHandler = new Handler();
                finishHandler.postDelayed(new Runnable() {
                    public void run() {
                        toast.cancel();
             finish();
                    }
                }, 5000);
                view.loadData("<html><body style='background:black;color:#fff'><h5>Vous ne pourrez peut-être pas accéder à Internet ou à certaines ressources réseau" +
                        "</h5></body></html>", "text/html; charset=utf-8", "UTF-8");

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                if (url.contains(".ts")) {
                    playStream(url);
                    handled = true;
                } else if (!Uri.parse(homeUrl).getHost().equals(Uri.parse(url).getHost())) {
                    // the bridge is the portal's alone: other sites are not opened here
                    handled = true;
                }
                return handled;

        }};

        // JavaScript and script-opened windows are enabled for the portal; the app cache and
        // databases live under the app's files directory, in cache and databases.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        final String name = getResources().getString(R.string.name);
        webSettings.setUserAgentString(name);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath()+ "/" +
                "cache");
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath()+ "/" +
                "databases");

            webView.requestFocus(View.FOCUS_DOWN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setDatabaseEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setVerticalScrollBarEnabled(true);
            // The page calls the JsBridge methods through the name JSInterface. These calls arrive
            // on a WebView background thread, so the bridge posts its player calls with
            // runOnUiThread.
            jsBridge = new JsBridge(MainActivity.this);
            webView.addJavascriptInterface(jsBridge, "JSInterface");
            webView.setHorizontalScrollBarEnabled(true);
            webView.getSettings().setAllowFileAccess(false);
            CookieManager.getInstance().setAcceptCookie(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });

    }
    /**
     * Builds a new bandwidth meter and data source factory tagged with userAgent, calls c() and
     * a(false) on the player, then picks the source from the URL text: a URL containing .m3u8 gets
     * the g.b.h source, and any other URL (.ts links included) gets the extractor-based e source.
     * The source is kept in mediaSource for the error callback, then passed to the player,
     * followed by a(true). player must not be null here.
     */
    public void playStream(String url) {

        mediaUri = Uri.parse(url);
        k bandwidthMeter = new k();
        com.google.android.exoplayer2.j.m dataSourceFactory = new com.google.android.exoplayer2.j.m(this,
                u.a(this, userAgent), bandwidthMeter);
        com.google.android.exoplayer2.d.c_2 extractorsFactory = new com.google.android.exoplayer2.d.c_2();
        player.c();
        player.a(false);
        if(url.contains(".m3u8"))
        { mediaSource = new com.google.android.exoplayer2.g.b.h(mediaUri,
                dataSourceFactory, handler, null);
        }
        else {
            mediaSource = new e(mediaUri,
                    dataSourceFactory, extractorsFactory, handler, null);
        }
        player.a(mediaSource);
        player.a(true);
    }
    /**
     * Detaches the surface, passes an empty e_2.c array to b, drops handler's pending messages and
     * calls c(), a(false) and d(). Nulling player then makes the next onResume build a new one
     * through initPlayer.
     */
    public void releasePlayer() {
        player.a((SurfaceHolder) null);
        player.b(new e_2.c[0]);
        handler.removeMessages(0);
        player.c();
        player.a(false);
        player.d();
        mediaUri = null;
        trackSelector = null;
        player = null;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        player.c();
        player.d();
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
    }




    /**
     * The activity is resumed after a new intent is delivered, so onResume finds player null and
     * initPlayer builds a fresh one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        setIntent(intent);
    }

    /**
     * Reads the eth0 address from sysfs, upper-cases it and keeps the first 17 characters (six hex
     * pairs and five colons), which drops anything after them such as a newline. Returns null when
     * the file cannot be read, since only IOException is caught.
     */
    public String getEthernetMac() {
        String filePath = "/sys/class/net/eth0/address";
        String address = null;
        try {
            address = readFile(filePath);
            address = address.toUpperCase().substring(0, 17);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }



    @Override
    public void onStart() {
        super.onStart();



    }

    /**
     * Only Back is handled here. While the WebView has history, the page's own backevent()
     * function runs instead of a normal back step, so the portal decides what Back does. With no
     * history, c() and d() are called on the player and the activity finishes. Returning true
     * stops the default Back handling.
     */
    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    if(webView.canGoBack())
                    { webView.loadUrl("javascript:backevent()");
                    }
                    else {
                        player.c();
                        player.d();
                        finish();
                    }
                    return true;

            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
       if (player == null) { initPlayer(); }

    }


    @Override
    public void a(boolean loading) {

    }

    @Override
    public void a(boolean playWhenReady, int state) {

    }

    /**
     * Gives the last mediaSource from playStream to the player again, with the same c(),
     * a(source), a(true) steps playStream uses.
     */
    @Override
    public void a(d_2 error) {
        player.c();
        player.a(mediaSource);
        player.a(true);
    }

    @Override
    public void a(int width, int height, int rotation, float ratio) {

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
    public class JsBridge {

        Context context;
        JsBridge(Context c) {
            context = c;
        }
        private int index;
        @JavascriptInterface
        public void setIndex(int index)
        {
            this.index=index;
        }
        @JavascriptInterface
        public int getIndex()
        {
            return index;
        }@JavascriptInterface
        public void startVideo(final String url) {
            runOnUiThread(new Runnable() {
                public void run() {
                    playStream(url);
                }
            });
        }
        @JavascriptInterface
        public String getMacadressCable() {
            return macAddress;

        }
        @JavascriptInterface
        public void playvideo(String url) {
            // The URL goes under extraKey, the key Video_Player.startPlayback reads; this activity
            // is not finished and stays below the new one.
            Intent intent = new Intent(getApplicationContext(), Video_Player.class);
            intent.putExtra(MainActivity.extraKey, url);
            startActivity(intent);

        }
        @JavascriptInterface
        public void changeActivity() {
            finish();
        }
        @JavascriptInterface
        public void stopplayer() {
            // Like startVideo, this runs on the UI thread, then calls c() and a(false) on the
            // player.
            runOnUiThread(new Runnable() {
                public void run() {
                    player.c();
                    player.a(false);
                }
            });
        }
        @JavascriptInterface
        public void stopApp() {
            finish();
        }
    }
    JsBridge jsBridge;
    private WebView webView;
}
