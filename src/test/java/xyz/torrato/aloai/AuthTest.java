/*
 * Drives AuthActivity against the shared OriginServer. Before each test the server gets one
 * account, and the activity is set up and the looper drained. The helpers walk the content view
 * tree to find fields and texts, type into the EditTexts in order, and click the last FrameLayout
 * as the submit control. They also read the auth_token that the screen stores in AloAiPrefs. The
 * tests cover a good sign-in, a rejection by the server, checks that the screen makes itself
 * without sending any request, and sign-up.
 */
package xyz.torrato.aloai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.OriginServer;
import xyz.torrato.aloai.auth.AuthActivity;

// The native sign-in and sign-up screen against the backend stand-in
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    OriginServer server;
    AuthActivity activity;

    @Before
    public void start() throws Exception {
        server = AppHost.server();
        // Each account maps an email to its name and then its password; the sign-up test reads the
        // name back at index 0.
        server.accounts.put("rahim@example.com", new String[]{"Rahim", "secret12"});
        activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        AppHost.idle();
    }

    <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), type, found);
        return found;
    }

    /**
     * Walks depth-first, adding a parent before its children, so found lists views in tree order;
     * submit relies on that order to pick its fields.
     */
    static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    boolean shows(String text) {
        return views(TextView.class).stream().anyMatch(v -> v.getText().toString().equals(text));
    }

    /**
     * Fills the first values.length EditTexts in tree order; any further fields keep their text,
     * and passing more values than there are fields throws. The idle lets the screen take in the
     * text before the click.
     */
    void submit(String... values) {
        List<EditText> fields = views(EditText.class);
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        AppHost.idle();
        views(FrameLayout.class).get(views(FrameLayout.class).size() - 1).performClick();
    }

    String token() {
        return activity.getSharedPreferences("AloAiPrefs", Context.MODE_PRIVATE).getString("auth_token", null);
    }

    @Test
    public void goodCredentialsSaveTheTokenAndOpenTheApp() throws Exception {
        submit("rahim@example.com", "secret12");
        // The token is written only after a round trip to the server, so the test polls for it
        // instead of idling once.
        AppHost.waitFor(() -> token() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Besides opening MainActivity and finishing, the screen's root view must be marked as
        // important for autofill.
        assertEquals(View.IMPORTANT_FOR_AUTOFILL_YES, activity.composer.root.getImportantForAutofill());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        submit("rahim@example.com", "wrong-one");
        AppHost.waitFor(() -> shows("Invalid email or password"));
        assertNull(token());
    }

    @Test
    public void blankEmailIsRefusedWithoutARequest() {
        // An email of only spaces counts as blank: the screen shows its message and the server
        // records no request.
        submit("  ", "secret12");
        AppHost.idle();
        assertTrue(shows("\u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u0987\u09ae\u09c7\u0987\u09b2 \u098f\u09ac\u0982 \u09aa\u09be\u09b8\u0993\u09af\u09bc\u09be\u09b0\u09cd\u09a1 \u09a6\u09bf\u09a8"));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void signUpMakesTheAccountAndShortPasswordsAreRefused() throws Exception {
        // The first Button switches to sign-up, which adds a third field ahead of email and
        // password; submit fills it with the name.
        views(Button.class).get(0).performClick();
        AppHost.idle();
        assertEquals(3, views(EditText.class).size());
        // Untrimmed this password is nine characters, trimmed it is five. It is refused without
        // any request, while the ten-character karim-pass below is accepted and creates the
        // account.
        submit("Karim", "karim@example.com", "  abc12  ");
        AppHost.idle();
        assertTrue(shows("\u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u0995\u09ae\u09aa\u0995\u09cd\u09b7\u09c7 \u09ec \u0985\u0995\u09cd\u09b7\u09b0\u09c7\u09b0 \u09b9\u09a4\u09c7 \u09b9\u09ac\u09c7"));
        assertTrue(server.requests.isEmpty());
        submit("Karim", "karim@example.com", "karim-pass");
        AppHost.waitFor(() -> token() != null);
        assertEquals("Karim", server.accounts.get("karim@example.com")[0]);
    }
}
