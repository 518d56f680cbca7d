package xyz.torrato.aloai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

// Issue 6: the JavaScript bridge, driven as the page drives it
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    MainActivity activity;
    WebAppInterface bridge;

    @Before
    public void start() throws Exception {
        AppHost.server();
        activity = AppHost.launch(null).get();
        bridge = (WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("AloAI");
        assertSame(bridge, shadowOf(activity.webView).getJavascriptInterface("AloAndroid"));
    }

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
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        AppHost.idle();
        assertTrue(AppHost.ran(activity, "onNativeSpeechError('Microphone permission denied.')"));
    }

    @Test
    public void customCaptureDeliversTheRecordedSpeech() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) audio[offset + i] = (short) (i % 2 == 0 ? 6000 : -6000);
                return size;
            }
        });
        bridge.recordAudio("live");
        AppHost.idle();
        assertTrue(AppHost.ran(activity, "onNativeSpeechStart"));
        Thread.sleep(300);
        bridge.stopSpeech();
        AppHost.waitFor(() -> AppHost.ran(activity, "onNativeAudioCaptured('data:audio/wav;base64,' + \"UklGR"));
        assertFalse(activity.customAudioRunning);
    }

    @Test
    public void speakTellsThePageWhenDone() {
        bridge.speak("hello", "en-US");
        AppHost.idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppHost.idle();
        assertEquals("hello", tts.getLastSpokenText());
        tts.getUtteranceProgressListener().onDone("u");
        AppHost.idle();
        assertTrue(AppHost.ran(activity, "onNativeTtsDone"));
    }

    @Test
    public void hapticVibrates() {
        bridge.haptic("heavy");
        assertEquals(40, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void savingAGoodImageAndAMalformedOne() {
        bridge.saveImage("data:image/png;base64,iVBORw0KGgo=", "image/png");
        AppHost.idle();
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
        grant(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        AppHost.idle();
        assertTrue(AppHost.ran(activity, "syncNotificationUI()"));
    }
}
