/*
 * Download listener of the main WebView: a data: URI (an image made by the page) is saved through
 * MainActivity.saveDataUri, which shows a toast either way; any other download opens outside.
 */
package app.platform;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;

import xyz.torrato.aloai.MainActivity;

public final class AloDownloadListener implements DownloadListener {
    public final MainActivity activity;

    public AloDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (url == null) return;
        if (url.startsWith("data:")) {
            activity.saveDataUri(url, mimetype);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.w("AloAI", "No app for download " + url, e);
        }
    }
}
