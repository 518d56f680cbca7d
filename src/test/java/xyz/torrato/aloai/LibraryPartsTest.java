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

// Issue 9: the library-internal pieces the first commit calls
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resultReachesARegisteredCallbackOnceAndIsKeptWithoutOne() {
        ResultRegistry registry = new ResultRegistry();
        List<Object> results = new ArrayList<>();
        int code = registry.register("pick", new ActivityResultContracts.RequestPermission(), results::add);
        registry.launch("pick", context, "android.permission.CAMERA");
        registry.dispatchResult(code, -1, new android.content.Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[]{0}));
        registry.dispatchResult(code, -1, new android.content.Intent());
        assertEquals(List.of(Boolean.TRUE), results);

    }

    @Test
    public void textFieldIconsClearAndTogglePassword() {
        EditText text = new EditText(context);
        View clear = new View(context);
        ClearTextIconDelegate delegate = new ClearTextIconDelegate(text, clear);
        text.setText("abc");
        delegate.updateState();
        clear.performClick();
        assertEquals("", text.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        EditText password = new EditText(context);
        CheckBox eye = new CheckBox(context);
        new PasswordToggleIconDelegate(password, eye);
        eye.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(eye.isChecked());
    }

    @Test
    public void barColoursFollowALightAndADarkPage() {
        MainActivity activity = AppHost.launch(null).get();
        new ThemeSpeechTask("#000000", false, activity, 0).run();
        assertEquals(0xFF000000, activity.getWindow().getStatusBarColor());
        assertEquals(0, activity.getWindow().getInsetsController().getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        new ThemeSpeechTask("#f5eedc", true, activity, 0).run();
        assertEquals(0xFFF5EEDC, activity.getWindow().getStatusBarColor());
        assertNotEquals(0, activity.getWindow().getInsetsController().getSystemBarsAppearance() & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
