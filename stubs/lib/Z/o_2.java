/*
 * Stand-in for the obfuscated colour value: a holds the colour as ARGB; c is white, g the
 * unspecified colour, and c(a, b) compares two colours.
 */
package Z;

public final class o_2 {
    public static final long c = 0xFFFFFFFFL;
    public static final long g = 16L;
    public final long a;

    public o_2(long value) {
        this.a = value;
    }

    public static boolean c(long first, long second) {
        return first == second;
    }
}
