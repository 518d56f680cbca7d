/*
 * Re-invokes one of two composables with the stored action and callback: A2.f_2.d for variant 0,
 * A2.f_2.e otherwise. The changed argument passed to invoke is ignored. The stored changed
 * value, with its lowest bit set, goes through p_2.I before it is forwarded.
 */
package app.auth;

import B.T_2;

import H.n_2;
import H.p_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ScreenWrapper extends Lambda<Object> implements Function2<Object, Object, Object> {
    // selects which of the two screens is recomposed
    public final int variant;

    public final T_2 action;

    public final Function0<Object> callback;

    public final int changed;

    public ScreenWrapper(T_2 action, Function0<Object> callback, int changed, int variant) {
        super(2);
        this.variant = variant;
        this.action = action;
        this.callback = callback;
        this.changed = changed;
    }

    @Override // Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        n_2 composer = (n_2) composerArg;
        switch (variant) {
            case 0:
                // OR with 1 sets the lowest bit, so a stored 6 becomes 7 before p_2.I converts it.
                A2.f_2.d(this.action, this.callback, composer, p_2.I(this.changed | 1));
                break;
            default:
                A2.f_2.e(this.action, this.callback, composer, p_2.I(this.changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
