/*
 * Stand-in for the obfuscated scroll dispatch lambda: hands an offset from the given source to
 * the dispatch scope and returns what it consumed; a disabled state consumes nothing.
 */
package B;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import scroll.ScrollDispatchScope;
import scroll.ScrollState;

public final class z0_2 extends Lambda<Object> implements Function1<Object, Object> {
    public final int source;
    public final ScrollState state;
    public final ScrollDispatchScope scope;

    public z0_2(int source, int arity, ScrollState state, ScrollDispatchScope scope) {
        super(arity - 1);
        this.source = source;
        this.state = state;
        this.scope = scope;
    }

    @Override
    public Object invoke(Object offset) {
        if (!state.getEnabled()) return new Y.c_2(Y.c_2.b);
        return new Y.c_2(scope.dispatchScroll(((Y.c_2) offset).a, source));
    }
}
