/*
 * Runs the app once in Robolectric and reports what it draws. It empties the shared OriginServer,
 * then starts either AuthActivity, after the manifest providers, or MainActivity through
 * AppHost.launch. It lays the decor view out at 1080 by 1920, prints the visible view tree and
 * writes a PNG under target. NATIVE graphics mode makes the draw produce real pixels in the
 * bitmap.
 */
package xyz.torrato.aloai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import xyz.torrato.aloai.auth.AuthActivity;

// The start command: the app in Robolectric as Android starts it, with the origin stand-in
// running; prints what the screen shows and saves a screenshot. -Dscreen=auth starts AuthActivity.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.server();
        boolean auth = "auth".equals(System.getProperty("screen"));
        // AuthActivity is built directly rather than through launch(), so the providers that
        // launch() would register are set up here first.
        if (auth) AppHost.installProviders();
        Activity activity = auth ? Robolectric.buildActivity(AuthActivity.class).setup().get() : AppHost.launch(null).get();
        AppHost.idle();
        if (activity instanceof MainActivity) {
            System.out.println("Loaded URL: " + shadowOf(((MainActivity) activity).webView).getLastLoadedUrl());
        }
        // The decor view is measured and laid out at exactly 1080 by 1920, so every view has a
        // size before the tree is printed and drawn; the bitmap uses the same size.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Visible views:");
        print(activity.findViewById(android.R.id.content), "  ");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name follows the screen property: -Dscreen=auth gives target/screenshot-auth.png,
        // and any other value or none gives screenshot-main.png.
        File file = new File("target/screenshot-" + (auth ? "auth" : "main") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Prints one line per visible view, such as TextView #title "Hi" hint="Email", and indents
     * each child two spaces more than its parent.
     */
    private static void print(View view, String indent) {
        // A view that is invisible or gone returns here, so its whole subtree is left out of the
        // listing.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String hint = view instanceof TextView && ((TextView) view).getHint() != null ? " hint=\"" + ((TextView) view).getHint() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + hint);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
