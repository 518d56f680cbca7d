/*
 * Stand-in for the obfuscated two-argument function type (a composable's composer and changed
 * flags), handing on to kotlin's Function2.
 */
package r2;

public interface e_2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object g(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return g(first, second);
    }
}
