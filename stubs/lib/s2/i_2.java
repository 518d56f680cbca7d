/*
 * Stand-in for obfuscated Kotlin intrinsics, handing on to kotlin's Intrinsics.
 */
package s2;

import kotlin.jvm.internal.Intrinsics;

public final class i_2 {
    public static void e(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
