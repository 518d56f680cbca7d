/*
 * Runs one of four jobs selected by mode, and uses its three object fields for different values in
 * each mode. Mode 0 records microphone chunks, detects speech against a loudness threshold that
 * adapts to background noise, and posts a mode 1 task. That task passes the result as Base64 WAV
 * to MainActivity.handleRecordedAudio. Mode 2 forwards an origin, interface and capture mode to
 * WebAppInterface.jsCapture. Any other mode loads emoji font metadata on a given executor and
 * reports failure to a LoaderCallback.
 */
package app.platform;

import android.content.Context;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import common.LoaderCallback;
import config.FontConfigFactory;
import core.ValueHolder;
import emoji.EmojiConfig;
import emoji.ExecutorCallback;
import emoji.FontMetadataLoader;
import emoji.MetadataLoader;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.internal.Ref;
import xyz.torrato.aloai.MainActivity;
import xyz.torrato.aloai.WebAppInterface;

public final class BackgroundTask implements Runnable {

    public final int mode;
    public final Object recorder;
    public final Object activity;
    public final Object argument;

    /**
     * In mode 0, recorder is a Ref.ObjectRef holding an AudioRecord, activity is a MainActivity
     * and argument is the mode string. The default branch expects a ValueHolder wrapping a
     * Context, a LoaderCallback and a ThreadPoolExecutor.
     */
    public BackgroundTask(Object recorder, Object activity, Object argument, int mode) {
        this.mode = mode;
        this.recorder = recorder;
        this.activity = activity;
        this.argument = argument;
    }

    /**
     * For mode 2, argument holds the origin, recorder holds the interface and activity holds the
     * capture mode, which matches how run unpacks them.
     */
    public BackgroundTask(String resolvedOrigin, WebAppInterface webAppInterface, String mode) {
        this.mode = 2;
        this.argument = resolvedOrigin;
        this.recorder = webAppInterface;
        this.activity = mode;
    }

    /**
     * Mode 1 task posted after a capture; here recorder holds the quoted mode string.
     */
    public BackgroundTask(MainActivity activity, String quotedAudio, String quotedMode) {
        this.mode = 1;
        this.activity = activity;
        this.argument = quotedAudio;
        this.recorder = quotedMode;
    }

    @Override
    public final void run() {
        Object argument = this.argument;
        switch (this.mode) {
            case 0: {
                Ref.ObjectRef recorder = (Ref.ObjectRef) this.recorder;
                MainActivity activity = (MainActivity) this.activity;
                String mode = (String) argument;
                // Each read fills up to 1024 16-bit samples. preRollBuffer holds recent chunks
                // heard before speech so they can be placed in front of the capture once speech
                // starts.
                short[] recorderBuffer = new short[1024];
                ArrayDeque preRollBuffer = new ArrayDeque();
                ByteArrayOutputStream capturedAudio = new ByteArrayOutputStream();
                boolean started = false;
                boolean failed = false;
                int speechChunks = 0;
                long lastVolumeUpdate = 0L;
                long recordingStart = SystemClock.elapsedRealtime();
                long lastSpeechTime = recordingStart;
                double noiseSum = 0.0;
                int noiseChunks = 0;
                // Starts at 80 and becomes the average RMS of up to five chunks heard before
                // speech begins.
                double noiseFloor = 80.0;
                try {
                    ((AudioRecord) recorder.element).startRecording();
                    // Reading repeats while customAudioRunning stays true and this capture still
                    // owns the activity's recorder; a newer capture ends it.
                    while (activity.customAudioRunning && activity.audioRecord == recorder.element) {
                        int read = ((AudioRecord) recorder.element).read(recorderBuffer, 0, 1024);
                        // Reads that return zero are skipped; an error code (the recorder died or
                        // lost its input) ends the capture as a microphone error.
                        if (read < 0) {
                            failed = true;
                            break;
                        }
                        if (read > 0) {
                            byte[] pcm = new byte[read * 2];
                            double sum = 0.0;
                            int pcmIndex = 0;
                            for (int sampleIndex = 0; sampleIndex < read; sampleIndex++) {
                                short sample = recorderBuffer[sampleIndex];
                                sum += sample * sample;
                                // Samples are written little-endian, low byte first, giving read *
                                // 2 bytes of 16-bit PCM.
                                pcm[pcmIndex++] = (byte) (sample & 0xFF);
                                pcm[pcmIndex++] = (byte) ((sample >> 8) & 0xFF);
                            }
                            double rms = Math.sqrt(sum / read);
                            long now = SystemClock.elapsedRealtime();
                            // Estimate the noise floor from the first chunks before speech starts
                            if (!started && noiseChunks < 5) {
                                noiseSum += rms;
                                noiseChunks += 1;
                                noiseFloor = noiseSum / noiseChunks;
                            }
                            // The threshold is 2.2 times the noise floor, kept within 110 to 420.
                            // A floor of 100 gives 220, a floor of 30 gives 110 and a floor of 250
                            // gives 420.
                            double threshold = LoaderCallback.clamp(Math.max(110.0, noiseFloor * 2.2), 110.0, 420.0);
                            // Volume posts are limited to one per 55 ms. RMS 80 maps to 0 and 3080
                            // maps to 1, so 1580 gives 0.5.
                            if (now - lastVolumeUpdate >= 55) {
                                float level = LoaderCallback.clamp((float) ((rms - 80.0) / 3000.0), 0.0f, 1.0f);
                                activity.webView.post(new SpeechVolumeRunnable(activity, level));
                                lastVolumeUpdate = now;
                            }
                            // Two consecutive loud chunks are needed, and any quiet chunk resets
                            // the count. A lone spike therefore neither starts capture nor updates
                            // lastSpeechTime.
                            if (rms > threshold) {
                                speechChunks += 1;
                                if (speechChunks >= 2) {
                                    if (!started) {
                                        started = true;
                                        // The pre-roll chunks are flushed first so that
                                        // capturedAudio stays in time order before the current
                                        // chunk is written below.
                                        while (!preRollBuffer.isEmpty()) {
                                            capturedAudio.write((byte[]) preRollBuffer.removeFirst());
                                        }
                                    }
                                    lastSpeechTime = now;
                                }
                            } else {
                                speechChunks = 0;
                            }
                            if (started) {
                                capturedAudio.write(pcm);
                                // Once speech has started, capture ends on a stop request, after
                                // 1350 ms without speech, or 22 s after recording began.
                                if (!activity.customAudioStopping && (now - lastSpeechTime) < 1350) {
                                    if ((now - recordingStart) < 22000) continue;
                                }
                            } else {
                                // Before speech starts, at most six chunks are kept, and waiting
                                // ends on a stop request or after 8.5 s.
                                preRollBuffer.addLast(pcm);
                                while (preRollBuffer.size() > 6) {
                                    preRollBuffer.removeFirst();
                                }
                                if (!activity.customAudioStopping && (now - recordingStart) < 8500) continue;
                            }
                            // Silence, a time limit or a stop request ends the capture
                            break;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    // keep is read before the flags are cleared. Audio is delivered when the loop
                    // ended with running still set or when a stop was requested. It is dropped
                    // when running was cleared without a stop request, and when a newer capture
                    // owns the recorder, whose flags are then left alone.
                    boolean own = activity.audioRecord == recorder.element;
                    boolean keep = own && (activity.customAudioRunning || activity.customAudioStopping);
                    if (own) {
                        activity.customAudioRunning = false;
                        activity.customAudioStopping = false;
                    }
                    // stop and release are guarded separately, so a failing stop still lets
                    // release run.
                    try { ((AudioRecord) recorder.element).stop(); } catch (Exception ignored) {}
                    try { ((AudioRecord) recorder.element).release(); } catch (Exception ignored) {}
                    // The reference is cleared only if the activity still points at this recorder,
                    // so a newer recorder is left in place.
                    if (activity.audioRecord == recorder.element) {
                        activity.audioRecord = null;
                    }

                    if (keep) {
                        byte[] pcmAudio = capturedAudio.toByteArray();
                        // If no speech was detected, or the capture is under 3200 bytes (1600
                        // samples), UiAction code 11 (9 after a read error) is posted instead of
                        // audio.
                        if (!started || pcmAudio.length < 3200) {
                            activity.webView.post(new UiAction(activity, failed ? 9 : 11));
                        } else {
                            byte[] wavAudio = MainActivity.pcmToWav(pcmAudio);
                            String base64 = Base64.encodeToString(wavAudio, Base64.NO_WRAP);
                            // Both strings are passed as quoted JSON literals, and the mode 1 task
                            // runs through the WebView's post queue.
                            activity.webView.post(new BackgroundTask(activity, JSONObject.quote(base64), JSONObject.quote(mode)));
                        }
                    }
                }
                return;
            }
            case 1: {
                String quotedAudio = (String) argument;
                String quotedMode = (String) this.recorder;
                MainActivity.handleRecordedAudio((MainActivity) this.activity, quotedAudio, quotedMode);
                return;
            }
            case 2: {
                String resolvedOrigin = (String) argument;
                WebAppInterface webAppInterface = (WebAppInterface) this.recorder;
                String mode = (String) this.activity;
                WebAppInterface.jsCapture(resolvedOrigin, webAppInterface, mode);
                return;
            }
            default: {
                ValueHolder loader = (ValueHolder) this.recorder;
                LoaderCallback callback = (LoaderCallback) this.activity;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) argument;
                // Any Throwable here, including a null config or a metadata loader of another
                // type, ends in onFailed and an executor shutdown.
                try {
                    EmojiConfig fontRequest = FontConfigFactory.create((Context) loader.value);
                    if (fontRequest != null) {
                        FontMetadataLoader metadata = (FontMetadataLoader) fontRequest.metadataLoader;
                        synchronized (metadata.lock) {
                            metadata.executor = executor;
                        }
                        ((MetadataLoader) fontRequest.metadataLoader).load(new ExecutorCallback(callback, executor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable throwable) {
                    callback.onFailed(throwable);
                    executor.shutdown();
                    return;
                }
            }
        }
    }
}
