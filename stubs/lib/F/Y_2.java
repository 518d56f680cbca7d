/*
 * Stand-in for the obfuscated holder of the tonal-elevation composition local.
 */
package F;

public final class Y_2 {
    public static final H.j0_2 a = new H.j0_2(new F0.e_2(0f));
}
