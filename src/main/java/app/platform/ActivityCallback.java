/*
 * Routes activity-result and permission-launcher results back into MainActivity, one instance per
 * registered callback, with kind choosing the branch in onActivityResult. The branches read and then
 * clear pending state that MainActivity stored before launching (speech text, the file-chooser
 * callback and URI, a WebView permission request), so each pending request is answered once.
 * Results that need the page are forwarded by posting a UiAction to the WebView.
 */
package app.platform;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import xyz.torrato.aloai.MainActivity;

// Per-callback objects: one per activity-result/permission-handler lambda in MainActivity.
public final class ActivityCallback implements ActivityResultCallback, SwipeRefreshLayout.OnChildScrollUpCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Selects the branch in onActivityResult: 0 is a microphone permission result, 3 a file-chooser
     * result, 4 a WebView permission result; every other value is treated as a permission result
     * whose grant resyncs the notification UI. Kinds 1 and 2 serve the pull-to-refresh layout.
     */
    public final int kind;

    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (this.kind) {
            case 0 -> {
                // Both pending speech fields are captured and then cleared before branching, so a
                // later permission result cannot replay them. A non-null capture mode means a
                // custom audio capture was waiting; otherwise the platform recognizer is started
                // with the saved language.
                boolean granted = (Boolean) result;
                MainActivity mainActivity = this.activity;
                String speechLanguage = mainActivity.pendingSpeechLanguage;
                String captureMode = mainActivity.pendingCaptureMode;
                mainActivity.pendingSpeechLanguage = null;
                mainActivity.pendingCaptureMode = null;
                if (granted) {
                    if (captureMode != null) {
                        mainActivity.startCustomAudioCapture(captureMode);
                    } else {
                        mainActivity.runOnUiThread(new ThemeSpeechTask(speechLanguage, false, mainActivity, 1));
                    }
                } else {
                    // On denial the page is told through UiAction kind 6, which reports the
                    // permission error and then ends speech input.
                    WebView webView = mainActivity.webView;
                    if (webView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    webView.post(new UiAction(mainActivity, 6));
                }
            }
            case 3 -> {
                MainActivity mainActivity = this.activity;
                ActivityResult activityResult = (ActivityResult) result;
                ValueCallback valueCallback = mainActivity.filePathCallback;
                if (valueCallback != null) {
                    Uri[] uris;
                    // Any code other than RESULT_OK, such as a cancel, delivers null to the page.
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = activityResult.getData();
                        // A single data URI wins over clip data; clip data yields one URI per
                        // item; with neither, the URI MainActivity prepared before launching is
                        // used, or null if there was none. Example: a pick of three files arriving
                        // as ClipData with three items gives a Uri[3].
                        if ((intent != null ? intent.getData() : null) != null) {
                            uris = new Uri[1];
                            Uri data = intent.getData();
                            Intrinsics.checkNotNull(data);
                            uris[0] = data;
                        } else if ((intent != null ? intent.getClipData() : null) != null) {
                            ClipData clipData = intent.getClipData();
                            Intrinsics.checkNotNull(clipData);
                            int itemCount = clipData.getItemCount();
                            uris = new Uri[itemCount];
                            for (int index = 0; index < itemCount; index++) {
                                uris[index] = clipData.getItemAt(index).getUri();
                            }
                        } else {
                            Uri fileChooserUri = mainActivity.fileChooserUri;
                            if (fileChooserUri != null) {
                                uris = new Uri[]{fileChooserUri};
                            } else {
                                uris = null;
                            }
                        }
                    } else {
                        uris = null;
                    }
                    // The callback is answered even with null, and both fields are cleared
                    // afterwards so the next chooser starts without stale state.
                    valueCallback.onReceiveValue(uris);
                    mainActivity.filePathCallback = null;
                    mainActivity.fileChooserUri = null;
                }
            }
            case 4 -> {
                MainActivity mainActivity = this.activity;
                PermissionRequest permissionRequest = mainActivity.permissionRequest;
                if (permissionRequest != null) {
                    String[] resources = permissionRequest.getResources();
                    ArrayList<String> grantedResources = new ArrayList<>();
                    // Example: a request for audio and video capture while only RECORD_AUDIO is
                    // granted grants just the audio resource; any resource other than these two is
                    // never granted.
                    for (String resource : resources) {
                        // Grant a WebView resource only when the matching Android permission is held.
                        if (Intrinsics.areEqual(resource, "android.webkit.resource.AUDIO_CAPTURE")
                                ? ContextCompat.checkSelfPermission(mainActivity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED
                                : Intrinsics.areEqual(resource, "android.webkit.resource.VIDEO_CAPTURE")
                                && ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                            grantedResources.add(resource);
                        }
                    }
                    // An empty list is denied rather than granted, and the stored request is
                    // dropped either way so it is answered only once.
                    if (!grantedResources.isEmpty()) {
                        permissionRequest.grant(grantedResources.toArray(new String[0]));
                    } else {
                        permissionRequest.deny();
                    }
                    mainActivity.permissionRequest = null;
                }
            }
            default -> {
                // Only a grant acts, posting UiAction kind 5 to call the page's notification sync;
                // a denial is ignored here.
                boolean granted = (Boolean) result;
                MainActivity mainActivity = this.activity;
                if (granted) {
                    WebView webView = mainActivity.webView;
                    if (webView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    webView.post(new UiAction(mainActivity, 5));
                }
            }
        }
    }

    // Kind 1: the layout may start a pull only while the page is scrolled to its top
    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, android.view.View child) {
        return this.activity.webView.getScrollY() > 0;
    }

    // Kind 2: a pull reloads the page
    @Override
    public void onRefresh() {
        this.activity.webView.reload();
    }
}
