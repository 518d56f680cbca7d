/*
 * Back press of MainActivity: the page's own back hook is asked first, and its answer goes to
 * BackNavigationCallback mode 1, which goes back in history or exits on a second press.
 */
package app.platform;

import androidx.activity.OnBackPressedCallback;

import xyz.torrato.aloai.MainActivity;

public final class BackPressHandler extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressHandler(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.webView.evaluateJavascript(
                "(function(){ try { if (typeof window.onNativeBack === 'function') return window.onNativeBack() === true; } catch(e){} return false; })()",
                new BackNavigationCallback(activity, 1));
    }
}
