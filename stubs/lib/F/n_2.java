/*
 * Stand-in for the obfuscated holder of the colour-scheme composition local.
 */
package F;

public final class n_2 {
    public static final H.N0_2 a = new H.N0_2(null);
}
