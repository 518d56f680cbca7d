/*
 * Stand-in for the obfuscated holder of the content-colour composition local (black by default).
 */
package F;

public final class o_2 {
    public static final H.N0_2 a = new H.N0_2(new Z.o_2(0xFF000000L));
}
