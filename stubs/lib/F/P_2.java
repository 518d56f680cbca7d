/*
 * Stand-in for the obfuscated circular progress indicator: a ProgressBar.
 */
package F;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * Ignores stroke width, track colour and cap, unlike Compose.
 */
public final class P_2 {
    public static void a(Object modifier, long color, float strokeWidth, long trackColor, int strokeCap, H.n_2 composer, int changed) {
        ProgressBar bar = composer.emit(ProgressBar.class, ProgressBar::new);
        bar.setIndeterminate(true);
        bar.setIndeterminateTintList(ColorStateList.valueOf((int) color));
    }
}
