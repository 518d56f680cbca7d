/*
 * Exercises WebAppInterface the way the page calls it. Each test launches MainActivity and takes
 * the object registered under AloAI, which is also registered under AloAndroid. It calls that
 * object's methods, then checks the scripts the activity ran on the WebView, its permission
 * requests, and the Robolectric shadows for audio, speech, vibration and toasts. The audio tests
 * give ShadowAudioRecord a source, so each test decides what the microphone returns and how fast.
 */
package xyz.torrato.aloai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioRecord;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

// The JavaScript bridge, driven as the page drives it
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    MainActivity activity;
    WebAppInterface bridge;

    @Before
    public void start() throws Exception {
        // Only empties the shared server's state; the returned server is not needed here.
        AppHost.server();
        activity = AppHost.launch(null).get();
        bridge = (WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("AloAI");
        assertSame(bridge, shadowOf(activity.webView).getJavascriptInterface("AloAndroid"));
    }

    /**
     * Grants the permission to the application, so the activity finds it already held. Tests that
     * skip this get a permission request instead, as the denied-microphone test does.
     */
    void grant(String permission) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    @Test
    public void speechInputStartsAndStopsWithTheMicrophone() {
        grant(Manifest.permission.RECORD_AUDIO);
        bridge.startSpeech("auto");
        AppHost.idle();
        assertTrue(AppHost.ran(activity, "onNativeSpeechStart"));
        bridge.stopSpeech();
        AppHost.idle();
        assertFalse(activity.speechRecognizerActive);
    }

    @Test
    public void deniedMicrophoneReachesThePagesErrorHook() {
        bridge.startSpeech("bn-BD");
        AppHost.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED. The result is fed in by hand because nothing
        // answers the request in Robolectric.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        AppHost.idle();
        assertTrue(AppHost.ran(activity, "onNativeSpeechError('Microphone permission denied.')"));
    }

    @Test
    public void customCaptureDeliversTheRecordedSpeech() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        // Every read fills the whole buffer with samples alternating between +6000 and -6000, so
        // the recorder never waits on the microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) audio[offset + i] = (short) (i % 2 == 0 ? 6000 : -6000);
                return size;
            }
        });
        bridge.recordAudio("live");
        AppHost.idle();
        assertTrue(AppHost.ran(activity, "onNativeSpeechStart"));
        // Gives the capture thread 300 ms to read some buffers before stopSpeech, so the recording
        // is not empty.
        Thread.sleep(300);
        bridge.stopSpeech();
        // Waits until the page is handed the capture as a base64 WAV data URI; after that, the
        // recorder must no longer be running.
        AppHost.waitFor(() -> AppHost.ran(activity, "onNativeAudioCaptured('data:audio/wav;base64,' + \"UklGR"));
        assertFalse(activity.customAudioRunning);
    }

    @Test
    public void nativeCaptureHearsSpeechAtNormalVolumeInOrder() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        ByteArrayOutputStream fed = new ByteArrayOutputStream();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts the reads; the first read sees 1.
            int chunk;
            // Two quiet chunks, two spoken at about -24 dBFS, then quiet; every chunk differs
            @Override public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                chunk++;
                for (int i = 0; i < size; i += 2) {
                    // In chunks 3 and 4, samples alternate between 2000+chunk and -2000-chunk, so
                    // chunk 3 gives 2003, -2003, 2003 and so on. Every other chunk holds chunk %
                    // 50 in every sample. This keeps any two chunks from being identical.
                    int sample = chunk == 3 || chunk == 4 ? (i % 4 == 0 ? 2000 + chunk : -2000 - chunk) : chunk % 50;
                    // Each 16-bit sample goes out little-endian, low byte first: 2003 is 0x07D3,
                    // written as D3 then 07.
                    audio[offset + i] = (byte) sample;
                    audio[offset + i + 1] = (byte) (sample >> 8);
                }
                // Every byte handed to the recorder is also kept in fed, under a lock, because the
                // capture thread writes it while the test thread later reads it.
                synchronized (fed) { fed.write(audio, offset, size); }
                // Each read takes about 5 ms; an interrupted read returns 0 bytes.
                try { Thread.sleep(5); } catch (InterruptedException e) { return 0; }
                return size;
            }
        });
        bridge.startAudioCapture("live");
        AppHost.waitFor(() -> AppHost.ran(activity, "onNativeAudioCaptured(\"data:audio"));
        String script = ShadowRecordingWebView.scripts(activity.webView).stream()
                .filter(s -> s.contains("onNativeAudioCaptured(\"data:audio")).findFirst().get();
        // 22 is the length of onNativeAudioCaptured( so the tokenizer starts at the JSON string
        // literal, and nextValue returns just the unquoted data URI.
        String uri = (String) new JSONTokener(script.substring(script.indexOf("onNativeAudioCaptured(") + 22)).nextValue();
        // The base64 payload is everything after the first comma of the data URI.
        byte[] wav = Base64.getDecoder().decode(uri.substring(uri.indexOf(',') + 1));
        byte[] all;
        // The WAV body after its 44-byte header must equal the last bytes that were fed. For
        // example, a file of 44 + 6400 bytes must match the final 6400 bytes read; a chunk written
        // twice or a dropped pre-roll would break that match.
        synchronized (fed) { all = fed.toByteArray(); }
        // The capture is the stream's last part, pre-roll included, with no chunk written twice
        assertArrayEquals(Arrays.copyOfRange(all, all.length - (wav.length - 44), all.length), Arrays.copyOfRange(wav, 44, wav.length));
    }

    /**
     * Capture threads are found by the name prefix Alora among all threads that are still alive.
     */
    static List<Thread> captureThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Alora")).toList();
    }

    @Test
    public void restartingACaptureLeavesTheNewOneRunning() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // A quiet microphone whose reads take a few milliseconds, as a blocking read does
            @Override public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) { return quiet(size); }
            @Override public int readInShortArray(short[] audio, int offset, int size, boolean blocking) { return quiet(size); }
            int quiet(int size) {
                try { Thread.sleep(5); } catch (InterruptedException e) { return 0; }
                return size;
            }
        });
        // Native capture, then the page's recorder, then native capture again; each old thread ends
        for (Runnable start : List.<Runnable>of(() -> bridge.startAudioCapture("live"), () -> bridge.recordAudio("live"), () -> bridge.startAudioCapture("live"))) {
            List<Thread> old = captureThreads();
            start.run();
            AppHost.idle();
            AppHost.waitFor(() -> old.stream().noneMatch(Thread::isAlive));
        }
        assertTrue(activity.customAudioRunning);
        assertEquals(1, captureThreads().size());
        // Stopping the replaced captures must not reach the page as a microphone error.
        assertFalse(AppHost.ran(activity, "Microphone error."));
        bridge.stopSpeech();
        AppHost.waitFor(() -> captureThreads().isEmpty() && !activity.customAudioRunning);
    }

    @Test
    public void aDeadMicrophoneEndsTheCaptureAsAnError() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Every read reports ERROR_DEAD_OBJECT instead of audio.
            @Override public int readInShortArray(short[] audio, int offset, int size, boolean blocking) { return AudioRecord.ERROR_DEAD_OBJECT; }
        });
        bridge.recordAudio("live");
        AppHost.waitFor(() -> AppHost.ran(activity, "onNativeSpeechError('Microphone error.')"));
        assertFalse(activity.customAudioRunning);
        // The error ends the capture without the page also being told about silence.
        assertFalse(AppHost.ran(activity, "onNativeAudioSilence"));
    }

    @Test
    public void speakTellsThePageWhenDone() {
        bridge.speak("hello", "en-US");
        AppHost.idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Nothing initialises TextToSpeech in Robolectric, so the test calls onInit with SUCCESS
        // itself and checks the spoken text after that.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppHost.idle();
        assertEquals("hello", tts.getLastSpokenText());
        // Completion is also called by hand; the page hook must run once it is.
        tts.getUtteranceProgressListener().onDone("u");
        AppHost.idle();
        assertTrue(AppHost.ran(activity, "onNativeTtsDone"));
    }

    @Test
    public void hapticVibrates() {
        // heavy must give a 40 ms vibration.
        bridge.haptic("heavy");
        assertEquals(40, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void savingAGoodImageAndAMalformedOne() {
        // The first payload is valid base64 and gives the success toast. The second contains @,
        // which is not in the base64 alphabet, so decoding fails and the failure toast appears.
        bridge.saveImage("data:image/png;base64,iVBORw0KGgo=", "image/png");
        AppHost.idle();
        // Compared with startsWith because the success toast carries more text after the string
        // resource.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.image_saved_successfully)));
        bridge.saveImage("data:image/png;base64,@@not-base64@@", "image/png");
        AppHost.idle();
        assertEquals(activity.getString(R.string.image_save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationPermissionGrantSyncsThePage() {
        bridge.requestNotificationPermission();
        AppHost.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // The permission is granted before the result with 0 (PERMISSION_GRANTED) arrives, so the
        // activity's own check agrees with the result.
        grant(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        AppHost.idle();
        assertTrue(AppHost.ran(activity, "syncNotificationUI()"));
    }
}
