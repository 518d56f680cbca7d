/*
 * API 35 sets the bar appearance through the same insets controller as API 30.
 */
package insetscompat;

import android.annotation.TargetApi;
import android.view.Window;

import decor.DecorViewController;

@TargetApi(35)
public class SystemBarsControllerApi35 extends SystemBarsControllerApi30 {
    public SystemBarsControllerApi35(Window window, DecorViewController decor) {
        super(window, decor);
    }
}
