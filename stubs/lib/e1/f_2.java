/*
 * Stand-in for an obfuscated accessibility node wrapper: a is the platform node, b adds an action.
 */
package e1;

import android.view.accessibility.AccessibilityNodeInfo;

public final class f_2 {
    public final AccessibilityNodeInfo a;

    public f_2(AccessibilityNodeInfo node) {
        this.a = node;
    }

    public void b(d_2 action) {
        a.addAction(action.a);
    }
}
