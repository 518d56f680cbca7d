/*
 * WebChromeClient for the main WebView: opens the file chooser for <input type="file"> (with a
 * camera capture file as fallback result), answers the page's microphone and camera requests from
 * the Android permissions the app holds, asking for a missing one first, and ends the pull-to-
 * refresh spinner when a load completes.
 */
package app.platform;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import xyz.torrato.aloai.MainActivity;

public final class AloChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public AloChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser still open is answered with null before the new one takes its place.
        if (activity.filePathCallback != null) {
            activity.filePathCallback.onReceiveValue(null);
        }
        activity.filePathCallback = filePathCallback;
        activity.fileChooserUri = null;
        Intent chooser = Intent.createChooser(fileChooserParams.createIntent(), null);
        try {
            File photo = activity.createImageFile();
            Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
            activity.fileChooserUri = photoUri;
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        } catch (Exception ignored) {
            // Without a capture file the chooser offers files only.
        }
        try {
            activity.getFilePickerLauncher().launch(chooser);
            return true;
        } catch (Exception e) {
            activity.filePathCallback = null;
            activity.fileChooserUri = null;
            return false;
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        activity.runOnUiThread(() -> {
            activity.permissionRequest = request;
            String missing = null;
            for (String resource : request.getResources()) {
                String permission = PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource) ? "android.permission.RECORD_AUDIO"
                        : PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) ? "android.permission.CAMERA" : null;
                if (permission != null && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing = permission;
                    break;
                }
            }
            // ActivityCallback kind 4 grants what is held once the missing permission is answered.
            if (missing != null) {
                activity.getWebPermissionLauncher().launch(missing);
            } else {
                new ActivityCallback(activity, 4).onActivityResult(Boolean.TRUE);
            }
        });
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100) {
            activity.swipeRefresh.setRefreshing(false);
        }
    }
}
