/*
 * Stand-in for the obfuscated offset value: two floats packed in a long; b is zero.
 */
package Y;

public final class c_2 {
    public static final long b = 0L;
    public final long a;

    public c_2(long packed) {
        this.a = packed;
    }
}
