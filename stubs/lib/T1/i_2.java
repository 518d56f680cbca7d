/*
 * Stand-in for material's obfuscated text-drawable helper: d marks the text width dirty, e holds
 * the delegate to refresh.
 */
package T1;

import java.lang.ref.WeakReference;

public class i_2 {
    public boolean d;
    public WeakReference<h_2> e;

    public i_2(h_2 delegate) {
        this.e = new WeakReference<>(delegate);
    }
}
