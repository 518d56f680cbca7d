/*
 * One click listener class serving several targets, with kind saying what target holds and what it
 * is cast to: the MainActivity offline retry button, clearing an EditText, a dropdown icon, and a
 * password show/hide toggle. The cast in each branch fails with ClassCastException if kind and
 * target do not match.
 */
package app.platform;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import textfield.ClearTextIconDelegate;
import textfield.DropdownIconDelegate;
import textfield.PasswordToggleIconDelegate;
import xyz.torrato.aloai.MainActivity;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object clickTarget = this.target;
        switch (this.kind) {
            case 0 -> {
                // Retry: the offline screen is hidden, failedOriginIndexes is cleared and
                // currentOrigin reset to the fixed origin, so origin fallback starts over. Cache
                // mode follows connectivity (default when online, cache-first when offline),
                // and the WebView loads the URL that rebaseUrl builds from its current URL and
                // that origin.
                MainActivity mainActivity = (MainActivity)clickTarget;
                mainActivity.performLightHaptic();
                mainActivity.showOfflineState(false);
                mainActivity.failedOriginIndexes.clear();
                mainActivity.currentOrigin = (String) MainActivity.ALLOWED_ORIGINS.get(0);
                WebView webView = mainActivity.webView;
                if (webView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                webView.getSettings().setCacheMode(mainActivity.isNetworkAvailable() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
                String url = MainActivity.rebaseUrl(webView.getUrl(), mainActivity.currentOrigin);
                webView.loadUrl(url);
            }
            case 1 -> {
                ClearTextIconDelegate delegate = (ClearTextIconDelegate)clickTarget;
                EditText editText = delegate.editText;
                // Nothing happens without an attached EditText; after clearing, updateState lets
                // the delegate react to the now empty text.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    delegate.updateState();
                }
            }
            case 2 -> {
                DropdownIconDelegate delegate = (DropdownIconDelegate)clickTarget;
                delegate.handleClick();
            }
            case 3 -> {
                PasswordToggleIconDelegate delegate = (PasswordToggleIconDelegate)clickTarget;
                TextView textView = delegate.textView;
                if (textView != null) {
                    // The caret position is saved before the transformation is swapped and
                    // restored afterwards, except when it is -1, meaning no selection. A
                    // PasswordTransformationMethod is removed to show the text, and any other
                    // method, including none, is replaced with it to hide the text.
                    int selectionEnd = textView.getSelectionEnd();
                    if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        delegate.textView.setTransformationMethod(null);
                    } else {
                        delegate.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        delegate.textView.setSelection(selectionEnd);
                    }
                    delegate.updateState();
                }
            }
            default -> {
                ((com.google.android.material.datepicker.m_2)clickTarget).H();
                throw null;
            }
        }
    }
}
