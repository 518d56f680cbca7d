/*
 * Renders the content of a button inside its row scope. While loadingState holds true, it shows a
 * P_2 indicator of size 22 in color o_2.c. Otherwise it shows a fixed label with font size 16 and
 * weight k.i. The two variants share this logic and differ only in their group keys and label
 * text.
 */
package app.auth;

import F.P_2;
import F.q0_2;

import H.Y_2;
import H.n_2;

import Z.o_2;

import y.x_2;

import y0.k;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ButtonContent extends Lambda<Object> implements Function3<Object, Object, Object, Object> {
    // 0: sign-in button content, otherwise sign-up button content
    public final int variant;
    public final Y_2 loadingState;

    public ButtonContent(Y_2 loadingState, int variant) {
        super(3);
        this.variant = variant;
        this.loadingState = loadingState;
    }

    @Override // Function3
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        x_2 rowScope = (x_2) scopeArg;
        n_2 composer = (n_2) composerArg;
        int changed = ((Number) changedArg).intValue();
        Intrinsics.checkNotNullParameter(rowScope, "$this$Button");
        switch (variant) {
            case 0:
                // Skips through K() only when changed masked by 81 equals 16 and y() is true. For
                // example, 16 skips, while 17 (17&81=17) renders.
                if ((changed & 81) == 16 && composer.y()) {
                    composer.K();
                } else if (((Boolean) this.loadingState.getValue()).booleanValue()) {
                    composer.P(-704268603);
                    P_2.a(androidx.compose.foundation.layout.b_2.d(T.i_2.a, 22), o_2.c, 2, 0L, 0, composer, 438);
                    composer.r(false);
                } else {
                    composer.P(-704058671);
                    q0_2.b("\u09b2\u0997\u0987\u09a8 \u0995\u09b0\u09c1\u09a8", null, 0L, A2.f_2.E(16), null, k.i, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131030);
                    composer.r(false);
                }
                break;
            default:
                // The skip test, indicator and text styling match variant 0; only the keys and the
                // string differ.
                if ((changed & 81) == 16 && composer.y()) {
                    composer.K();
                } else if (((Boolean) this.loadingState.getValue()).booleanValue()) {
                    composer.P(137755965);
                    P_2.a(androidx.compose.foundation.layout.b_2.d(T.i_2.a, 22), o_2.c, 2, 0L, 0, composer, 438);
                    composer.r(false);
                } else {
                    composer.P(137966424);
                    q0_2.b("\u09b0\u09c7\u099c\u09bf\u09b8\u09cd\u099f\u09cd\u09b0\u09c7\u09b6\u09a8 \u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a3 \u0995\u09b0\u09c1\u09a8", null, 0L, A2.f_2.E(16), null, k.i, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131030);
                    composer.r(false);
                }
                break;
        }
        // Returns the unit value; the visible result is what was emitted into the composer.
        return Unit.INSTANCE;
    }
}
