/*
 * Posted to the WebView during custom audio capture, it passes one volume level to the page's
 * onNativeSpeechVolume hook if that hook is defined. It does nothing once capture has stopped, so
 * posts that arrive late are dropped.
 */
package app.platform;

import android.webkit.WebView;

import xyz.torrato.aloai.MainActivity;

public final class SpeechVolumeRunnable implements Runnable {

    public final MainActivity activity;
    public final float volume;

    public SpeechVolumeRunnable(MainActivity activity, float volume) {
        this.activity = activity;
        this.volume = volume;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        float volume = this.volume;
        if (activity.customAudioRunning) {
            WebView webView = activity.webView;
            webView.evaluateJavascript("if (typeof window.onNativeSpeechVolume === 'function') window.onNativeSpeechVolume(" + volume + ");", null);
        }
    }
}
