/*
 * Starts voice input from MainActivity once RECORD_AUDIO is held, or first asks for it and leaves
 * the request in MainActivity's pending speech fields for ActivityCallback kind 0 to resume. The
 * constructor's argument order fixes kind: text first starts custom audio capture, activity first
 * starts the platform recognizer.
 */
package app.platform;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import kotlin.text.StringsKt;
import xyz.torrato.aloai.MainActivity;

public final class VoiceStartTask implements Runnable {
    public final int kind;

    public final String text;

    public final MainActivity activity;

    public VoiceStartTask(String text, MainActivity activity) {
        this.kind = 0;
        this.text = text;
        this.activity = activity;
    }

    @Override
    public final void run() {
        String value = this.text;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0 -> {
                // Null or blank text after trimming becomes "live"; for example "  " trims to
                // empty and is replaced.
                if (value == null || (value = StringsKt.trim(value).toString()) == null) {
                    value = null;
                } else if (value.length() <= 0) {
                    value = null;
                }
                if (value == null) {
                    value = "live";
                }
                // Exactly one pending field is set and the other cleared, so the permission
                // callback knows which start to resume.
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    mainActivity.pendingCaptureMode = value;
                    mainActivity.pendingSpeechLanguage = null;
                    mainActivity.microphonePermissionLauncher.launch("android.permission.RECORD_AUDIO");
                } else {
                    mainActivity.startCustomAudioCapture(value);
                }
            }
            default -> {
                // The text is passed unchanged as the recognizer language; a blank or "auto" value
                // is resolved later by ThemeSpeechTask.
                if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    mainActivity.pendingSpeechLanguage = value;
                    mainActivity.pendingCaptureMode = null;
                    mainActivity.microphonePermissionLauncher.launch("android.permission.RECORD_AUDIO");
                } else {
                    mainActivity.runOnUiThread(new ThemeSpeechTask(value, false, mainActivity, 1));
                }
            }
        }
    }

    public VoiceStartTask(MainActivity mainActivity, String text) {
        this.kind = 1;
        this.activity = mainActivity;
        this.text = text;
    }
}
