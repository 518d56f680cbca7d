/*
 * Bridges the page's JavaScript to the device: speech input and audio capture, text to speech,
 * vibration, saving page images, notification permission, the launch veil, pull-to-refresh, system
 * bar colours and the sign-in details kept in shared preferences. Most calls post a runnable with
 * a kind number, or a lambda, to the main handler, while haptic, saveAuth and clearAuth do their
 * work on the calling thread. The speech engine is made by the first speak, and text sent before
 * it is ready waits in pendingUtterance until onTtsInit. The companion's static steps take the
 * bridge and act on its activity, and destroy ends the engine.
 */
package xyz.torrato.aloai

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import app.platform.AndroidCompat
import app.platform.BackgroundTask
import app.platform.InterfaceCallRunnable
import app.platform.InterfaceTaskRunnable
import app.platform.SpeechCallbackListener
import app.platform.ThemeSpeechTask
import app.platform.UiAction
import app.platform.VoiceStartTask
import kotlin.jvm.internal.Ref
import java.util.Locale

// The JavaScript bridge, added to the WebView as "AloAndroid" and "AloAI". Every method runs on
// the WebView's JavaScript thread, so each one hands its work to the main thread.
class WebAppInterface(@JvmField val activity: MainActivity) {

    /**
     * Set by the first speak and nulled by destroy. It is read and written only inside
     * main-handler tasks, so these three fields need no lock.
     */
    var textToSpeech: TextToSpeech? = null
    var ttsReady = false
    /**
     * Holds only the latest request, so speak("a") then speak("b") before initialization ends
     * speaks only "b".
     */
    var pendingUtterance: Pair<String, String?>? = null

    // ================= SPEECH INPUT =================
    @JavascriptInterface
    fun startSpeech(language: String?) {
        activity.mainHandler.post(InterfaceCallRunnable(this, language, 0))
    }

    @JavascriptInterface
    fun startAudioCapture(mode: String?) {
        activity.mainHandler.post(InterfaceCallRunnable(this, mode, 1))
    }

    @JavascriptInterface
    fun recordAudio(mode: String?) {
        // The origin is read here on the JavaScript thread when the call arrives, not when the
        // posted task runs.
        activity.mainHandler.post(BackgroundTask(activity.currentOrigin, this, mode))
    }

    @JavascriptInterface
    fun stopSpeech() {
        activity.mainHandler.post(InterfaceTaskRunnable(this, 0))
    }

    // ================= TEXT TO SPEECH =================
    @JavascriptInterface
    fun speak(text: String?, language: String?) {
        // Blank or null text returns before anything is posted, so it never creates an engine.
        if (text.isNullOrBlank()) return
        activity.mainHandler.post {
            val engine = textToSpeech
            if (engine != null && ttsReady) {
                speakNow(engine, text, language)
            } else {
                pendingUtterance = text to language
                // Only a null engine is replaced, so repeated calls during initialization share
                // one engine. The init status is posted so onTtsInit runs in turn with the other
                // main-handler tasks.
                if (engine == null) textToSpeech = TextToSpeech(activity) { status -> activity.mainHandler.post { onTtsInit(status) } }
            }
        }
    }

    fun onTtsInit(status: Int) {
        // After destroy has nulled the engine, a late init status is ignored.
        val engine = textToSpeech ?: return
        ttsReady = status == TextToSpeech.SUCCESS
        if (!ttsReady) {
            pendingUtterance = null
            activity.mainHandler.post(UiAction(activity, 1))
            return
        }
        // The listener is attached before the queued text is spoken, so that utterance's progress
        // is reported too.
        engine.setOnUtteranceProgressListener(SpeechCallbackListener(this))
        pendingUtterance?.let { (text, language) -> speakNow(engine, text, language) }
        pendingUtterance = null
    }

    private fun speakNow(engine: TextToSpeech, text: String, language: String?) {
        // Blank or "auto" in any case keeps the engine's current language; "pt-BR" becomes the
        // Locale for Brazilian Portuguese.
        if (!language.isNullOrBlank() && !language.equals("auto", ignoreCase = true)) {
            engine.language = Locale.forLanguageTag(language)
        }
        // QUEUE_FLUSH cuts off whatever is being spoken. Two calls in the same millisecond get the
        // same utterance id.
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "alo_${System.currentTimeMillis()}")
    }

    // ================= DEVICE =================
    @JavascriptInterface
    fun haptic(style: String?) {
        // This runs on the calling thread without posting; with no vibrator service it returns
        // silently.
        val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        // Matched in lower case, so "HEAVY" gives 40 ms at full amplitude 255, and null or unknown
        // styles give 12 ms at 80.
        val (durationMs, amplitude) = when (style?.lowercase(Locale.US)) {
            "heavy" -> 40L to 255
            "medium", "confirm" -> 25L to 160
            else -> 12L to 80
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(AndroidCompat.createVibrationEffect(amplitude, durationMs))
        } else {
            // Before API 26 only the duration applies; the amplitude is dropped.
            @Suppress("DEPRECATION") vibrator.vibrate(durationMs)
        }
    }

    @JavascriptInterface
    fun saveImage(dataUri: String?, mimeType: String?) {
        if (dataUri.isNullOrBlank()) return
        activity.mainHandler.post { activity.saveDataUri(dataUri, mimeType) }
    }

    @JavascriptInterface
    fun requestNotificationPermission() {
        activity.mainHandler.post(InterfaceTaskRunnable(this, 1))
    }

    @JavascriptInterface
    fun appReady() {
        activity.mainHandler.post(InterfaceTaskRunnable(this, 2))
    }

    @JavascriptInterface
    fun setPullToRefreshEnabled(enabled: Boolean) {
        activity.mainHandler.post { activity.swipeRefresh.isEnabled = enabled }
    }

    @JavascriptInterface
    fun setSystemBarsTheme(light: Boolean, color: String?) {
        activity.mainHandler.post(ThemeSpeechTask(color, light, activity, 0))
    }

    // ================= LOGIN SYNC =================
    @JavascriptInterface
    fun saveAuth(token: String?, name: String?, email: String?, plan: String?) {
        // With a blank token nothing is written and earlier values stay. Null name, email or plan
        // are stored as empty strings.
        if (token.isNullOrBlank()) return
        // apply commits to memory at once and writes to disk in the background.
        activity.getSharedPreferences("AloAiPrefs", Context.MODE_PRIVATE).edit()
            .putString("auth_token", token)
            .putString("user_name", name ?: "")
            .putString("user_email", email ?: "")
            .putString("user_plan", plan ?: "")
            .apply()
    }

    @JavascriptInterface
    fun clearAuth() {
        // Removes exactly the four keys saveAuth writes; any other key in the file is kept.
        activity.getSharedPreferences("AloAiPrefs", Context.MODE_PRIVATE).edit()
            .remove("auth_token").remove("user_name").remove("user_email").remove("user_plan")
            .apply()
    }

    /**
     * Exceptions from stop or shutdown are swallowed so the fields are always reset; the next
     * speak then builds a new engine.
     */
    fun destroy() {
        try {
            textToSpeech?.stop()
            textToSpeech?.shutdown()
        } catch (_: Exception) {}
        textToSpeech = null
        ttsReady = false
    }

    companion object {
        // Platform recognizer in the given language
        @JvmStatic fun startRecognizer(webInterface: WebAppInterface, language: String?) {
            // run is called directly, so the task runs on the thread that called this rather than
            // being posted.
            VoiceStartTask(webInterface.activity, language).run()
        }

        // MainActivity's own audio capture in the given mode
        @JvmStatic fun startCapture(webInterface: WebAppInterface, mode: String?) {
            VoiceStartTask(mode, webInterface.activity).run()
        }

        @JvmStatic fun endSpeechInput(webInterface: WebAppInterface) {
            UiAction(webInterface.activity, 3).run()
        }

        @JvmStatic fun askNotificationPermission(webInterface: WebAppInterface) {
            val activity = webInterface.activity
            // Only API 33 and later ask for POST_NOTIFICATIONS at run time. Below that, or when it
            // is already granted, UiAction kind 5 is posted without the launcher.
            if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) {
                activity.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                activity.webView.post(UiAction(activity, 5))
            }
        }

        @JvmStatic fun hideLaunchVeil(webInterface: WebAppInterface) {
            webInterface.activity.fadeOutLaunchVeil()
        }

        // Records from the microphone on a background thread (BackgroundTask mode 0) for a page of
        // an allowed origin; the result reaches MainActivity.handleRecordedAudio.
        @JvmStatic fun jsCapture(origin: String?, webInterface: WebAppInterface, mode: String?) {
            val activity = webInterface.activity
            // A negative index means the origin is not allowed, and nothing is posted back to the
            // page.
            if (MainActivity.originIndexForUrl(origin) < 0) return
            // A missing microphone permission posts UiAction kind 6; no request is made here.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                activity.webView.post(UiAction(activity, 6))
                return
            }
            // Other audio paths are stopped first so they do not hold the microphone.
            activity.stopCustomAudio(false)
            activity.stopSpeechRecognizer()
            // At 16 kHz mono 16-bit the stream is 32000 bytes a second, so the 4096-byte floor is
            // 128 ms. A negative error code from getMinBufferSize also falls back to 4096.
            val minBufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            val record = try {
                AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxOf(minBufferSize, 4096))
            } catch (_: Exception) {
                activity.webView.post(UiAction(activity, 9))
                return
            }
            // The constructor can return an uninitialized recorder without throwing. It is
            // released here, and kind 8 tells this case apart from the kind 9 exception.
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                record.release()
                activity.webView.post(UiAction(activity, 8))
                return
            }
            // The recorder and flags are set, and kind 10 is posted, before the thread starts.
            activity.audioRecord = record
            activity.customAudioRunning = true
            activity.customAudioStopping = false
            activity.webView.post(UiAction(activity, 10))
            val recorder = Ref.ObjectRef<AudioRecord>().apply { element = record }
            // A null or blank mode becomes "live".
            Thread(BackgroundTask(recorder, activity, mode?.takeIf { it.isNotBlank() } ?: "live", 0), "AloraCaptureThread").start()
        }
    }
}
