/*
 * Checks MainActivity's work with Android services under Robolectric: the launch veil and status
 * bar colour, pull-to-refresh, back handling, network callbacks, file picking, web permission
 * requests, image downloads and the load watchdog. Each test starts from an activity launched in
 * the before-method against the AppHost server, plays the platform's side by calling the
 * registered client, listener or callback directly, and lets queued main-looper work run where a
 * result depends on it. Results are read from shadows, from toasts and from MediaProvider's shared
 * file map.
 */
package xyz.torrato.aloai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// MainActivity's jobs through the platform classes it is joined to
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        AppHost.server();
        activity = AppHost.launch(null).get();
    }

    @Test
    public void startShowsTheVeilInThePageColourAndLiftsItOnLoad() {
        assertEquals(View.VISIBLE, activity.launchVeil.getVisibility());
        // Before the page loads, the status bar is opaque white.
        assertEquals(0xFFFFFFFF, activity.getWindow().getStatusBarColor());
        AppHost.finishLoad(activity, OriginsTest.ONE + "/");
        // The veil is not removed at once on load; the test advances the main looper by 500 ms
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, activity.launchVeil.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsOnlyFromTheTop() throws Exception {
        // The page turns pull-to-refresh on through the AloAI JavaScript bridge; the check follows
        // an idle of the main looper, where the change takes effect.
        WebAppInterface bridge = (WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("AloAI");
        bridge.setPullToRefreshEnabled(true);
        AppHost.idle();
        assertTrue(activity.swipeRefresh.isEnabled());
        // canChildScrollUp follows the WebView's scroll offset, so at 200 px down a pull scrolls
        // the page instead of refreshing.
        activity.webView.scrollTo(0, 200);
        assertTrue(activity.swipeRefresh.canChildScrollUp());
        activity.webView.scrollTo(0, 0);
        assertFalse(activity.swipeRefresh.canChildScrollUp());
        // SwipeRefreshLayout keeps its listener in the private field mListener; reflection reaches
        // it so a refresh can be fired without a gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefresh)).onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void backAsksThePageThenGoesBackOrExitsOnASecondPress() {
        // Every back press first runs onNativeBack in the page; a true answer means the page
        // handled it and the activity stays.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("onNativeBack"));
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(activity.isFinishing());

        // With history and a false answer, the WebView goes back once.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        // Without history, the first false answer shows the back-again toast and keeps the
        // activity; the next press finishes it, even when the page's answer is null.
        shadowOf(activity.webView).setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(activity.getString(R.string.toast_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkChangesReachThePage() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Takes the callback the activity registered and calls it as the system would.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        callback.onAvailable(connectivity.getActiveNetwork());
        AppHost.idle();
        assertTrue(AppHost.ran(activity, "onNativeNetworkChanged(true)"));
        // Losing the network sets LOAD_DEFAULT; setting LOAD_CACHE_ONLY first makes that change
        // visible.
        activity.webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ONLY);
        callback.onLost(connectivity.getActiveNetwork());
        AppHost.idle();
        assertEquals(android.webkit.WebSettings.LOAD_DEFAULT, activity.webView.getSettings().getCacheMode());
    }

    @Test
    public void fileChooserReturnsThePickedFile() {
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        ValueCallback<Uri[]> callback = picked::set;
        WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();
        // true tells the WebView the app has taken the chooser and will answer the callback later.
        assertTrue(client.onShowFileChooser(activity.webView, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The page's own intent is wrapped in a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Uri file = Uri.parse("content://media/picked/7");
        // -1 is Activity.RESULT_OK; the picked URI comes back as the intent's data.
        shadowOf(activity).receiveResult(started.intent, -1, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked.get());
        // Once answered, the activity drops its stored callback.
        assertNull(activity.filePathCallback);
    }

    @Test
    public void webPermissionRequestAsksForTheMicrophoneAndGrantsWhatIsHeld() {
        AtomicReference<String[]> granted = new AtomicReference<>();
        PermissionRequest request = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(OriginsTest.ONE); }
            // The page asks for both audio and video capture.
            @Override public String[] getResources() { return new String[]{RESOURCE_AUDIO_CAPTURE, RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted.set(resources); }
            @Override public void deny() { granted.set(new String[0]); }
        };
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(request);
        AppHost.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only RECORD_AUDIO is requested, though video was also asked for.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // The permission is granted before the result is delivered; 0 is PERMISSION_GRANTED, and
        // the page then receives audio capture alone.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        AppHost.idle();
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, granted.get());
    }

    @Test
    public void dataImageDownloadIsSaved() {
        // The data URL is written through MediaProvider, whose first file must then hold 8 bytes,
        // and the toast shows the success text and a name beginning Alora_.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("data:image/png;base64,iVBORw0KGgo=", "ua", null, "image/png", 8);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.image_saved_successfully) + ": Alora_"));
        java.io.File saved = MediaProvider.files.values().iterator().next();
        assertEquals(8, saved.length());
    }

    @Test
    public void stalledLoadFailsOverWhenTheWatchdogFires() {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A load that starts and never finishes; after 8 s on the main looper the same path, /c/1,
        // is loaded from origin two.
        client.onPageStarted(activity.webView, OriginsTest.ONE + "/c/1", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(OriginsTest.TWO + "/c/1", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
