/*
 * Static helpers for window-insets APIs added in API 30: setting insets on a WindowInsets.Builder
 * for a type mask, and constructing an insets animation and its bounds, with the RequiresApi
 * annotations passing the API-level check on to callers.
 */
package app.platform;

import android.annotation.SuppressLint;
import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import androidx.annotation.RequiresApi;

public abstract class InsetsCompat {

    /**
     * WrongConstant is suppressed so a mask combined at runtime from several WindowInsets.Type
     * values can be passed where a single annotated type is expected.
     */
    @SuppressLint("WrongConstant")
    @RequiresApi(30)
    public static void applyInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    @RequiresApi(30)
    public static WindowInsetsAnimation createInsetsAnimation(int types, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(types, interpolator, durationMillis);
    }

    @RequiresApi(30)
    public static WindowInsetsAnimation.Bounds createInsetsBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    // Intentionally empty.
    public static void noOp() {
    }
}
