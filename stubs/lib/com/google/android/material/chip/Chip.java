/*
 * Stand-in for material's Chip with the obfuscated members the app's chip classes use: i is the
 * chip drawable, l the close icon's click listener, A an empty rectangle and a(chip) the close
 * icon's bounds. It exposes itself to accessibility through ChipAccessibilityHelper and refreshes
 * its text through FontLoadCallback when its font loads.
 */
package com.google.android.material.chip;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.view.ViewCompat;

import app.chip.ChipAccessibilityHelper;
import app.chip.FontLoadCallback;

public class Chip extends CheckBox {
    public static final Rect A = new Rect();
    public final O1.f_2 i;
    public View.OnClickListener l;
    public final ChipAccessibilityHelper touchHelper;
    public final FontLoadCallback fontCallback;
    private CharSequence closeIconContentDescription;

    public Chip(Context context) {
        super(context);
        i = new O1.f_2(0xFFE0E0E0);
        setBackground(i);
        setButtonDrawable(null);
        touchHelper = new ChipAccessibilityHelper(this, this);
        ViewCompat.setAccessibilityDelegate(this, touchHelper);
        fontCallback = new FontLoadCallback(0, this);
    }

    // The close icon sits at the chip's end, as wide as the chip is high.
    public static Rect a(Chip chip) {
        int size = chip.getHeight();
        return new Rect(chip.getWidth() - size, 0, chip.getWidth(), size);
    }

    public boolean c() {
        return i.O;
    }

    public void setCloseIconVisible(boolean visible) {
        i.O = visible;
        touchHelper.invalidateRoot();
    }

    public void setOnCloseIconClickListener(View.OnClickListener listener) {
        l = listener;
        touchHelper.invalidateRoot();
    }

    public CharSequence getCloseIconContentDescription() {
        return closeIconContentDescription;
    }

    public void setCloseIconContentDescription(CharSequence description) {
        closeIconContentDescription = description;
    }

    public boolean performCloseIconClick() {
        if (l == null) return false;
        playSoundEffect(0);
        l.onClick(this);
        touchHelper.sendEventForVirtualView(1, 1);
        return true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (i != null) i.I = text;
        super.setText(text, type);
    }
}
