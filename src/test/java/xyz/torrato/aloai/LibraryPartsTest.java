/*
 * Tests library classes the app calls directly, building each object itself and launching
 * MainActivity through AppHost only where an activity is needed. It covers ResultRegistry's
 * delivery of permission results, the text-field icon delegates, and EmojiCompat metadata loading
 * through BackgroundTask with and without a system font provider. It also covers ThemeSpeechTask's
 * system bar colours, a Chip's close-icon accessibility node, and ScrollState and Collector.
 */
package xyz.torrato.aloai;

import static org.junit.Assert.*;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.platform.ThemeSpeechTask;
import registry.ResultRegistry;
import textfield.ClearTextIconDelegate;
import textfield.PasswordToggleIconDelegate;

// The library-internal pieces the app's code calls
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resultReachesARegisteredCallbackOnceAndIsKeptWithoutOne() {
        ResultRegistry registry = new ResultRegistry();
        List<Object> results = new ArrayList<>();
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        // register returns the request code that dispatchResult later takes.
        int code = registry.register("pick", contract, results::add);
        registry.launch("pick", context, "android.permission.CAMERA");
        // -1 is Activity.RESULT_OK and the grant result 0 means granted, so the contract turns
        // this result into TRUE.
        registry.dispatchResult(code, -1, new android.content.Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[]{0}));
        // A second result for the same code adds nothing, so the callback is called just once.
        registry.dispatchResult(code, -1, new android.content.Intent());
        assertEquals(List.of(Boolean.TRUE), results);

        // A permission already held is a synchronous result, posted as ActionRunnable kind 1
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // With CAMERA already held, launch produces TRUE with no dispatch; it only arrives once
        // the looper is drained.
        registry.launch("pick", context, "android.permission.CAMERA");
        AppHost.idle();
        assertEquals(2, results.size());
        // The result is posted before unregister and runs after it, so it finds no callback and is
        // kept; results stays at 2.
        registry.launch("pick", context, "android.permission.CAMERA");
        registry.unregister("pick");
        AppHost.idle();
        assertEquals(2, results.size());
        // Registering the same key again hands over the kept result at once, giving three TRUE
        // results.
        registry.register("pick", contract, results::add);
        assertEquals(List.of(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE), results);
    }

    @Test
    public void textFieldIconsClearTogglePasswordAndOpenTheDropdown() {
        EditText text = new EditText(context);
        View clear = new View(context);
        ClearTextIconDelegate delegate = new ClearTextIconDelegate(text, clear);
        text.setText("abc");
        // updateState runs after the text is set; clicking the icon then empties the field and
        // hides the icon (GONE).
        delegate.updateState();
        clear.performClick();
        assertEquals("", text.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        EditText password = new EditText(context);
        CheckBox eye = new CheckBox(context);
        new PasswordToggleIconDelegate(password, eye);
        // One click on the eye removes the password masking and checks the box.
        eye.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(eye.isChecked());

        // The dropdown needs an activity with a window to show its popup in.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.widget.AutoCompleteTextView choice = new android.widget.AutoCompleteTextView(activity);
        choice.setAdapter(new android.widget.ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"Bangla", "English"}));
        activity.setContentView(choice);
        View arrow = new View(activity);
        new textfield.DropdownIconDelegate(choice, arrow);
        // The arrow toggles the popup: the first click shows it and the second hides it.
        arrow.performClick();
        assertTrue(choice.isPopupShowing());
        arrow.performClick();
        assertFalse(choice.isPopupShowing());
    }

    @Test
    public void emojiMetadataLoadsFromTheSystemFontProviderAndFailsWithoutOne() throws Exception {
        // Launching runs the app's start-up providers, which must leave EmojiCompat configured.
        AppHost.launch(null);
        assertTrue(androidx.emoji2.text.EmojiCompat.isConfigured());
        List<Object> outcomes = new ArrayList<>();
        common.LoaderCallback callback = new common.LoaderCallback() {
            @Override public void onLoaded(androidx.emoji2.text.MetadataRepo repo) { outcomes.add(repo); }
            @Override public void onFailed(Throwable throwable) { outcomes.add(throwable); }
        };
        java.util.concurrent.ThreadPoolExecutor executor = emojiExecutor();
        // With no font provider installed, run() reports a RuntimeException through onFailed
        // before it returns and shuts the executor down.
        new app.platform.BackgroundTask(new core.ValueHolder(context), callback, executor, 3).run();
        assertTrue(outcomes.get(0) instanceof RuntimeException);
        assertTrue(executor.isShutdown());

        // A system package (FLAG_SYSTEM) with a signature, whose provider answers the
        // LOAD_EMOJI_FONT intent, is what the font lookup accepts as the source of the emoji font.
        android.content.pm.PackageInfo fonts = new android.content.pm.PackageInfo();
        fonts.packageName = "fonts.provider";
        fonts.applicationInfo = new android.content.pm.ApplicationInfo();
        fonts.applicationInfo.packageName = fonts.packageName;
        fonts.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        fonts.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        android.content.pm.ProviderInfo provider = new android.content.pm.ProviderInfo();
        provider.authority = provider.packageName = fonts.packageName;
        provider.name = EmojiFontProvider.class.getName();
        provider.applicationInfo = fonts.applicationInfo;
        org.robolectric.shadows.ShadowPackageManager packages = org.robolectric.Shadows.shadowOf(context.getPackageManager());
        packages.installPackage(fonts);
        packages.addOrUpdateProvider(provider);
        packages.addIntentFilterForProvider(new android.content.ComponentName(fonts.packageName, provider.name),
                new android.content.IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        // Creates EmojiFontProvider under the same authority, so resolving that authority reaches
        // it.
        org.robolectric.Robolectric.setupContentProvider(EmojiFontProvider.class, fonts.packageName);
        executor = emojiExecutor();
        new app.platform.BackgroundTask(new core.ValueHolder(context), callback, executor, 3).run();
        // This time loading runs on the executor, so the test waits up to 5 seconds for the task
        // to shut the executor down.
        executor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(String.valueOf(outcomes.get(1)), outcomes.get(1) instanceof androidx.emoji2.text.MetadataRepo);
        assertTrue(executor.isShutdown());
    }

    /**
     * No core threads, at most one worker, idle workers end after one second, and the queue is
     * unbounded.
     */
    private static java.util.concurrent.ThreadPoolExecutor emojiExecutor() {
        return new java.util.concurrent.ThreadPoolExecutor(0, 1, 1, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue<>());
    }

    @Test
    public void barColoursFollowALightAndADarkPage() {
        MainActivity activity = AppHost.launch(null).get();
        // Black with false must clear the light-status-bar flag; the light colour with true must
        // set it. The hex string becomes an opaque colour, so #f5eedc reads back as 0xFFF5EEDC.
        new ThemeSpeechTask("#000000", false, activity, 0).run();
        assertEquals(0xFF000000, activity.getWindow().getStatusBarColor());
        assertEquals(0, activity.getWindow().getInsetsController().getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        new ThemeSpeechTask("#f5eedc", true, activity, 0).run();
        assertEquals(0xFFF5EEDC, activity.getWindow().getStatusBarColor());
        assertNotEquals(0, activity.getWindow().getInsetsController().getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    @Test
    public void chipCloseIconIsAVirtualViewThatClicks() {
        com.google.android.material.chip.Chip chip = new com.google.android.material.chip.Chip(context);
        chip.setText("Bangla");
        // The chip is laid out at 200 by 40 so the close icon has bounds before the accessibility
        // node is asked for.
        chip.layout(0, 0, 200, 40);
        List<Object> clicks = new ArrayList<>();
        chip.setOnCloseIconClickListener(clicks::add);
        chip.setCloseIconVisible(true);
        // Virtual view 1 is the close icon, described as Remove plus the chip's text; clicking it
        // through the provider calls the close listener once.
        android.view.accessibility.AccessibilityNodeInfo node = chip.touchHelper.getAccessibilityNodeProvider(chip).createAccessibilityNodeInfo(1).unwrap();
        assertEquals("Remove Bangla", node.getContentDescription().toString());
        assertTrue(chip.touchHelper.getAccessibilityNodeProvider(chip).performAction(1, android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK, null));
        assertEquals(1, clicks.size());
    }

    @Test
    public void scrollStepIsConsumedWhenEnabledAndCollectorsFollowInteractions() throws Exception {
        scroll.ScrollState state = new scroll.ScrollState(new B.L0_2(), scroll.Orientation.Vertical, true, new B.U0_2(), new A0.b_2());
        long delta = u2.a_2.f(3f, 40f);
        F0.p_2 taken = (F0.p_2) kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> state.scrollMutate(delta, (kotlin.coroutines.Continuation) continuation));
        // While enabled, the whole step is consumed and nothing comes back; once disabled, the
        // full delta is returned unused.
        assertEquals(0L, taken.a);
        state.setEnabled(false);
        F0.p_2 left = (F0.p_2) kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> state.scrollMutate(delta, (kotlin.coroutines.Continuation) continuation));
        assertEquals(delta, left.a);
        // A step that fails while it runs still ends the animation
        scroll.ScrollState failing = new scroll.ScrollState(new B.L0_2(), scroll.Orientation.Vertical, true, new B.U0_2(), new A0.b_2() {
            // The step throws while the animation runs; animateScrollBy passes the exception on,
            // and isAnimating must still end up false.
            @Override public F0.p_2 k(long available) { throw new IllegalStateException("parent failed"); }
        });
        assertThrows(IllegalStateException.class, () -> kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> failing.animateScrollBy(delta, (kotlin.coroutines.Continuation) continuation)));
        assertEquals(Boolean.FALSE, failing.isAnimating().getValue());

        // Emitting a press sets the flag to true. An Interaction built with that press as its
        // second argument clears it again.
        H.Y_2 pressed = new H.Y_2(false);
        ArrayList<Object> list = new ArrayList<>();
        collect.Collector collector = new collect.Collector(list, pressed, 0);
        collect.Interaction press = new collect.Interaction(0, null);
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> collector.emit(press, (kotlin.coroutines.Continuation) continuation));
        assertEquals(Boolean.TRUE, pressed.getValue());
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> collector.emit(new collect.Interaction(0, press), (kotlin.coroutines.Continuation) continuation));
        assertEquals(Boolean.FALSE, pressed.getValue());
    }
}
