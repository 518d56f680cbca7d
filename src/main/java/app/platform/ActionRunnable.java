/*
 * Runs one of four result or timeout actions chosen by kind, and payload, extra and index mean
 * different things in each. Kind 0 checks a page load timeout and moves to the next origin. Kinds
 * 1 and 2 deliver activity results through a ResultRegistry keyed by request code. Any other kind
 * passes index and extra to a ResultHandler's receiver.
 */
package app.platform;

import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;
import android.webkit.WebView;

import java.io.Serializable;

import callbacks.CallbackEntry;
import callbacks.ResultCallback;
import core.ValueHolder;
import handlers.ResultHandler;
import registry.ResultRegistry;
import xyz.torrato.aloai.MainActivity;

public final class ActionRunnable implements Runnable {

    public final int kind;

    public final Object payload;

    public final int index;

    public final Object extra;

    public ActionRunnable(int index, int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.index = index;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int progress = 0;
        Object extra = this.extra;
        int index = this.index;
        Object payload = this.payload;

        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) payload;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    try {
                        WebView webView = activity.webView;
                        // If getProgress throws, progress stays 0 and the fallback below is taken.
                        progress = webView.getProgress();
                    } catch (Exception ignored) {}

                    // Below 35 percent the load counts as stalled: progress 20 switches origin,
                    // while progress 80 leaves the page loading.
                    if (progress < 35) {
                        String origin = (String) extra;
                        Log.w("AloAI", "Load timeout on origin[" + index + "] (" + origin + "), falling back to next domain...");
                        activity.failOver(origin);
                    }
                }
                return;
            }
            case 1: {
                ResultRegistry registry = (ResultRegistry) payload;
                
                Serializable action = (Serializable) ((ValueHolder) extra).value;
                String key = registry.requestCodeToKey.get(index);
                if (key != null) {
                    CallbackEntry stored = registry.keyToCallback.get(key);
                    ResultCallback callback = (stored != null ? stored.callback : null);

                    // With no registered callback, the result is stored in parsedPendingResults
                    // and the key's entry in pendingResults is removed.
                    if (callback == null) {
                        registry.pendingResults.remove(key);
                        registry.parsedPendingResults.put(key, action);
                    } else {
                        // Delivery happens only if the key was still in launchedKeys. Removing it
                        // means a result is delivered at most once per launch.
                        if (registry.launchedKeys.remove(key)) {
                            callback.onResult(action);
                        }
                    }
                }
                return;
            }
            case 2: {
                ResultRegistry registry = (ResultRegistry) payload;
                IntentSender.SendIntentException sendException = (IntentSender.SendIntentException) extra;
                // A failed IntentSender launch is reported as result code 0, with an intent
                // carrying the exception, so the caller receives it through the normal result
                // path.
                registry.dispatchResult(index, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendException));
                return;
            }
            default: {
                ResultHandler handler = (ResultHandler) payload;
                handler.receiver.deliverResult(index, (Serializable) extra);
            }
        }
    }
}
