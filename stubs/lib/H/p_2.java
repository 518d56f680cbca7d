/*
 * Stand-in for obfuscated composition helpers: I passes changed flags on, b provides composition
 * locals around content, B makes a mutable state.
 */
package H;

public final class p_2 {
    public static int I(int changed) {
        return changed;
    }

    public static void b(k0_2[] values, kotlin.jvm.functions.Function2<Object, Object, Object> content, n_2 composer, int changed) {
        composer.provide(values, () -> content.invoke(composer, 1));
    }

    public static Y_2 B(Object value) {
        return new Y_2(value);
    }
}
