/*
 * Runs live-update and custom-audio steps for MainActivity: kind 0 stops custom audio, passing
 * reloadWebView through as stopCustomAudio's argument, and any other kind tells the page a live
 * update is ready and then optionally refreshes it.
 */
package app.platform;

import android.webkit.WebView;

import xyz.torrato.aloai.MainActivity;

public final class LiveUpdateTask implements Runnable {
    public final int kind;

    public final MainActivity activity;

    public final boolean reloadWebView;

    public LiveUpdateTask(MainActivity activity, boolean reloadWebView, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.reloadWebView = reloadWebView;
    }

    @Override
    public final void run() {
        boolean reload = this.reloadWebView;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0 -> {
                mainActivity.stopCustomAudio(reload);
            }
            default -> {
                // Nothing runs once the activity is finishing or destroyed, or before webView
                // exists, so a late post has no effect.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) return;
                WebView webView = mainActivity.webView;
                if (webView == null) return;
                webView.evaluateJavascript("if (typeof window.onNativeLiveUpdateReady === 'function') window.onNativeLiveUpdateReady();", null);
                if (reload) {
                    mainActivity.applyLiveUpdateIfIdle();
                }
            }
        }
    }
}
