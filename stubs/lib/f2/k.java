/*
 * Stand-in for the obfuscated unit value that composable lambdas return.
 */
package f2;

public final class k {
    public static final k a = new k();

    private k() {
    }
}
