/*
 * Stand-in for the obfuscated composable lambda: it runs the wrapped content.
 */
package P;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Ignores key; starts no restart group, unlike Compose's.
 */
public final class b_2 extends Lambda<Object> implements Function2<Object, Object, Object> {
    public final int key;
    public final Function2<Object, Object, Object> content;

    public b_2(int key, Function2<Object, Object, Object> content) {
        super(2);
        this.key = key;
        this.content = content;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        return content.invoke(composer, changed);
    }
}
