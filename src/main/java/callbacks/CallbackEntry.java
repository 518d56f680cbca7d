/*
 * A callback registered under a key of a ResultRegistry, with the contract that parses the raw
 * result code and intent for it.
 */
package callbacks;

import androidx.activity.result.contract.ActivityResultContract;

public final class CallbackEntry {
    public final ResultCallback callback;
    public final ActivityResultContract<?, ?> contract;

    public CallbackEntry(ResultCallback callback, ActivityResultContract<?, ?> contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
