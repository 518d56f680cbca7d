/*
 * Stand-in for the obfuscated row scope that button content runs in.
 */
package y;

public final class x_2 {
    public static final x_2 a = new x_2();
}
