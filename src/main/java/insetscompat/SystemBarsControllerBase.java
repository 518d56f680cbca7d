/*
 * Light bars through the decor view's system UI flags; the status bar flag exists from API 23,
 * and before API 26 the navigation bar has none.
 */
package insetscompat;

import android.view.View;
import android.view.Window;

import decor.DecorViewController;
import systembars.SystemBarsController;

@SuppressWarnings("deprecation")
public class SystemBarsControllerBase extends SystemBarsController {
    public final Window window;
    public final DecorViewController decor;

    public SystemBarsControllerBase(Window window, DecorViewController decor) {
        this.window = window;
        this.decor = decor;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        decor.setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
    }
}
