/*
 * Stand-in for Compose's fill modifier: the fraction of the parent to fill.
 */
package androidx.compose.foundation.layout;

public final class FillElement {
    public final float fraction;

    public FillElement(float fraction) {
        this.fraction = fraction;
    }
}
