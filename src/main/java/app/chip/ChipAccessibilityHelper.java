/*
 * Presents a Chip to accessibility services as virtual views. Id 0 always stands for the chip
 * body. Id 1 stands for the close icon and is listed only when the chip's c() is true, its
 * drawable has O set and its l field is non-null. s fills in each node, and only id 1 gets a real
 * description and bounds from Chip.a.
 */
package app.chip;

import O1.f_2;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import xyz.torrato.aloai.R;

public final class ChipAccessibilityHelper extends j1.b_2 {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override // j1.b_2
    public final void p(ArrayList virtualViewIds) {
        // Id 0 is added unconditionally, so the list is never empty.
        virtualViewIds.add(0);
        Rect rect = Chip.A;
        Chip chip = this.chip;
        if (chip.c()) {
            f_2 drawable = chip.i;
            // A null drawable counts as O being false, so no id 1 is added.
            if (drawable != null && drawable.O && chip.l != null) {
                virtualViewIds.add(1);
            }
        }
    }

    @Override // j1.b_2
    public final void s(int virtualViewId, e1.f_2 node) {
        AccessibilityNodeInfo info = node.a;
        // Every id other than 1, including 0, gets an empty description and the shared Chip.A
        // bounds.
        if (virtualViewId != 1) {
            info.setContentDescription("");
            info.setBoundsInParent(Chip.A);
            return;
        }
        Chip chip = this.chip;
        CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
        if (closeIconContentDescription != null) {
            info.setContentDescription(closeIconContentDescription);
        } else {
            CharSequence text = chip.getText();
            // With no close-icon description, a string resource is formatted with the chip text
            // and trimmed; TextUtils.isEmpty turns null or empty text into "".
            info.setContentDescription(chip.getContext().getString(R.string.chip_close_icon_content_description, TextUtils.isEmpty(text) ? "" : text).trim());
        }
        info.setBoundsInParent(Chip.a(chip));
        node.b(e1.d_2.e);
        info.setEnabled(chip.isEnabled());
    }
}
