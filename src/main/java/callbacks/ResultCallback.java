/*
 * Receives one parsed activity result from a ResultRegistry.
 */
package callbacks;

public interface ResultCallback {
    void onResult(Object result);
}
