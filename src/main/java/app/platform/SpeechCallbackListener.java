/*
 * Holds the WebAppInterface only to reach its activity and that activity's mainHandler; each
 * end-of-utterance callback builds a new UiAction for that activity.
 */
package app.platform;

import android.speech.tts.UtteranceProgressListener;

import xyz.torrato.aloai.MainActivity;
import xyz.torrato.aloai.WebAppInterface;

/**
 * Text-to-speech progress callbacks: when an utterance finishes or fails,
 * posts the activity's UI action of kind 1 to the main handler. onStart does
 * nothing.
 */
public final class SpeechCallbackListener extends UtteranceProgressListener {
    public final WebAppInterface webInterface;

    public SpeechCallbackListener(WebAppInterface webInterface) {
        this.webInterface = webInterface;
    }

    @Override
    public void onDone(String utteranceId) {
        // Speech engine callbacks are not guaranteed to arrive on the main thread, so the action
        // is posted to mainHandler instead of being run here.
        webInterface.activity.mainHandler.post(new UiAction(webInterface.activity, 1));
    }
    @Override
    public void onError(String utteranceId) {
        webInterface.activity.mainHandler.post(new UiAction(webInterface.activity, 1));
    }
    @Override
    public void onStart(String utteranceId) {}
    @Override
    public void onError(String utteranceId, int errorCode) {
        // Both onError overloads post the same action, so the result is the same whichever one the
        // engine calls; utteranceId and errorCode are not used.
        webInterface.activity.mainHandler.post(new UiAction(webInterface.activity, 1));
    }
}
