/*
 * From API 26 the navigation bar has its light flag too.
 */
package insetscompat;

import android.view.View;
import android.view.Window;

import decor.DecorViewController;

@SuppressWarnings("deprecation")
public class SystemBarsControllerApi26 extends SystemBarsControllerBase {
    public SystemBarsControllerApi26(Window window, DecorViewController decor) {
        super(window, decor);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        decor.setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
