package xyz.torrato.aloai;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;

// Host fix: on a device an activity's context has a display; Robolectric's has none on SDK 35
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowDisplayContext extends ShadowContextImpl {
    @Implementation
    protected Display getDisplay() {
        return ShadowDisplay.getDefaultDisplay();
    }
}
