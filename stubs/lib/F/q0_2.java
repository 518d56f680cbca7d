/*
 * Stand-in for the obfuscated text composable: a TextView in the given or the current content
 * colour, size in sp and weight.
 */
package F;

import android.graphics.Typeface;
import android.widget.TextView;

public final class q0_2 {
    public static void b(String text, Object modifier, long color, long fontSize, Object fontStyle, y0.k fontWeight,
                         Object fontFamily, long letterSpacing, Object textDecoration, Object textAlign, long lineHeight,
                         int overflow, boolean softWrap, int maxLines, int minLines, Object onTextLayout, Object style,
                         H.n_2 composer, int changed, int changed1, int defaults) {
        if (composer.captured(text)) return;
        TextView view = composer.emit(TextView.class, TextView::new);
        view.setText(text);
        long resolved = color == 0L ? ((Z.o_2) composer.k(o_2.a)).a : color;
        view.setTextColor((int) resolved);
        view.setTextSize(fontSize == 0L ? 14f : (float) fontSize);
        view.setTypeface(fontWeight != null && fontWeight.a >= 600 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
