/*
 * Holds one value handed between two steps: a synchronous activity result on its way to
 * ActionRunnable kind 1, or the Context of an emoji metadata load.
 */
package core;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
