/*
 * Stand-in for material's obfuscated text-appearance font callback, handing on to
 * ResourcesCompat.FontCallback: a0 reports a failed font, b0 a loaded one.
 */
package a;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public abstract class a_2 extends ResourcesCompat.FontCallback {
    public a_2(int unused) {
    }

    public abstract void a0(int reason);

    public abstract void b0(Typeface typeface, boolean synchronous);

    @Override
    public void onFontRetrieved(Typeface typeface) {
        b0(typeface, false);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        a0(reason);
    }
}
