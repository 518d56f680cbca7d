/*
 * Steers the main WebView through each page load. Navigation requests become in-app loads,
 * external launches or dropped links, and resource requests for allowed https hosts are answered
 * from the www cache directory or APK assets when a local file matches. The page callbacks share
 * state on MainActivity: loadFailed marks a failed load, pageLoaded marks that a page has
 * finished, failedOriginIndexes records origins tried since the last success, and at most one
 * pending watchdog guards a load. onPageFinished pushes the saved login into localStorage and
 * reads it back, while the error callbacks hand the failed URL to failOver or show the offline
 * state.
 */
package app.platform;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.torrato.aloai.MainActivity;
import xyz.torrato.aloai.R;

/**
 * WebViewClient for the main web view: keeps allowed hosts inside the app and
 * hands other links to external apps, serves bundled pages from local files,
 * syncs the saved login with the page, and reports load failures so the
 * activity can fail over to another origin.
 */
public final class AloWebViewClient extends WebViewClient {

    /**
     * Owning activity whose fields hold the load state shared by these callbacks;
     * shouldInterceptRequest runs off the UI thread and only reads the asset manager and
     * wwwCacheDir from it.
     */
    public final MainActivity activity;

    public AloWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // A URL with no scheme is consumed by returning true, and nothing is opened.
        if (scheme == null) return true;
        scheme = scheme.toLowerCase(Locale.US);

        // Allowed https hosts stay inside the WebView.
        if (scheme.equals("https")) {
            String host = uri.getHost();
            // Only https qualifies for in-app loading, so an http link to an allowed host drops
            // through and is opened by another app.
            if (MainActivity.isAllowedHost(host)) {
                return false; // load in WebView
            }
        }

        if (scheme.equals("https") || scheme.equals("http") ||
            scheme.equals("mailto") || scheme.equals("tel")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Pass Custom Tabs style extras for http(s) links.
                if (scheme.equals("https") || scheme.equals("http")) {
                    Bundle extras = new Bundle();
                    // The SESSION key must be present, even with a null binder, for a Custom Tabs
                    // capable browser to open the link as a custom tab; the other extras set a
                    // black toolbar and the title and share options.
                    extras.putBinder("android.support.customtabs.extra.SESSION", null);
                    extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", Color.parseColor("#000000"));
                    extras.putInt("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                    extras.putInt("android.support.customtabs.extra.SHARE_MENU_ITEM", 2);
                    intent.putExtras(extras);
                }
                // Throws when no app can handle the intent; the catch retries without extras and
                // only logs if that also fails, so no exception leaves this callback.
                activity.startActivity(intent);
            } catch (Exception e) {
                // Fallback: try a plain ACTION_VIEW so the link still leaves the WebView.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception inner) {
                    Log.w("AloAI", "Could not launch external URL: " + uri, inner);
                }
            }
        }
        // True in every branch that reaches here, so the WebView never loads a link that was
        // launched externally or dropped.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only real navigations are tracked; about:blank / data: / chrome-error:
        // are placeholder or error pages.
        if (url != null && !url.equals("about:blank")) {
            if (!url.startsWith("data:") && !url.startsWith("chrome-error:")) {
                // The error callbacks set loadFailed; clearing it for each real navigation lets
                // onPageFinished do its work for this new load.
                activity.loadFailed = false;
                // Remember which origin this load attempt uses.
                int startedIndex = MainActivity.originIndexForUrl(url);
                // Each started load records its origin in failedOriginIndexes; onPageFinished
                // clears the set on success, so entries left behind are origins tried without
                // finishing.
                if (startedIndex >= 0) {
                    activity.failedOriginIndexes.add(startedIndex);
                }
                // Cancelling before arming means a watchdog from an earlier load cannot fire
                // during this one and at most one is pending.
                activity.cancelPendingWatchdog();
                int originIdx = MainActivity.originIndexForUrl(url);
                // A watchdog is armed only for a known origin that is not the last entry of
                // ALLOWED_ORIGINS and only while isNetworkAvailable reports a network; the last
                // origin and offline loads get none.
                if (originIdx >= 0 && originIdx < MainActivity.ALLOWED_ORIGINS.size() - 1
                    && activity.isNetworkAvailable()) {
                    // Arm a watchdog for this load.
                    long budgetMs = (originIdx == MainActivity.ALLOWED_ORIGINS.size() - 1)
                        ? 55000L
                        : 7000L;
                    // Kept in pendingWatchdog so the commit, finish and error callbacks can cancel
                    // it before it fires.
                    ActionRunnable watchdog = new ActionRunnable(originIdx, 0, activity, url);
                    activity.pendingWatchdog = watchdog;
                    activity.mainHandler.postDelayed(watchdog, budgetMs);
                }
            }
        }
        // Mark the page as running inside the Android app and hide the
        // app-download prompts as early as possible.
        final String earlyAndroidFlagsJs =
            "(function(){\n" +
            "    window.isAndroidApp = true;\n" +
            "    if (document.documentElement) document.documentElement.classList.add('is-android-app');\n" +
            "    if (document.body) document.body.classList.add('is-android-app');\n" +
            "    var s = document.getElementById('alo-android-early-style');\n" +
            "    if (!s) {\n" +
            "        s = document.createElement('style');\n" +
            "        s.id = 'alo-android-early-style';\n" +
            "        s.textContent = '.android-only-hide,#heroAppDownloadBanner,#drawerDownloadAppWrap,#brandMenuDownloadAppBtn,#appDownloadModalOverlay,.hero-app-banner{display:none!important;visibility:hidden!important;height:0!important;margin:0!important;padding:0!important;}';\n" +
            "        (document.head || document.documentElement).appendChild(s);\n" +
            "    }\n" +
            "})();";
        // Runs for every started page, placeholders included; the id check keeps the style from
        // being added twice, and the null checks cover a head or body that does not exist yet when
        // the page starts.
        view.evaluateJavascript(earlyAndroidFlagsJs, null);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        // The main-frame page committed and is visible, so a real page arrived.
        activity.cancelPendingWatchdog();
        // The null check must come first because isBlank reads the string; placeholder URLs still
        // cancel the watchdog above but do not set resumeCheckNeeded, lift the veil or check for
        // updates.
        if (url != null && !isBlank(url) && !url.equals("about:blank")
            && !url.startsWith("data:") && !url.startsWith("chrome-error:")) {
            activity.resumeCheckNeeded = true;
            activity.fadeOutLaunchVeil();
            activity.checkForUpdates(false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Stops the pull-to-refresh spinner on every finish, error pages included, before any of
        // the checks below can return.
        activity.swipeRefresh.setRefreshing(false);

        // Skip error placeholder pages and pages that finished after a load error.
        if (!activity.loadFailed && url != null
            && !isBlank(url) && !url.equals("about:blank")
            && !url.startsWith("data:") && !url.startsWith("chrome-error:")) {
            // A URL that matches no origin gives -1 and passes the next check, so it still gets
            // the scripts and login sync; only a finish from a different known origin is dropped.
            // Example: with currentOrigin at index 0, a late finish for index 1 returns without
            // touching any state.
            int onFinishOriginIdx = MainActivity.originIndexForUrl(url);
            // Ignore a known origin that is not the current one.
            if (onFinishOriginIdx >= 0
                && onFinishOriginIdx != MainActivity.originIndexForUrl(activity.currentOrigin)) {
                return;
            }
            // Cancelled here as well as at commit, so a finish without a visible commit still
            // stops the watchdog.
            activity.cancelPendingWatchdog();

            // Flag the page as the Android app, drop the download banner and
            // tint the system bars after the page's theme.
            final String POST_READY_JS =
                "(function(){\n" +
                "    window.isAndroidApp = true;\n" +
                "    if (document.documentElement) document.documentElement.classList.add('is-android-app');\n" +
                "    if (document.body) document.body.classList.add('is-android-app');\n" +
                "    var b = document.getElementById('heroAppDownloadBanner');\n" +
                "    if (b) b.remove();\n" +
                "    try {\n" +
                "        var meta = document.querySelector('meta[name=\"theme-color\"]');\n" +
                "        var eff = document.documentElement ? document.documentElement.getAttribute('data-theme') : 'dark';\n" +
                "        var fallbackBg = eff === 'light' ? '#ffffff' : (eff === 'eyecare' ? '#f5eedc' : '#000000');\n" +
                "        var bg = (meta && meta.content) || fallbackBg;\n" +
                "        if (window.AloAI && window.AloAI.setSystemBarsTheme) {\n" +
                "            window.AloAI.setSystemBarsTheme(eff === 'light' || eff === 'eyecare', bg);\n" +
                "        }\n" +
                "    } catch(e){}\n" +
                "})();";
            // The bar colour falls back by data-theme: light gives #ffffff, eyecare #f5eedc and
            // anything else #000000, while a theme-color meta content wins over all three.
            // Example: data-theme eyecare with no meta calls setSystemBarsTheme(true, '#f5eedc');
            // a missing documentElement counts as dark.
            view.evaluateJavascript(POST_READY_JS, null);

            // Sync login token from SharedPreferences to localStorage
            SharedPreferences prefs = activity.getSharedPreferences("AloAiPrefs", Context.MODE_PRIVATE);
            // The token defaults to null and the profile fields to an empty string, so only the
            // token decides whether a restore is attempted.
            String savedToken = prefs.getString("auth_token", null);
            String savedName = prefs.getString("user_name", "");
            String savedEmail = prefs.getString("user_email", "");
            String savedPlan = prefs.getString("user_plan", "");

            if (savedToken != null && !isBlank(savedToken)) {
                // JSONObject.quote wraps each value in double quotes and escapes quotes,
                // backslashes and control characters, so it can be spliced into the script as a
                // JavaScript string literal.
                String safeToken = JSONObject.quote(savedToken);
                String safeLegacyName = JSONObject.quote(savedName);
                String safeAccountName = JSONObject.quote(savedName);
                String safeEmail = JSONObject.quote(savedEmail);
                JSONObject userObject = new JSONObject();
                try {
                    userObject.put("name", savedName);
                    userObject.put("email", savedEmail);
                } catch (JSONException e) {
                    // put only throws for a null key or a non-finite number, neither of which
                    // occurs here; the checked exception is rethrown unchecked.
                    throw new RuntimeException(e);
                }
                // The user object is serialized and then quoted again, so localStorage holds its
                // JSON text, which saveAuthJs later reads back with JSON.parse.
                String safeUserJson = JSONObject.quote(userObject.toString());
                StringBuilder sb = new StringBuilder();
                // Writes happen only when the page has no token yet, so a login made in the page
                // is not overwritten by the saved one; the sync and refresh hooks run only in that
                // branch and only if the page defines them.
                sb.append("(function(){ try { if (!localStorage.getItem('alokpoth_token')) {");
                sb.append("localStorage.setItem('alokpoth_token', ").append(safeToken).append(");");
                // The same saved name is written under both the account_name and the name keys.
                sb.append("localStorage.setItem('alokpoth_account_name', ").append(safeAccountName).append(");");
                sb.append("localStorage.setItem('alokpoth_name', ").append(safeLegacyName).append(");");
                sb.append("localStorage.setItem('alokpoth_email', ").append(safeEmail).append(");");
                sb.append("localStorage.setItem('alokpoth_user', ").append(safeUserJson).append(");");
                // Plan keys are written only for a non-blank saved plan; otherwise any plan keys
                // already in localStorage are left as they are.
                if (!isBlank(savedPlan)) {
                    String safePlan = JSONObject.quote(savedPlan);
                    sb.append("localStorage.setItem('alokpoth_current_plan', ").append(safePlan).append(");");
                    sb.append("localStorage.setItem('alokpoth_user_plan', ").append(safePlan).append(");");
                    sb.append("localStorage.setItem('alokpoth_plan', ").append(safePlan).append(");");
                }
                sb.append("if (typeof syncUserUI === 'function') syncUserUI();");
                sb.append("if (typeof refreshUserFromServer === 'function') refreshUserFromServer();");
                sb.append("} } catch(e){} })();");
                view.evaluateJavascript(sb.toString(), null);
            }

            // Persist localStorage auth token → SharedPreferences so it survives restarts
            String saveAuthJs =
                "(function(){\n" +
                "    try {\n" +
                "        var t = localStorage.getItem('alokpoth_token');\n" +
                "        if (t && window.AloAI && window.AloAI.saveAuth) {\n" +
                "            var u = {};\n" +
                "            try { u = JSON.parse(localStorage.getItem('alokpoth_user') || '{}') || {}; } catch(err){}\n" +
                "            var n = u.name || localStorage.getItem('alokpoth_account_name') || localStorage.getItem('alokpoth_name') || '';\n" +
                "            var e = u.email || localStorage.getItem('alokpoth_email') || '';\n" +
                "            var p = (u.subscription && u.subscription.plan_name) || localStorage.getItem('alokpoth_current_plan') || localStorage.getItem('alokpoth_user_plan') || 'Free';\n" +
                "            window.AloAI.saveAuth(t, n, e, p);\n" +
                "        } else if (!t && window.AloAI && window.AloAI.clearAuth) {\n" +
                "            window.AloAI.clearAuth();\n" +
                "        }\n" +
                "    } catch(err){}\n" +
                "})();";
            // Posted after the restore script, this reads the login back with fallbacks: the name
            // comes from the user object, then account_name, then name; the plan from
            // subscription.plan_name, then current_plan, then user_plan, else 'Free'. A page with
            // no token calls clearAuth, so logging out in the page also clears the saved login.
            view.evaluateJavascript(saveAuthJs, null);

            // Switch to the confirmed-good origin for future loads.
            int confirmedIdx = MainActivity.originIndexForUrl(url);
            if (confirmedIdx >= 0) {
                // Only a URL on a known origin moves currentOrigin; any other allowed URL leaves
                // it unchanged.
                activity.currentOrigin = (String) MainActivity.ALLOWED_ORIGINS.get(confirmedIdx);
            }
            // A real origin has loaded, so the attempted-origin record starts over.
            activity.failedOriginIndexes.clear();

            // A successful page load proves the network is up: leave the
            // offline screen and show the live app.
            activity.pageLoaded = true;
            // pageLoaded, set just above, makes later main-frame errors show a toast or stay
            // quiet instead of the offline screen.
            activity.showOfflineState(false);
            activity.fadeOutLaunchVeil();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of subresources such as images or scripts never trigger failover; only the main
        // document's error does.
        if (!request.isForMainFrame()) return;

        Uri failedUri = request.getUrl();
        // Both sides reduce to origin indexes, so an error from a stale origin, for example index
        // 1 while currentOrigin is index 0, is ignored.
        String failedUrl = failedUri != null ? failedUri.toString() : null;

        // Only errors for the current origin matter.
        if (MainActivity.originIndexForUrl(failedUrl) != MainActivity.originIndexForUrl(activity.currentOrigin)) return;

        Log.e("AloAI", "Page load error on " + failedUrl + ": " + error.getDescription());

        // Setting loadFailed makes onPageFinished skip the error page that follows, and
        // cancelling the watchdog keeps it from firing for a load that has already failed.
        activity.loadFailed = true;
        activity.cancelPendingWatchdog();
        if (activity.failOver(failedUrl)) return;
        // No other origin to try: show the offline state, or a toast if a
        // page has already loaded.
        activity.failedOriginIndexes.clear();
        // Clearing failedOriginIndexes lets a later retry start over with every origin;
        // pageLoaded separates an error after a page has loaded, which only gets a toast, from
        // one before any load, which gets the offline screen.
        if (activity.pageLoaded) {
            Toast.makeText(activity, activity.getString(R.string.error_loading_alo_ai), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.showOfflineState(true);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (!request.isForMainFrame()) return;

        Uri failedUri = request.getUrl();
        String failedUrl = failedUri != null ? failedUri.toString() : null;

        // Same origin gate as onReceivedError.
        if (MainActivity.originIndexForUrl(failedUrl) != MainActivity.originIndexForUrl(activity.currentOrigin)) return;

        // Example: 503 fails over; 404 fails over only while pageLoaded is false; 403, or 404
        // after a page has loaded, returns without any action.
        int status = errorResponse.getStatusCode();
        // Fail over on 5xx, and on 404 only before any page has loaded.
        if (status < 500) {
            if (status != 404 || activity.pageLoaded) {
                return;
            }
        }

        Log.e("AloAI", "HTTP " + status + " on " + failedUrl + ", failing over if available");

        activity.loadFailed = true;
        activity.cancelPendingWatchdog();
        if (activity.failOver(failedUrl)) return;
        activity.failedOriginIndexes.clear();
        // Unlike onReceivedError, a late HTTP error that cannot fail over shows no toast; the
        // offline screen appears only when no page has loaded yet.
        if (!activity.pageLoaded) {
            activity.showOfflineState(true);
        }
    }

    /**
     * Serves the bundled www/ pages and files for allowed https hosts from local
     * storage. Known HTML pages are read from the www cache directory when a
     * valid copy exists there, else from the APK assets; anything that cannot be
     * mapped to a local file goes to the network.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // GET-only: every other method goes to the network unchanged.
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        // Returning null at any point below hands the request to the network unchanged.
        Uri url = request.getUrl();
        if (url == null) return null;
        String scheme = url.getScheme();
        if (scheme == null) return null;
        scheme = scheme.toLowerCase(Locale.US);
        String host = url.getHost();
        if (host == null) return null;
        host = host.toLowerCase(Locale.US);

        // The lowercasing above makes the scheme and host checks case-insensitive; the two extra
        // mirror hosts are intercepted even though they are not checked by isAllowedHost.
        if (!scheme.equals("https")) return null;
        // Only intercept traffic for hosts we'd allow inside the WebView.
        if (!MainActivity.isAllowedHost(host)
            && !host.equals("mirror-github.example")
            && !host.equals("mirror-gitlab.example")) return null;

        // A URL without a path is treated as the root, so it maps to index.html.
        String safePath = url.getPath();
        if (safePath == null) safePath = "/";
        // Server routes, downloads and the service worker always go to the network.
        if (safePath.startsWith("/api/")
            || safePath.equals("/api")
            || safePath.startsWith("/chat/")
            || safePath.startsWith("/socket.io")
            || safePath.startsWith("/.well-known/")
            || safePath.startsWith("/auth/google")
            || safePath.startsWith("/auth/discord")
            || safePath.startsWith("/owner")
            || safePath.startsWith("/admin")
            || safePath.equals("/sw.js")
            || safePath.regionMatches(true, safePath.length() - 4, ".apk", 0, 4)
            || safePath.regionMatches(true, safePath.length() - 4, ".ipa", 0, 4)) {
            // The .apk and .ipa checks ignore case; for a path shorter than four characters the
            // negative offset makes regionMatches return false rather than throw, so "/" is not
            // excluded.
            return null;
        }

        // Reduce the URL to the bundled asset name we have locally.
        // Folder routes ("/c/<id>", "/g/<id>", "/share/<token>",
        // "/settings/*") all collapse to their owning HTML.
        String localName = mapPathToWwwAssetName(safePath);
        // Example: "/c/abc" becomes index.html and "/img/logo.png" becomes img/logo.png; a path
        // holding ".." or under server/ maps to null and goes to the network.
        if (localName == null) return null;

        String mime = mimeTypeForFileName(localName);
        // Text-like types get UTF-8 and binary types a null encoding.
        String encoding = mime.startsWith("text/")
            || mime.equals("application/json")
            || mime.equals("application/javascript")
            || mime.equals("image/svg+xml")
            ? "UTF-8"
            : null;

        // Known HTML pages are served with `no-store` so the WebView HTTP cache
        // never hides a newer local copy.
        boolean isWwwDoc = localName.toLowerCase(Locale.US).endsWith(".html")
            && MainActivity.PAGE_FILE_SET.contains(localName);

        // HTML pages: prefer a valid copy in the www cache directory, else fall
        // back to assets/www/<file>.
        if (isWwwDoc) {
            // The cached copy is used only if isHtmlFile accepts it; otherwise, or if opening it
            // throws, the bundled asset below is served.
            File wwwDir = activity.getWwwCacheDir();
            File cached = new File(wwwDir, localName);
            if (MainActivity.isHtmlFile(cached)) {
                try {
                    InputStream in = new BufferedInputStream(new FileInputStream(cached));
                    return new WebResourceResponse(
                        mime,
                        encoding,
                        200,
                        "OK",
                        Collections.singletonMap("Cache-Control", "no-store"),
                        in);
                } catch (Exception cacheError) {
                    // Cached file could not be opened — fall through to the
                    // bundled asset below.
                }
            }
        }

        WebResourceResponse response = null;
        try {
            // Non-page files never consult the cache directory and come straight from assets/www;
            // their three-argument response carries no extra headers.
            InputStream in = activity.getAssets().open("www/" + localName);
            if (isWwwDoc) {
                response = new WebResourceResponse(
                    mime,
                    encoding,
                    200,
                    "OK",
                    Collections.singletonMap("Cache-Control", "no-store"),
                    in);
            } else {
                response = new WebResourceResponse(mime, encoding, in);
            }
        } catch (Exception assetError) {
            // Asset missing from the APK — let the network handle it.
        }
        // Null when the asset is missing, which sends the request to the network.
        return response;
    }

    /** Maps a request path to the name of a bundled www/ file, or null if none applies. */
    private static String mapPathToWwwAssetName(String path) {
        // Matching is exact and case-sensitive: "/Login" misses every named route and reaches the
        // generic rule as "Login", and "/settings/x" maps to index.html.
        if (path.equals("/") || path.equals("/index") || path.equals("/index.html")
            || path.startsWith("/c/") || path.startsWith("/g/")
            || path.startsWith("/share/") || path.equals("/settings")
            || path.startsWith("/settings/")) {
            return "index.html";
        }
        if (path.equals("/auth/login") || path.equals("/auth/signup")
            || path.equals("/login") || path.equals("/signup")
            || path.equals("/login.html")) {
            return "login.html";
        }
        if (path.equals("/pricing") || path.equals("/plans") || path.equals("/plans.html")) {
            return "plans.html";
        }
        if (path.equals("/checkout") || path.equals("/checkout.html")) {
            return "checkout.html";
        }
        if (path.equals("/account") || path.equals("/account.html")) {
            return "account.html";
        }
        if (path.equals("/profile") || path.equals("/profile.html")) {
            return "profile.html";
        }
        if (path.equals("/security") || path.equals("/security.html")) {
            return "security.html";
        }
        if (path.equals("/personalization") || path.equals("/personalization.html")) {
            return "personalization.html";
        }
        if (path.equals("/help") || path.equals("/help.html")) {
            return "help.html";
        }
        if (path.equals("/redeem") || path.equals("/redeem.html")) {
            return "redeem.html";
        }
        if (path.equals("/download") || path.equals("/download.html")) {
            return "download.html";
        }
        if (path.equals("/404") || path.equals("/404.html")) {
            return "404.html";
        }
        // Any other path: drop the leading slashes and use the rest as the
        // file name, refusing empty names, parent references and server files.
        int start = 0;
        // Example: "//app.js" gives "app.js", while "//" leaves an empty name and returns null.
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        String name = path.substring(start);
        // Any ".." is refused, even inside a file name such as "a..b.js".
        if (name.length() == 0 || name.contains("..") || name.startsWith("server/")) {
            return null;
        }
        return name;
    }

    /** MIME type picked from the file name's extension. */
    private static String mimeTypeForFileName(String fileName) {
        // The extension match ignores case; anything unlisted, such as "font.woff2", becomes
        // application/octet-stream and then gets a null encoding.
        String lower = fileName.toLowerCase(Locale.US);
        if (lower.endsWith(".html")) {
            return "text/html";
        } else if (lower.endsWith(".json")) {
            return "application/json";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".svg")) {
            return "image/svg+xml";
        } else if (lower.endsWith(".ico")) {
            return "image/x-icon";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        } else if (lower.endsWith(".js")) {
            return "application/javascript";
        } else if (lower.endsWith(".css")) {
            return "text/css";
        }
        return "application/octet-stream";
    }

    /** True when the text is empty or holds only whitespace. */
    private static boolean isBlank(String text) {
        // text must not be null, which callers check first, and an empty string returns true.
        // Testing both isWhitespace and isSpaceChar makes a no-break space, which isWhitespace
        // rejects, count as blank.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                return false;
            }
        }
        return true;
    }

}
