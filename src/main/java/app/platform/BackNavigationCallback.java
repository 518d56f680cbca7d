/*
 * Handles string results of WebView JavaScript evaluations and treats a trimmed, case-insensitive
 * "true" as success. Mode 0 reloads the page after an index update. Any other mode decides back
 * navigation: a result other than "true" means the page did not handle back. In that case the
 * WebView goes back, or, with no history, asks for a second press before finishing the activity.
 */
package app.platform;

import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import kotlin.text.StringsKt;
import xyz.torrato.aloai.MainActivity;
import xyz.torrato.aloai.R;

public final class BackNavigationCallback implements ValueCallback<String> {
    
    public final int mode;
    public final MainActivity activity;

    public BackNavigationCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(String value) {
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                String success = value;
                // The reload runs only while the activity is alive, an index update is pending and
                // neither speech recognition nor custom audio capture is running. Otherwise the
                // result is ignored and indexUpdated stays set.
                if (!activity.isFinishing() 
                    && !activity.isDestroyed() 
                    && activity.indexUpdated 
                    && !activity.speechRecognizerActive 
                    && !activity.customAudioRunning) {
                    if (success != null) {
                        String trimmed = StringsKt.trim((CharSequence) success).toString();
                        if (trimmed != null && trimmed.equalsIgnoreCase("true")) {
                            // Clearing indexUpdated and the failed-origin list first means later
                            // results do not reload again until the flag is set anew.
                            activity.indexUpdated = false;
                            activity.failedOriginIndexes.clear();
                            WebView webView = activity.webView;
                            webView.reload();
                            return;
                        }
                    }
                }
                return;
            }
            default: {
                String handled = value;
                MainActivity activity = this.activity;
                if (handled == null || !StringsKt.trim((CharSequence) handled).toString().equalsIgnoreCase("true")) {
                    WebView webView = activity.webView;
                    if (webView.canGoBack()) {
                        activity.performLightHaptic();
                        webView.goBack();
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Two presses within 2000 ms finish the activity. Presses at 0 and 1500 ms
                        // exit, while a second press at 2500 ms only restarts the window and shows
                        // the toast again.
                        if (currentTimeMillis - activity.lastBackPressMillis < 2000) {
                            activity.finish();
                        } else {
                            activity.lastBackPressMillis = currentTimeMillis;
                            activity.performLightHaptic();
                            Toast.makeText(activity, activity.getString(R.string.toast_back_again), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // When the page handled back itself, only haptic feedback is given.
                    activity.performLightHaptic();
                }
                return;
            }
        }
    }
}
