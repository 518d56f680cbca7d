/*
 * Consumes a long press on the WebView only when its hit test reports one of three result types;
 * for every other type it returns false, so the view's own long-press handling still runs.
 */
package app.platform;

import android.view.View;
import android.webkit.WebView;

public final class WebViewLongClickListener implements View.OnLongClickListener {
    public final WebView webView;

    public WebViewLongClickListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onLongClick(View view) {
        WebView webView = this.webView;
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        int type = hitTestResult.getType();
        // Consume long presses on links and images
        return type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.IMAGE_TYPE
            || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
    }
}
