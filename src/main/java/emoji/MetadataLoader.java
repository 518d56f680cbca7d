/*
 * Loads emoji metadata and reports to the callback.
 */
package emoji;

public interface MetadataLoader {
    void load(ExecutorCallback callback);
}
