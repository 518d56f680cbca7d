/*
 * Stand-in for the obfuscated Compose composer. It composes into Android views: each emitted
 * element reuses the view at its position in its parent when that view is of the same class, so
 * text fields keep focus and text across recompositions. A state change recomposes every live
 * composer from its root content on the main thread. remember keeps values by key.
 */
package H;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import kotlin.jvm.functions.Function2;

public class n_2 {
    private static final List<WeakReference<n_2>> live = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public final Context context;
    public final ViewGroup root;
    private Function2<Object, Object, Object> content;
    private final Map<String, Object> remembered = new HashMap<>();
    private final ArrayDeque<ViewGroup> parents = new ArrayDeque<>();
    private final ArrayDeque<int[]> positions = new ArrayDeque<>();
    private final ArrayDeque<Map<H_2, Object>> provided = new ArrayDeque<>();
    private StringBuilder capture;
    private boolean scheduled;

    public n_2(ViewGroup root) {
        this.context = root.getContext();
        this.root = root;
        synchronized (live) {
            live.add(new WeakReference<>(this));
        }
    }

    public static void invalidateAll() {
        synchronized (live) {
            for (WeakReference<n_2> ref : live) {
                n_2 composer = ref.get();
                if (composer != null) composer.invalidate();
            }
        }
    }

    public void setContent(Function2<Object, Object, Object> content) {
        this.content = content;
        recompose();
    }

    public void invalidate() {
        if (scheduled || content == null) return;
        scheduled = true;
        handler.post(() -> {
            scheduled = false;
            recompose();
        });
    }

    public void recompose() {
        startNode(root);
        content.invoke(this, 1);
        endNode();
    }

    public void dispose() {
        content = null;
    }

    // Composition is never skipped: every recomposition runs the whole tree.
    public boolean y() {
        return false;
    }

    public void K() {
    }

    public void P(int key) {
    }

    public void r(boolean unused) {
    }

    public Object k(H_2 local) {
        for (Map<H_2, Object> values : provided) {
            if (values.containsKey(local)) return values.get(local);
        }
        return local.defaultValue;
    }

    public void provide(k0_2[] values, Runnable body) {
        Map<H_2, Object> map = new HashMap<>();
        for (k0_2 value : values) map.put(value.local, value.value);
        provided.push(map);
        try {
            body.run();
        } finally {
            provided.pop();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T remember(String key, Supplier<T> factory) {
        if (!remembered.containsKey(key)) remembered.put(key, factory.get());
        return (T) remembered.get(key);
    }

    // The next view of the current parent, reused when it has the same class.
    @SuppressWarnings("unchecked")
    public <T extends View> T emit(Class<T> type, Function<Context, T> factory) {
        ViewGroup parent = parents.peek();
        int index = positions.peek()[0]++;
        View existing = index < parent.getChildCount() ? parent.getChildAt(index) : null;
        if (existing != null && existing.getClass() == type) return (T) existing;
        if (existing != null) parent.removeViewAt(index);
        T view = factory.apply(context);
        parent.addView(view, index);
        return view;
    }

    public void startNode(ViewGroup group) {
        parents.push(group);
        positions.push(new int[]{0});
    }

    // Views left over from an earlier composition are removed.
    public void endNode() {
        ViewGroup group = parents.pop();
        int used = positions.pop()[0];
        if (group.getChildCount() > used) group.removeViews(used, group.getChildCount() - used);
    }

    // Runs content that emits text and returns that text instead of showing it.
    public String captureText(Function2<Object, Object, Object> text) {
        StringBuilder previous = capture;
        capture = new StringBuilder();
        try {
            text.invoke(this, 1);
            return capture.toString();
        } finally {
            capture = previous;
        }
    }

    public boolean captured(String text) {
        if (capture == null) return false;
        capture.append(text);
        return true;
    }
}
