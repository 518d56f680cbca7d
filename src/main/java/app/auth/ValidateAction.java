/*
 * Checks the name, email and password states in that order and either writes an error message or
 * starts a request. If any of the three is blank, a general message is set. If the
 * password's trimmed value is shorter than 6, a second message is set. Otherwise loading is
 * set, the error cleared and a SignUpRequest holding all states and the callback is launched on
 * the scope.
 */
package app.auth;

import B.T_2;

import H.Y_2;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ValidateAction extends Lambda<Object> implements Function0<Object> {
    public final CoroutineScope scope;

    public final Y_2 nameState;

    public final Y_2 emailState;

    public final Y_2 passwordState;
    public final Y_2 errorState;

    public final Y_2 loadingState;

    public final T_2 callback;

    public ValidateAction(CoroutineScope scope, Y_2 nameState, Y_2 emailState, Y_2 passwordState, Y_2 errorState, Y_2 loadingState, T_2 callback) {
        super(0);
        this.scope = scope;
        this.nameState = nameState;
        this.emailState = emailState;
        this.passwordState = passwordState;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.callback = callback;
    }

    @Override // Function0
    public final Object invoke() {
        Y_2 nameState = this.nameState;
        boolean nameBlank = StringsKt.isBlank((String) nameState.getValue());
        Y_2 errorState = this.errorState;
        // message starts as the general message, so each early failure falls through to the one
        // setValue at the end.
        String message = "\u09b8\u09ac\u0997\u09c1\u09b2\u09cb \u0998\u09b0 \u09b8\u09a0\u09bf\u0995\u09ad\u09be\u09ac\u09c7 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8";
        if (!nameBlank) {
            Y_2 emailState = this.emailState;
            if (!StringsKt.isBlank((String) emailState.getValue())) {
                Y_2 passwordState = this.passwordState;
                if (!StringsKt.isBlank((String) passwordState.getValue())) {
                    // Length is measured on the trimmed value, not on the raw value. For example,
                    // length 5 sets the short-password message, while 6 passes.
                    if (StringsKt.trim((CharSequence) passwordState.getValue()).toString().length() < 6) {
                        message = "\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u0995\u09ae\u09aa\u0995\u09cd\u09b7\u09c7 \u09ec \u0985\u0995\u09cd\u09b7\u09b0\u09c7\u09b0 \u09b9\u09a4\u09c7 \u09b9\u09ac\u09c7";
                    } else {
                        Y_2 loadingState = this.loadingState;
                        // Loading is set and the error cleared before the launch; returning right
                        // after keeps the final setValue from writing a message over the null.
                        loadingState.setValue(Boolean.TRUE);
                        errorState.setValue(null);
                        SignUpRequest request = new SignUpRequest(this.callback, nameState, emailState, passwordState, errorState, loadingState, null);
                        CoroutineScope scope = this.scope;
                        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, request);
                        return Unit.INSTANCE;
                    }
                }
            }
        }
        errorState.setValue(message);
        return Unit.INSTANCE;
    }
}
