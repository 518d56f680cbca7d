/*
 * Drives MainActivity under Robolectric against the OriginServer set up before each test, checking
 * which origin the WebView loads, how the bundled page and the live cache are served, how failures
 * move between origins, and how deep links and outside links are handled. Each test launches the
 * activity through AppHost, calls the WebViewClient callbacks directly and reads results from the
 * WebView shadow, the app's cache directory and the server's request log, whose entries read as
 * method, host and path, then status.
 */
package xyz.torrato.aloai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.OriginServer;

// Origins, live web cache, failover, offline screen and deep links
@RunWith(RobolectricTestRunner.class)
public class OriginsTest {
    /**
     * Origins in the order tried: a failing load goes from ONE to TWO to THREE, and retry returns
     * to ONE.
     */
    static final String ONE = "https://app.origin-one.example";
    static final String TWO = "https://app.origin-two.example";
    static final String THREE = "https://backend.origin-three.example";
    OriginServer server;

    @Before
    public void start() throws Exception {
        // Runs before each test; the returned server is where tests set pages and failing hosts
        // and read the request log.
        server = AppHost.server();
    }

    @Test
    public void firstLoadIsOriginOneServedFromTheBundle() throws Exception {
        MainActivity activity = AppHost.launch(null).get();
        // With no intent, the first load is ONE's root.
        assertEquals(ONE + "/", shadowOf(activity.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A request built with true for any path under ONE, here /c/42, gets the bundled HTML
        // page, which holds chatFeed; the /api/chat request built with false gets null, so the
        // WebView fetches it itself.
        WebResourceResponse page = client.shouldInterceptRequest(activity.webView, AppHost.request(ONE + "/c/42", true));
        assertEquals("text/html", page.getMimeType());
        assertTrue(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8).contains("chatFeed"));
        assertNull(client.shouldInterceptRequest(activity.webView, AppHost.request(ONE + "/api/chat", false)));
    }

    @Test
    public void liveCacheStoresANewIndexKeepsItOn304AndReloadsWhenIdle() throws Exception {
        // The served index differs from the bundled asset only in its heading, so the cached copy
        // can be told apart from the bundle.
        String page = new String(Files.readAllBytes(new File("src/main/assets/www/index.html").toPath()), StandardCharsets.UTF_8)
                .replace("<h1>Alo AI</h1>", "<h1>Alo AI, live</h1>");
        server.pages.put("index.html", page);
        MainActivity activity = AppHost.launch(null).get();
        AppHost.finishLoad(activity, ONE + "/");
        File cached = new File(activity.getCacheDir(), "live_www/index.html");
        // Waits until no update check is in flight and the page has been told
        // onNativeLiveUpdateReady; only then is the cached file compared.
        AppHost.waitFor(() -> !activity.getCheckInFlight().get() && AppHost.ran(activity, "onNativeLiveUpdateReady"));
        assertEquals(page, new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
        // The first fetch of the new index got a full 200 answer.
        assertTrue(server.requests.contains("GET app.origin-one.example/index.html 200"));
        // The page answers the idle check: the new index is shown
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        // Exactly one reload follows the page's true answer.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

        // A forced second check gets 304, and the cached file must still hold the same page
        // afterwards, not be emptied or replaced.
        activity.checkForUpdates(true);
        AppHost.waitFor(() -> server.requests.contains("GET app.origin-one.example/index.html 304") && !activity.getCheckInFlight().get());
        assertEquals(page, new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cacheRefreshFallsBackToOriginTwoWhenOriginOneFails() throws Exception {
        // Origin one answers 503 to every request, so a refresh can only succeed through origin
        // two.
        server.failingHosts.add("app.origin-one.example");
        MainActivity activity = AppHost.launch(null).get();
        activity.checkForUpdates(true);
        AppHost.waitFor(() -> server.requests.contains("GET app.origin-two.example/index.html 200") && !activity.getCheckInFlight().get());
        // Both fetches are in the log: the refresh tried ONE first, then fell back to TWO.
        assertTrue(server.requests.contains("GET app.origin-one.example/index.html 503"));
    }

    @Test
    public void failingOriginMovesToTheNextAndAllFailingShowsOfflineUntilRetry() {
        MainActivity activity = AppHost.launch(null).get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // An HTTP 503 on the page moves the load from ONE to TWO; network errors then move it from
        // TWO to THREE, and an error on THREE, the last origin, hides the WebView behind the
        // offline view.
        client.onReceivedHttpError(activity.webView, AppHost.request(ONE + "/", true), new WebResourceResponse("text/html", "UTF-8", 503, "Unavailable", null, null));
        assertEquals(TWO + "/", shadowOf(activity.webView).getLastLoadedUrl());
        client.onReceivedError(activity.webView, AppHost.request(TWO + "/", true), AppHost.error());
        assertEquals(THREE + "/", shadowOf(activity.webView).getLastLoadedUrl());
        client.onReceivedError(activity.webView, AppHost.request(THREE + "/", true), AppHost.error());
        assertEquals(View.VISIBLE, activity.offlineView.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());

        // Retry restarts at ONE, not at the origin that failed last, and the WebView is shown
        // again only once that load finishes.
        activity.findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, activity.offlineView.getVisibility());
        assertEquals(ONE + "/", shadowOf(activity.webView).getLastLoadedUrl());
        AppHost.finishLoad(activity, ONE + "/");
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void authDeepLinkSavesTheTokenAndThePageGetsIt() {
        // The token arrives URL-encoded: tok%2B1 decodes to tok+1, which is the value stored.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("alora://auth?oauth_token=tok%2B1&redirect=/c/9"));
        MainActivity activity = AppHost.launch(link).get();
        assertEquals("tok+1", activity.getSharedPreferences("AloAiPrefs", Context.MODE_PRIVATE).getString("auth_token", null));
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        // The page gets the token in the fragment, encoded again, with the redirect /c/9 encoded
        // as %2Fc%2F9; the native_oauth_ts value changes per load, so only the prefix and suffix
        // are checked.
        assertTrue(url, url.startsWith(ONE + "/auth/login?native_oauth_ts=") && url.endsWith("#oauth_token=tok%2B1&redirect=%2Fc%2F9"));
        AppHost.finishLoad(activity, url);
        // After the load finishes the token is written to the page's localStorage as a quoted
        // JavaScript string.
        assertTrue(AppHost.ran(activity, "localStorage.setItem('alokpoth_token', \"tok+1\")"));
    }

    @Test
    public void outsideLinksLeaveTheAppAndAllowedHostsStay() {
        MainActivity activity = AppHost.launch(null).get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // false keeps navigation inside the WebView: ai.origin-two.example is allowed though it is
        // not one of the three origins; true means the app opened the link itself with
        // ACTION_VIEW.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, AppHost.request("https://ai.origin-two.example/help", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, AppHost.request("https://elsewhere.example/page", true)));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://elsewhere.example/page", opened.getDataString());
    }
}
