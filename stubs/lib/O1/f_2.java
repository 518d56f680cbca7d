/*
 * Stand-in for material's obfuscated chip drawable: a solid rounded background that holds the
 * chip's text (I), whether the chip shows its text (G0) and whether its close icon is visible (O).
 */
package O1;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import T1.h_2;
import T1.i_2;

public class f_2 extends Drawable implements h_2 {
    public boolean O;
    public boolean G0 = true;
    public CharSequence I = "";
    public final i_2 textHelper = new i_2(this);
    public int sizeChanges;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public f_2(int color) {
        paint.setColor(color);
    }

    // The text or its font changed: the size is measured again on the next layout.
    public void u() {
        sizeChanges++;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
