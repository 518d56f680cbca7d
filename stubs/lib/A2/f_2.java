/*
 * The app's auth screen functions, composed through the stand-in composer: a shows the sign-in
 * form (d) or the sign-up form (e) through ScreenWrapper, each with its labelled fields, the error
 * text, the submit button (label or spinner) and a switch to the other form. E gives sp sizes.
 */
package A2;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.auth.ButtonContent;
import app.auth.LabelText;
import app.auth.ScreenWrapper;
import app.auth.SignUpAction;
import app.auth.ValidateAction;
import B.T_2;
import H.Y_2;
import H.n_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class f_2 {
    public static long E(int sp) {
        return sp;
    }

    public static void a(T_2 onSignedIn, n_2 composer, int changed) {
        Y_2 signUp = composer.remember("auth.signUp", () -> new Y_2(Boolean.FALSE));
        Function0<Object> toggle = composer.remember("auth.toggle", () -> () -> {
            signUp.setValue(!(Boolean) signUp.getValue());
            return Unit.INSTANCE;
        });
        new ScreenWrapper(onSignedIn, toggle, changed, (Boolean) signUp.getValue() ? 1 : 0).invoke(composer, 0);
    }

    public static void d(T_2 onSignedIn, Function0<Object> toggle, n_2 composer, int changed) {
        Y_2 email = state(composer, "signIn.email", "");
        Y_2 password = state(composer, "signIn.password", "");
        Y_2 error = state(composer, "signIn.error", null);
        Y_2 loading = state(composer, "signIn.loading", Boolean.FALSE);
        CoroutineScope scope = composer.remember("auth.scope", CoroutineScopeKt::MainScope);
        field(composer, LabelText.emailLabel, LabelText.emailPlaceholder, email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        field(composer, LabelText.passwordLabel, null, password, InputType.TYPE_TEXT_VARIATION_PASSWORD);
        submit(composer, error, loading, new SignUpAction(scope, email, password, error, loading, onSignedIn, 0), new ButtonContent(loading, 0));
        link(composer, "Create an account", toggle);
    }

    public static void e(T_2 onSignedIn, Function0<Object> toggle, n_2 composer, int changed) {
        Y_2 name = state(composer, "signUp.name", "");
        Y_2 email = state(composer, "signUp.email", "");
        Y_2 password = state(composer, "signUp.password", "");
        Y_2 error = state(composer, "signUp.error", null);
        Y_2 loading = state(composer, "signUp.loading", Boolean.FALSE);
        CoroutineScope scope = composer.remember("auth.scope", CoroutineScopeKt::MainScope);
        field(composer, LabelText.nameLabel, LabelText.namePlaceholder, name, InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        field(composer, LabelText.signUpEmailLabel, LabelText.signUpEmailPlaceholder, email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        field(composer, LabelText.signUpPasswordLabel, null, password, InputType.TYPE_TEXT_VARIATION_PASSWORD);
        submit(composer, error, loading, new ValidateAction(scope, name, email, password, error, loading, onSignedIn), new ButtonContent(loading, 1));
        link(composer, "I already have an account", toggle);
    }

    private static Y_2 state(n_2 composer, String key, Object initial) {
        return composer.remember(key, () -> new Y_2(initial));
    }

    // A label over a text field bound to its state; the view's tag names the state it writes.
    private static void field(n_2 composer, Function2<Object, Object, Object> label, Function2<Object, Object, Object> placeholder, Y_2 value, int variation) {
        LinearLayout box = composer.emit(LinearLayout.class, LinearLayout::new);
        box.setOrientation(LinearLayout.VERTICAL);
        composer.startNode(box);
        label.invoke(composer, 1);
        EditText input = composer.emit(EditText.class, context -> {
            EditText view = new EditText(context);
            view.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override public void afterTextChanged(Editable s) {
                    // No state while the composer rebinds the field
                    if (view.getTag() != null) ((Y_2) view.getTag()).setValue(s.toString());
                }
            });
            return view;
        });
        input.setTag(null);
        input.setTextColor((int) ((Z.o_2) composer.k(F.o_2.a)).a);
        input.setHintTextColor(0xFF9E9E9E);
        input.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        input.setHint(placeholder == null ? null : composer.captureText(placeholder));
        String text = (String) value.getValue();
        if (!text.equals(input.getText().toString())) input.setText(text);
        input.setTag(value);
        composer.endNode();
    }

    private static void submit(n_2 composer, Y_2 error, Y_2 loading, Function0<Object> action, ButtonContent content) {
        F.l scheme = (F.l) composer.k(F.n_2.a);
        String message = (String) error.getValue();
        if (message != null) {
            F.q0_2.b(message, null, scheme.w, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 0);
        }
        FrameLayout button = composer.emit(FrameLayout.class, FrameLayout::new);
        button.setBackgroundColor((int) scheme.a);
        button.setMinimumHeight(Math.round(48 * composer.context.getResources().getDisplayMetrics().density));
        boolean busy = (Boolean) loading.getValue();
        button.setEnabled(!busy);
        button.setOnClickListener(busy ? null : v -> action.invoke());
        composer.startNode(button);
        composer.provide(new H.k0_2[]{F.o_2.a.a(new Z.o_2(scheme.b))}, () -> content.invoke(y.x_2.a, composer, 0));
        composer.endNode();
        if (button.getChildCount() > 0) {
            button.getChildAt(0).setLayoutParams(new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
    }

    private static void link(n_2 composer, String text, Function0<Object> toggle) {
        Button view = composer.emit(Button.class, Button::new);
        view.setText(text);
        view.setOnClickListener(v -> toggle.invoke());
    }
}
