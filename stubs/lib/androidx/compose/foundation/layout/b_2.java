/*
 * Stand-in for obfuscated size modifiers: b fills the parent, d asks for a square size in dp.
 */
package androidx.compose.foundation.layout;

public final class b_2 {
    public static final FillElement b = new FillElement(1f);

    public static Object d(Object modifier, float size) {
        return new F0.e_2(size);
    }
}
