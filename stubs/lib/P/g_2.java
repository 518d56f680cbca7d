/*
 * Stand-in for the obfuscated maker of remembered composable lambdas.
 */
package P;

import kotlin.jvm.functions.Function2;

public final class g_2 {
    public static b_2 b(H.n_2 composer, int key, Object content) {
        return new b_2(key, (Function2<Object, Object, Object>) content);
    }
}
