/*
 * Gathers the setup that tests share. server() hands out one OriginServer, kept in a static field,
 * and empties its pages, failing hosts and recorded requests on every call, so no test sees state
 * left by an earlier one. launch() resets MediaProvider's files, registers the providers, builds
 * MainActivity through setup() and drains the main looper. idle() and waitFor() drive the paused
 * main looper. finishLoad(), request() and error() let tests play the WebView's side of a load by
 * hand.
 */
package xyz.torrato.aloai;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.OriginServer;

// Test helper: the origin stand-in, MainActivity started as Android does, and the WebView's part
// of a page load (Robolectric's WebView loads nothing itself).
final class AppHost {
    /**
     * Started at most once and then reused; server() is synchronized so two callers cannot both
     * start one.
     */
    private static OriginServer server;

    static synchronized OriginServer server() throws Exception {
        if (server == null) server = OriginServer.start();
        server.pages.clear();
        server.failingHosts.clear();
        server.requests.clear();
        return server;
    }

    // The manifest's own providers, which Android creates before the app's first activity
    static void installProviders() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "xyz.torrato.aloai.androidx-startup");
    }

    static ActivityController<MainActivity> launch(android.content.Intent intent) {
        // The files are cleared before the provider is registered, so each launch begins with no
        // saved media.
        MediaProvider.files.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        installProviders();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // setup() takes the activity through create, start and resume. This idle then runs
        // whatever the activity posted to the main looper while doing so.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with a 20 ms sleep each time, about 10 seconds in all. Each round
        // drains the main looper, so callbacks posted from background threads get to run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // One last drain and check after the loop, so a condition met by that final drain still
        // passes.
        idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    // A main-frame load that the WebView completes: started, committed and finished.
    static void finishLoad(MainActivity activity, String url) {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onPageStarted(activity.webView, url, null);
        client.onPageCommitVisible(activity.webView, url);
        client.onPageFinished(activity.webView, url);
        // Lets the activity's posted reactions to the three callbacks run before the test looks.
        idle();
    }

    /**
     * Every request is a GET with a user gesture, no headers and no redirect; only the URL and the
     * main-frame flag vary.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * A host-lookup failure, with the error code and description a WebView gives for a name it
     * cannot resolve.
     */
    static android.webkit.WebResourceError error() {
        return new android.webkit.WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    /**
     * Asks ShadowRecordingWebView whether this activity's WebView ran a script containing part.
     */
    static boolean ran(MainActivity activity, String part) {
        return ShadowRecordingWebView.ran(activity.webView, part);
    }
}
