/*
 * Hands a result, with the index it belongs to, to its receiver (ActionRunnable's default kind).
 */
package handlers;

import java.io.Serializable;

public final class ResultHandler {
    public interface Receiver {
        void deliverResult(int index, Serializable result);
    }

    public final Receiver receiver;

    public ResultHandler(Receiver receiver) {
        this.receiver = receiver;
    }
}
