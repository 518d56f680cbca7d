/*
 * Stand-in for obfuscated colour and shape helpers: b makes a colour from ARGB, a is the
 * rectangle shape.
 */
package Z;

public final class A_2 {
    public static final Z1.e_2 a = new Z1.e_2() {
    };

    public static long b(long argb) {
        return argb;
    }
}
