/*
 * Stand-in for the obfuscated surface content: a container filling its parent in the surface
 * colour, with the content inside.
 */
package F;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.compose.foundation.layout.FillElement;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Stacks the content vertically over the colour, filling the parent with 24dp padding; unlike
 * Compose's Surface, it adds padding and ignores shape, elevations, border and modifier.
 */
public final class W_2 extends Lambda<Object> implements Function2<Object, Object, Object> {
    public final FillElement modifier;
    public final Z1.e_2 shape;
    public final long color;
    public final float tonalElevation;
    public final float shadowElevation;
    public final Function2<Object, Object, Object> content;

    public W_2(FillElement modifier, Z1.e_2 shape, long color, float tonalElevation, Object border, float shadowElevation, Function2<Object, Object, Object> content) {
        super(2);
        this.modifier = modifier;
        this.shape = shape;
        this.color = color;
        this.tonalElevation = tonalElevation;
        this.shadowElevation = shadowElevation;
        this.content = content;
    }

    @Override
    public Object invoke(Object composerArg, Object changed) {
        H.n_2 composer = (H.n_2) composerArg;
        LinearLayout surface = composer.emit(LinearLayout.class, LinearLayout::new);
        surface.setOrientation(LinearLayout.VERTICAL);
        surface.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        int padding = Math.round(24 * composer.context.getResources().getDisplayMetrics().density);
        surface.setPadding(padding, padding, padding, padding);
        surface.setBackgroundColor((int) color);
        composer.startNode(surface);
        content.invoke(composer, 1);
        composer.endNode();
        return Unit.INSTANCE;
    }
}
