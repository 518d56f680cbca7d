/*
 * Stand-in for the obfuscated dark colour-scheme tokens, as ARGB.
 */
package G;

public final class b_2 {
    public static final long a = 0xFF601410L, b = 0xFF381E72L, c = 0xFF4F378BL, d = 0xFFEADDFFL, e = 0xFFE6E0E9L,
            f = 0xFF690005L, g = 0xFFFFDAD6L, h = 0xFF4A4458L, i = 0xFFE8DEF8L, j = 0xFFEFB8C8L, k = 0xFF1D1B20L,
            l = 0xFFCAC4D0L, m = 0xFFFFD8E4L, n = 0xFF633B48L, o = 0xFF938F99L, p = 0xFF49454FL, q = 0xFF6750A4L,
            r = 0xFF000000L, s = 0xFF332D41L, t = 0xFF4A2532L, u = 0xFF3B383EL, v = 0xFF141218L, w = 0xFF1D1B20L,
            x = 0xFF211F26L, y = 0xFF2B2930L, z = 0xFF36343BL, A = 0xFF0F0D13L, B = 0xFFCCC2DCL, C = 0xFF492532L,
            D = 0xFF36343BL;
}
