/*
 * Stand-in for an obfuscated mutable state: a change of value recomposes the screens that show it.
 */
package H;

import java.util.Objects;

public final class Y_2 {
    private volatile Object value;

    public Y_2(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object newValue) {
        if (Objects.equals(value, newValue)) return;
        value = newValue;
        n_2.invalidateAll();
    }
}
