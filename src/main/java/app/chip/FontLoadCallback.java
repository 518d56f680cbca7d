/*
 * Handles the two callbacks of a font request and routes them by type. For a Chip target, a0 does
 * nothing, and b0 sets the chip's text again and asks it to lay out and redraw. For an i_2 target,
 * both callbacks set the helper's d flag and refresh the f_2 drawable returned by e.get(); b0 does
 * this only when the result is not synchronous.
 */
package app.chip;

import O1.f_2;

import T1.h_2;
import T1.i_2;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

public final class FontLoadCallback extends a.a_2 {

  // 0: the callback belongs to a Chip, otherwise to a text drawable helper
  public final int type;

  /**
   * Either a Chip (type 0) or an i_2 helper; each branch casts it by type alone, so a mismatched
   * pair throws ClassCastException.
   */
  public final Object target;

  public FontLoadCallback(int type, Object target) {
    super(0);
    this.type = type;
    this.target = target;
  }

  @Override // a.a_2
  public final void a0(int reason) {
    switch (this.type) {
      case 0:
        return;
      default:
        i_2 helper = (i_2) this.target;
        helper.d = true;
        h_2 delegate = (h_2) helper.e.get();
        // e.get() may return null; the d flag then stays set but nothing is refreshed.
        if (delegate != null) {
          f_2 drawable = (f_2) delegate;
          drawable.u();
          drawable.invalidateSelf();
          return;
        }
        return;
    }
  }

  @Override // a.a_2
  public final void b0(Typeface typeface, boolean synchronous) {
    switch (this.type) {
      case 0:
        Chip chip = (Chip) this.target;
        f_2 chipDrawable = chip.i;
        chip.setText(chipDrawable.G0 ? chipDrawable.I : chip.getText());
        chip.requestLayout();
        chip.invalidate();
        return;
      default:
        // Synchronous results are ignored here; only asynchronous ones repeat the a0 refresh.
        if (!synchronous) {
          i_2 helper = (i_2) this.target;
          helper.d = true;
          h_2 delegate = (h_2) helper.e.get();
          if (delegate != null) {
            f_2 drawable = (f_2) delegate;
            drawable.u();
            drawable.invalidateSelf();
            return;
          }
          return;
        }
        return;
    }
  }
}
