/*
 * Stand-in for an obfuscated accessibility action wrapper; e is the click action.
 */
package e1;

import android.view.accessibility.AccessibilityNodeInfo;

public final class d_2 {
    public static final d_2 e = new d_2(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
    public final AccessibilityNodeInfo.AccessibilityAction a;

    public d_2(AccessibilityNodeInfo.AccessibilityAction action) {
        this.a = action;
    }
}
