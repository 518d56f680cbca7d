/*
 * A view that AndroidCompat marks as important for autofill.
 */
package widgets;

import android.content.Context;
import android.view.View;

public class AutofillView extends View {
    public AutofillView(Context context) {
        super(context);
    }
}
