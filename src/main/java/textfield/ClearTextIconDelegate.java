/*
 * Clear-text end icon of a text field: ClickHandler kind 1 empties the field; the icon shows only
 * while there is text to clear.
 */
package textfield;

import android.view.View;
import android.widget.EditText;

import app.platform.ClickHandler;

public final class ClearTextIconDelegate {
    public final EditText editText;
    public final View endIcon;

    public ClearTextIconDelegate(EditText editText, View endIcon) {
        this.editText = editText;
        this.endIcon = endIcon;
        endIcon.setOnClickListener(new ClickHandler(1, this));
        updateState();
    }

    public void updateState() {
        endIcon.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
