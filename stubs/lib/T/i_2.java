/*
 * Stand-in for the obfuscated empty modifier.
 */
package T;

public final class i_2 {
    public static final i_2 a = new i_2();
}
