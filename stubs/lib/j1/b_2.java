/*
 * Stand-in for material's obfuscated touch helper, handing on to androidx's ExploreByTouchHelper:
 * p lists the virtual view ids, s fills in one node. A click on virtual view 0 clicks the host, on
 * virtual view 1 the chip's close icon.
 */
package j1;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.chip.Chip;

public abstract class b_2 extends ExploreByTouchHelper {
    public final View host;

    public b_2(View host) {
        super(host);
        this.host = host;
    }

    public abstract void p(ArrayList virtualViewIds);

    public abstract void s(int virtualViewId, e1.f_2 node);

    @Override
    protected int getVirtualViewAt(float x, float y) {
        return host instanceof Chip && Chip.a((Chip) host).contains((int) x, (int) y) ? 1 : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        ArrayList ids = new ArrayList();
        p(ids);
        virtualViewIds.addAll(ids);
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        s(virtualViewId, new e1.f_2(node.unwrap()));
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) return false;
        if (virtualViewId == 0) return host.performClick();
        return virtualViewId == 1 && host instanceof Chip && ((Chip) host).performCloseIconClick();
    }
}
