/*
 * Stand-in for an obfuscated composition local: a value looked up through the composer, with a
 * default where nothing provides one.
 */
package H;

public class H_2 {
    public final Object defaultValue;

    public H_2(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
