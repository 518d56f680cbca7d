/*
 * Stand-in for an obfuscated multi-purpose lambda; kind 10 is the auth screen's success step:
 * the signed-in user's token and profile go into the app's preferences and MainActivity opens.
 */
package B;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import xyz.torrato.aloai.MainActivity;
import xyz.torrato.aloai.api.AuthResponse;
import xyz.torrato.aloai.api.UserData;

public final class T_2 extends Lambda<Object> implements Function1<Object, Object> {
    public final Object first;
    public final int kind;
    public final Object second;

    public T_2(Object first, int kind, Object second) {
        super(1);
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public Object invoke(Object result) {
        AuthResponse response = (AuthResponse) result;
        UserData user = response.getUser();
        String plan = user != null && user.getSubscription() != null ? user.getSubscription().getPlan_name() : null;
        ((SharedPreferences) first).edit()
                .putString("auth_token", response.getToken())
                .putString("user_name", user != null && user.getName() != null ? user.getName() : "")
                .putString("user_email", user != null && user.getEmail() != null ? user.getEmail() : "")
                .putString("user_plan", plan != null ? plan : "")
                .apply();
        Activity activity = (Activity) second;
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
        return Unit.INSTANCE;
    }
}
