/*
 * Activity results keyed by request code. A registered key gets a request code; a launch marks
 * the key as launched, and a result parsed for it is delivered once to its callback, or kept in
 * parsedPendingResults while no callback is registered. Synchronous results and failed
 * IntentSender launches are posted as ActionRunnable kinds 1 and 2.
 */
package registry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.platform.ActionRunnable;
import callbacks.CallbackEntry;
import callbacks.ResultCallback;
import core.ValueHolder;

public final class ResultRegistry {
    public final Map<Integer, String> requestCodeToKey = new HashMap<>();
    public final Map<String, Integer> keyToRequestCode = new HashMap<>();
    public final Map<String, CallbackEntry> keyToCallback = new HashMap<>();
    public final Bundle pendingResults = new Bundle();
    public final Map<String, Object> parsedPendingResults = new HashMap<>();
    public final Set<String> launchedKeys = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextRequestCode = 0x10000;

    public int register(String key, ActivityResultContract<?, ?> contract, ResultCallback callback) {
        Integer requestCode = keyToRequestCode.get(key);
        if (requestCode == null) {
            requestCode = nextRequestCode++;
            keyToRequestCode.put(key, requestCode);
            requestCodeToKey.put(requestCode, key);
        }
        keyToCallback.put(key, new CallbackEntry(callback, contract));
        // A result that arrived while nothing was registered is delivered now.
        if (parsedPendingResults.containsKey(key)) {
            callback.onResult(parsedPendingResults.remove(key));
        }
        return requestCode;
    }

    public void unregister(String key) {
        keyToCallback.remove(key);
    }

    // Marks the key as launched; a result the contract already knows is posted as kind 1.
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void launch(String key, android.content.Context context, Object input) {
        launchedKeys.add(key);
        int requestCode = keyToRequestCode.get(key);
        ActivityResultContract contract = keyToCallback.get(key).contract;
        ActivityResultContract.SynchronousResult synchronous = contract.getSynchronousResult(context, input);
        if (synchronous != null) {
            handler.post(new ActionRunnable(requestCode, 1, this, new ValueHolder(synchronous.getValue())));
        }
    }

    @SuppressWarnings({"rawtypes"})
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = requestCodeToKey.get(requestCode);
        if (key == null) return false;
        CallbackEntry entry = keyToCallback.get(key);
        if (entry == null) {
            pendingResults.putParcelable(key, new androidx.activity.result.ActivityResult(resultCode, data));
            return true;
        }
        if (launchedKeys.remove(key)) {
            entry.callback.onResult(((ActivityResultContract) entry.contract).parseResult(resultCode, data));
        }
        return true;
    }
}
