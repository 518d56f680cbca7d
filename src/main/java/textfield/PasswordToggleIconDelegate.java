/*
 * Password visibility end icon: ClickHandler kind 3 swaps the password transformation; the icon is
 * checked while the password is shown.
 */
package textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import app.platform.ClickHandler;

public final class PasswordToggleIconDelegate {
    public final EditText textView;
    public final CheckBox endIcon;

    public PasswordToggleIconDelegate(EditText textView, CheckBox endIcon) {
        this.textView = textView;
        this.endIcon = endIcon;
        textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        endIcon.setOnClickListener(new ClickHandler(3, this));
        updateState();
    }

    public void updateState() {
        endIcon.setChecked(!(textView.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
