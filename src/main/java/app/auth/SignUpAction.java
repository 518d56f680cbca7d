/*
 * Callback with no arguments whose behavior depends on variant. Variant 0 reads two text states.
 * If neither is blank, it sets loading to true, clears the error and launches a SignInRequest
 * in the target coroutine scope. Otherwise it writes a fixed message into the
 * error state. Any other variant copies new values into a Q.a_2 holder. If the registry or the key
 * changed and an entry f exists, it releases that entry and calls holder.d().
 */
package app.auth;

import B.T_2;
import B.U0_2;

import H.Y_2;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class SignUpAction extends Lambda<Object> implements Function0<Object> {
  // 0: sign-in click handler, otherwise updates a saveable holder
  public final int variant;

  public final Object target;

  public final Object first;

  public final Object second;

  public final Object third;

  public final Object fourth;

  /**
   * Declared as Serializable, but cast to T_2 in variant 0 and to Object[] otherwise.
   */
  public final Serializable extra;

  public SignUpAction(Object target, Object first, Object second, Object third, Object fourth, Serializable extra, int variant) {
    super(0);
    this.variant = variant;
    this.target = target;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.extra = extra;
  }

  @Override // Function0
  public final Object invoke() {
    switch (variant) {
      case 0:
        Y_2 emailState = (Y_2) this.first;
        boolean emailBlank = StringsKt.isBlank((String) emailState.getValue());
        Y_2 errorState = (Y_2) this.third;
        Y_2 passwordState;
        // The second state is assigned and tested only when the first passes, because of the
        // short-circuit &&.
        if (!emailBlank && !StringsKt.isBlank((String) (passwordState = (Y_2) this.second).getValue())) {
          Y_2 loadingState = (Y_2) this.fourth;
          // Both updates happen before the launch, so the request starts with loading already true and
          // no error.
          loadingState.setValue(Boolean.TRUE);
          errorState.setValue(null);
          SignInRequest request = new SignInRequest((T_2) this.extra, emailState, passwordState, errorState, loadingState, null);
          BuildersKt.launch((CoroutineScope) this.target, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, request);
        } else {
          errorState.setValue("\u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u0987\u09ae\u09c7\u0987\u09b2 \u098f\u09ac\u0982 \u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09a8");
        }
        return Unit.INSTANCE;
      default:
        Q.a_2 holder = (Q.a_2) this.target;
        Q.b_2 previousRegistry = holder.b;
        Q.b_2 registry = (Q.b_2) this.second;
        boolean changed = true;
        boolean registryChanged;
        if (previousRegistry != registry) {
          holder.b = registry;
          registryChanged = true;
        } else {
          registryChanged = false;
        }
        String previousKey = holder.c;
        String key = (String) this.third;
        // changed stays true when the key differs; when the key matches, it falls back to
        // registryChanged. For example, the same registry and the same key give false, so the
        // entry is kept.
        if (!Intrinsics.areEqual(previousKey, key)) {
          holder.c = key;
        } else {
          changed = registryChanged;
        }
        // a, d and e are overwritten on every call, whether or not anything changed.
        holder.a = (U0_2) this.first;
        holder.d = this.fourth;
        holder.e = (Object[]) this.extra;
        A0.b_2 entry = holder.f;
        // Only an existing entry is affected: it is released with L() and cleared, and then d()
        // runs.
        if (entry != null && changed) {
          entry.L();
          holder.f = null;
          holder.d();
        }

        return Unit.INSTANCE;
    }
  }
}
