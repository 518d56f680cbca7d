/*
 * Robolectric shadow for WebView that records every script passed to evaluateJavascript, in call
 * order, before handing it on to ShadowWebView, which still keeps the last script and its callback
 * for tests. The static helpers fetch that list from a WebView, and ran reports whether any
 * recorded script contains a given substring.
 */
package xyz.torrato.aloai;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

// Host helper: keeps every script the app runs in the page, not only the last one
@Implements(WebView.class)
public class ShadowRecordingWebView extends ShadowWebView {
    public final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    static List<String> scripts(WebView webView) {
        return ((ShadowRecordingWebView) Shadow.extract(webView)).scripts;
    }

    static boolean ran(WebView webView, String part) {
        return scripts(webView).stream().anyMatch(s -> s.contains(part));
    }
}
