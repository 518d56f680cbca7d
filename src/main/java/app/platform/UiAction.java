/*
 * Runs one UI-side step against MainActivity, chosen by kind, usually by evaluating a guarded
 * JavaScript hook in the WebView so the page learns about native speech, network or notification
 * events. Instances are posted to the WebView or UI thread by other callbacks, and each script
 * checks that the page function exists, so a page without the hook ignores it. Other kinds refresh
 * or reload the page, stop speech input, hide the launch veil or adjust the WebView cache mode.
 */
package app.platform;

import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;
import xyz.torrato.aloai.MainActivity;

public final class UiAction implements Runnable {
    /**
     * Picks the action in run; values 0 to 13 have their own branch and any other value runs the
     * network-state sync in default.
     */
    public final int kind;

    public final MainActivity activity;

    public UiAction(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                MainActivity mainActivity = this.activity;
                mainActivity.applyLiveUpdateIfIdle();
            }
            // Unlike most branches, a null webView skips the call instead of throwing, so this can
            // run before webView has been assigned.
            case 1 -> {
                MainActivity mainActivity = this.activity;
                WebView webView = mainActivity.webView;
                if (webView != null) {
                    webView.evaluateJavascript("if (typeof window.onNativeTtsDone === 'function') window.onNativeTtsDone();", null);
                }
            }
            case 2 -> {
                MainActivity mainActivity = this.activity;
                WebView webView = mainActivity.webView;
                // Kotlin's helper throws UninitializedPropertyAccessException, so branches using
                // this pattern fail loudly if webView was never assigned.
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                // Loads the page at the root of currentOrigin by appending a single slash.
                webView.loadUrl(mainActivity.currentOrigin + "/");
            }
            case 3 -> {
                MainActivity mainActivity = this.activity;
                try {
                    // A running custom audio capture is stopped on its own; only otherwise is the
                    // platform recognizer stopped and the page told that speech ended.
                    if (mainActivity.customAudioRunning) {
                        mainActivity.stopCustomAudio(true);
                    } else {
                        if (mainActivity.speechRecognizerActive) {
                            SpeechRecognizer speechRecognizer = mainActivity.speechRecognizer;
                            if (speechRecognizer != null) {
                                speechRecognizer.stopListening();
                            }
                        }
                        mainActivity.stopSpeechRecognizer();
                        WebView webView = mainActivity.webView;
                        if (webView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                        webView.evaluateJavascript("if (typeof window.onNativeSpeechEnd === 'function') window.onNativeSpeechEnd();", null);
                    }
                } catch (Exception exception) {
                    // Errors while stopping speech input are ignored.
                }
            }
            case 4 -> {
                MainActivity mainActivity = this.activity;
                // The flag is read before the refresh and reset in finally, so it returns to false
                // even when refreshWebCache throws; such an exception still propagates out of run.
                AtomicBoolean checkInFlight = mainActivity.getCheckInFlight();
                try {
                    mainActivity.refreshWebCache();
                }
                finally {
                    checkInFlight.set(false);
                }
            }
            case 5 -> {
                MainActivity mainActivity = this.activity;
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                webView.evaluateJavascript("if (typeof syncNotificationUI === 'function') syncNotificationUI();", null);
            }
            // Kinds 6 to 9 differ only in the error text; each reports the error first and then
            // signals speech end, so the page sees both in that order.
            case 6 -> {
                MainActivity mainActivity = this.activity;
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                webView.evaluateJavascript("if (typeof window.onNativeSpeechError === 'function') window.onNativeSpeechError('Microphone permission denied.'); if (typeof window.onNativeSpeechEnd === 'function') window.onNativeSpeechEnd();", null);
            }
            case 7 -> {
                MainActivity mainActivity = this.activity;
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                webView.evaluateJavascript("if (typeof window.onNativeSpeechError === 'function') window.onNativeSpeechError('Audio capture unavailable.'); if (typeof window.onNativeSpeechEnd === 'function') window.onNativeSpeechEnd();", null);
            }
            case 8 -> {
                MainActivity mainActivity = this.activity;
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                webView.evaluateJavascript("if (typeof window.onNativeSpeechError === 'function') window.onNativeSpeechError('Microphone busy.'); if (typeof window.onNativeSpeechEnd === 'function') window.onNativeSpeechEnd();", null);
            }
            case 9 -> {
                MainActivity mainActivity = this.activity;
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                webView.evaluateJavascript("if (typeof window.onNativeSpeechError === 'function') window.onNativeSpeechError('Microphone error.'); if (typeof window.onNativeSpeechEnd === 'function') window.onNativeSpeechEnd();", null);
            }
            case 10 -> {
                MainActivity mainActivity = this.activity;
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                webView.evaluateJavascript("if (typeof window.onNativeSpeechStart === 'function') window.onNativeSpeechStart();", null);
            }
            case 11 -> MainActivity.reportSilence(this.activity);
            case 12 -> {
                MainActivity mainActivity = this.activity;
                View view = mainActivity.launchVeil;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("launchVeil");
                    throw null;
                }
                // The veil is hidden and alpha restored to 1 so a veil that was mid-fade shows fully
                // opaque if made visible again, and veilFading is cleared to match.
                view.setVisibility(View.GONE);
                view.setAlpha(1.0f);
                mainActivity.veilFading = false;
            }
            case 13 -> {
                MainActivity mainActivity = this.activity;
                WebView webView = mainActivity.webView;
                if (webView != null) {
                    // Network is back: normal network loading resumes and the page is told it is
                    // online.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    webView.evaluateJavascript("if (typeof window.onNativeNetworkChanged === 'function') window.onNativeNetworkChanged(true);", null);
                }
                // The update check runs only when resumeCheckNeeded is set, and it runs even when
                // webView is null.
                if (mainActivity.resumeCheckNeeded) {
                    mainActivity.checkForUpdates(false);
                }
            }
            default -> {
                MainActivity mainActivity = this.activity;
                // Example: offline gives cache-first loading and the script
                // onNativeNetworkChanged(false), since the boolean is concatenated into the source
                // as true or false.
                boolean online = mainActivity.isNetworkAvailable();
                WebView webView = mainActivity.webView;
                if (webView != null) {
                    // Offline: prefer cached content.
                    webView.getSettings().setCacheMode(online ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webView.evaluateJavascript("if (typeof window.onNativeNetworkChanged === 'function') window.onNativeNetworkChanged(" + online + ");", null);
                }
            }
        }
    }
}
