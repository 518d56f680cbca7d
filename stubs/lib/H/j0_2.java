/*
 * Stand-in for an obfuscated providable composition local: a(value) makes the provided value.
 */
package H;

public class j0_2 extends H_2 {
    public j0_2(Object defaultValue) {
        super(defaultValue);
    }

    public k0_2 a(Object value) {
        return new k0_2(this, value);
    }
}
