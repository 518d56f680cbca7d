/*
 * The host view that the auth screen composes into; AndroidCompat marks it as important for
 * autofill, so the form's fields can be filled from saved credentials.
 */
package widgets;

import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;

import app.platform.AndroidCompat;

public class AutofillView extends FrameLayout {
    public AutofillView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= 26) AndroidCompat.markImportantForAutofill(this);
    }
}
