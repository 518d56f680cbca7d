/*
 * Dropdown end icon of an exposed-dropdown text field: ClickHandler kind 2 opens the list, or
 * closes it when it is showing.
 */
package textfield;

import android.view.View;
import android.widget.AutoCompleteTextView;

import app.platform.ClickHandler;

public final class DropdownIconDelegate {
    public final AutoCompleteTextView textView;

    public DropdownIconDelegate(AutoCompleteTextView textView, View endIcon) {
        this.textView = textView;
        endIcon.setOnClickListener(new ClickHandler(2, this));
    }

    public void handleClick() {
        if (textView.isPopupShowing()) {
            textView.dismissDropDown();
        } else {
            textView.requestFocus();
            textView.showDropDown();
        }
    }
}
