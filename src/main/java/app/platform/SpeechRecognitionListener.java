/*
 * Bridges Android speech recognition events to the page by calling optional window.onNativeSpeech
 * hooks through evaluateJavascript, and keeps the activity's speechRecognizerActive flag in step.
 * Final and partial results send the first candidate, trimmed, as a quoted string. Volume updates
 * are throttled and scaled to 0..1. An error either restarts recognition once with offlineFallback
 * set, switches to custom audio capture, or ends with an error message or end event.
 */
package app.platform;

import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.webkit.WebView;

import java.util.ArrayList;

import org.json.JSONObject;

import common.LoaderCallback;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import xyz.torrato.aloai.MainActivity;

public final class SpeechRecognitionListener implements RecognitionListener {

    public final MainActivity activity;

    /**
     * True on the retry created after an error. It prevents a second retry and sends later errors
     * to the other branches.
     */
    public final boolean offlineFallback;

    public final String language;

    /**
     * Time of the last volume update sent, in elapsedRealtime milliseconds; it starts at 0.
     */
    public long lastVolumeUpdate;

    public SpeechRecognitionListener(MainActivity activity, boolean offlineFallback, String language) {
        this.activity = activity;
        this.offlineFallback = offlineFallback;
        this.language = language;
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
        MainActivity activity = this.activity;
        activity.speechRecognizerActive = true;
        WebView webView = activity.webView;
        webView.evaluateJavascript("if (typeof window.onNativeSpeechStart === 'function') window.onNativeSpeechStart();", null);
    }

    @Override 
    public final void onBeginningOfSpeech() {}

    @Override 
    public final void onEndOfSpeech() { 
        // Only the flag is cleared here; the hooks and stopSpeechRecognizer are left to onResults
        // and onError.
        this.activity.speechRecognizerActive = false; 
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
        long now = SystemClock.elapsedRealtime();
        // At most one volume update per 55 ms reaches the page.
        if (now - lastVolumeUpdate < 55) return;
        lastVolumeUpdate = now;
        // Maps 1.5 dB to 0 and 12 dB to 1, so 6.75 dB gives 0.5; values outside that range are
        // clamped.
        float normalized = LoaderCallback.clamp((rmsdB - 1.5f) / 10.5f, 0.0f, 1.0f);
        WebView webView = activity.webView;
        webView.evaluateJavascript("if (typeof window.onNativeSpeechVolume === 'function') window.onNativeSpeechVolume(" + normalized + ");", null);
    }

    @Override 
    public final void onBufferReceived(byte[] buffer) {}

    @Override
    public final void onError(int error) {
        MainActivity activity = this.activity;
        activity.speechRecognizerActive = false;
        // The recognizer is stopped before any retry or fallback starts.
        activity.stopSpeechRecognizer();

        // Retry once with the flag set for these errors.
        if (!offlineFallback && (error == SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED
                || error == SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE || error == SpeechRecognizer.ERROR_CANNOT_CHECK_SUPPORT
                || error == SpeechRecognizer.ERROR_SERVER || error == SpeechRecognizer.ERROR_AUDIO)) {
            activity.runOnUiThread(new ThemeSpeechTask(language, true, activity, 1));
            return;
        }

        // Trigger recorded audio capture mode as a secondary fallback
        if (error == SpeechRecognizer.ERROR_AUDIO || error == SpeechRecognizer.ERROR_CLIENT
            || error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY || error == SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED
            || error == SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE || error == SpeechRecognizer.ERROR_CANNOT_CHECK_SUPPORT) {
            activity.startCustomAudioCapture("live");
            return;
        }

        String errorMsg = null;
        // Error messages are quoted with JSONObject.quote before insertion, and codes with no
        // message fire the end hook instead.
        if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
            errorMsg = "Microphone permission required.";
        } else if (error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT || error == SpeechRecognizer.ERROR_NETWORK) {
            errorMsg = "Network needed for speech recognition.";
        }

        if (errorMsg != null) {
            String quotedErr = JSONObject.quote(errorMsg);
            WebView webView = activity.webView;
            webView.evaluateJavascript("if (typeof window.onNativeSpeechError === 'function') window.onNativeSpeechError(" + quotedErr + ");", null);
        } else {
            WebView webView = activity.webView;
            webView.evaluateJavascript("if (typeof window.onNativeSpeechEnd === 'function') window.onNativeSpeechEnd();", null);
        }
    }

    @Override
    public final void onResults(Bundle results) {
        MainActivity activity = this.activity;
        activity.speechRecognizerActive = false;
        
        String text = null;
        if (results != null) {
            ArrayList resultsList = results.getStringArrayList("results_recognition");
            // Only the first candidate is used. A missing list, an empty list or a blank string
            // all send the end event.
            String firstResult = resultsList != null ? (String) CollectionsKt.firstOrNull(resultsList) : null;
            if (firstResult != null) {
                text = StringsKt.trim((CharSequence) firstResult).toString();
            }
        }
        
        if (text != null && text.length() != 0) {
            String quotedText = JSONObject.quote(text);
            WebView webView = activity.webView;
            webView.evaluateJavascript("if (typeof window.onNativeSpeechResult === 'function') window.onNativeSpeechResult(" + quotedText + ");", null);
        } else {
            WebView webView = activity.webView;
            webView.evaluateJavascript("if (typeof window.onNativeSpeechEnd === 'function') window.onNativeSpeechEnd();", null);
        }
        // The recognizer is stopped after the hook call is issued, whichever hook ran.
        activity.stopSpeechRecognizer();
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
        String text = null;
        if (partialResults != null) {
            ArrayList resultsList = partialResults.getStringArrayList("results_recognition");
            String firstResult = resultsList != null ? (String) CollectionsKt.firstOrNull(resultsList) : null;
            if (firstResult != null) {
                text = StringsKt.trim((CharSequence) firstResult).toString();
            }
        }
        
        // Blank partials are skipped, and the recognizer keeps running.
        if (text != null && text.length() != 0) {
            String quotedText = JSONObject.quote(text);
            WebView webView = activity.webView;
            webView.evaluateJavascript("if (typeof window.onNativeSpeechPartial === 'function') window.onNativeSpeechPartial(" + quotedText + ");", null);
        }
    }

    @Override public final void onEvent(int eventType, Bundle params) {}
}
