/*
 * Stand-in for the obfuscated theme composable: provides the colour scheme, with its onSurface
 * role as content colour, around the content.
 */
package F;

public final class p_2 {
    public static void b(l colorScheme, Object shapes, Object typography, kotlin.jvm.functions.Function2<Object, Object, Object> content, H.n_2 composer, int changed) {
        composer.provide(new H.k0_2[]{n_2.a.a(colorScheme), o_2.a.a(new Z.o_2(colorScheme.q))}, () -> content.invoke(composer, 1));
    }
}
