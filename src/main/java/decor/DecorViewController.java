/*
 * The window's decor view, whose system UI flags carry the light-bar settings before API 30.
 */
package decor;

import android.view.View;

public final class DecorViewController {
    public final View decorView;

    public DecorViewController(View decorView) {
        this.decorView = decorView;
    }

    @SuppressWarnings("deprecation")
    public void setFlag(int flag, boolean on) {
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
