/*
 * From API 30 the window's insets controller holds the bar appearance.
 */
package insetscompat;

import android.annotation.TargetApi;
import android.view.Window;
import android.view.WindowInsetsController;

import decor.DecorViewController;
import systembars.SystemBarsController;

@TargetApi(30)
public class SystemBarsControllerApi30 extends SystemBarsController {
    public final Window window;
    public final DecorViewController decor;

    public SystemBarsControllerApi30(Window window, DecorViewController decor) {
        this.window = window;
        this.decor = decor;
    }

    /**
     * Changes only the bit named by appearance, because it is passed as the mask and the value is
     * either that bit or 0. For example, setLightStatusBars(false) sends value 0 with the
     * light-status mask, so that bit is cleared and the navigation-bar bit stays as it was.
     */
    void setAppearance(int appearance, boolean on) {
        WindowInsetsController controller = window.getInsetsController();
        // When the window has no insets controller yet, getInsetsController returns null and the
        // call does nothing.
        if (controller != null) controller.setSystemBarsAppearance(on ? appearance : 0, appearance);
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }
}
