/*
 * Runs one of two UI-thread jobs for MainActivity, chosen by kind. Kind 0 paints a background
 * colour across the root view, WebView, launch veil and system bars and sets matching light or
 * dark bar icons; any other kind builds a speech-recognition intent and starts a fresh platform
 * SpeechRecognizer, falling back to MainActivity's custom audio capture. The boolean field is
 * reused: in kind 0 it picks colours and bar style, in speech it picks how a blank or "auto"
 * language is resolved and whether bn-BD and en-US hints are added.
 */
package app.platform;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import decor.DecorViewController;
import insetscompat.SystemBarsControllerApi26;
import insetscompat.SystemBarsControllerApi30;
import insetscompat.SystemBarsControllerApi35;
import insetscompat.SystemBarsControllerBase;

import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import systembars.SystemBarsController;
import xyz.torrato.aloai.MainActivity;
import xyz.torrato.aloai.R;

public final class ThemeSpeechTask implements Runnable {
    public final int kind;

    public final String text;

    public final boolean lightOrFallback;

    public final MainActivity activity;

    public ThemeSpeechTask(String text, boolean lightOrFallback, MainActivity activity, int kind) {
        this.kind = kind;
        this.text = text;
        this.lightOrFallback = lightOrFallback;
        this.activity = activity;
    }

    @Override
    public final void run() {
        String value = this.text;
        boolean lightOrFallback = this.lightOrFallback;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0 -> {
                int color;
                try {
                    String colorText = value;
                    // With no colour text the flag picks the default: true gives #FFFFFF, false
                    // #000000. A text that Color.parseColor rejects falls into the catch, which
                    // makes the same choice between Color.WHITE and Color.BLACK.
                    if (colorText == null) {
                        colorText = lightOrFallback ? "#FFFFFF" : "#000000";
                    }
                    color = Color.parseColor(colorText);
                } catch (Exception exception) {
                    color = lightOrFallback ? Color.WHITE : Color.BLACK;
                }
                // Every step sits in one try, so a failure part-way leaves later steps, such as
                // the system bars, unchanged.
                try {
                    View view = mainActivity.findViewById(R.id.root_layout);
                    if (view != null) {
                        view.setBackgroundColor(color);
                    }
                    WebView webView = mainActivity.webView;
                    if (webView != null) {
                        webView.setBackgroundColor(color);
                    }
                    View launchVeil = mainActivity.launchVeil;
                    // The veil and splash logo are recoloured only while the
                    // veil is shown, with a logo tint that contrasts with the background chosen by
                    // the flag.
                    if (launchVeil != null && launchVeil.getVisibility() == View.VISIBLE) {
                        launchVeil.setBackgroundColor(color);
                        int tintColor = Color.parseColor(lightOrFallback ? "#0D0D0D" : "#ECECEC");
                        ImageView splashLogo = mainActivity.splashLogo;
                        if (splashLogo != null) {
                            splashLogo.setImageTintList(ColorStateList.valueOf(tintColor));
                        }
                    }
                    mainActivity.getWindow().setStatusBarColor(color);
                    mainActivity.getWindow().setNavigationBarColor(color);
                    Window window = mainActivity.getWindow();
                    View decorView = mainActivity.getWindow().getDecorView();
                    DecorViewController decorViewController = new DecorViewController(decorView);
                    int sdkInt = Build.VERSION.SDK_INT;
                    SystemBarsController controller;
                    // The controller is picked by API level so the light-bar settings go through
                    // the mechanism each level supports.
                    if (sdkInt >= 35) {
                        controller = new SystemBarsControllerApi35(window, decorViewController);
                    } else if (sdkInt >= 30) {
                        controller = new SystemBarsControllerApi30(window, decorViewController);
                    } else if (sdkInt >= 26) {
                        controller = new SystemBarsControllerApi26(window, decorViewController);
                    } else {
                        controller = new SystemBarsControllerBase(window, decorViewController);
                    }
                    // true requests light bars, meaning dark icons, matching the white default
                    // background; the navigation bar appearance is set only from API 27.
                    controller.setLightStatusBars(lightOrFallback);
                    if (Build.VERSION.SDK_INT >= 27) {
                        controller.setLightNavigationBars(lightOrFallback);
                    }
                }
                catch (Exception exception) {
                    // Theme updates are best effort.
                }
            }
            default -> {
                String language;
                if (value == null || (language = StringsKt.trim(value).toString()) == null) {
                    language = "";
                }
                // Example: text " Auto " trims to "Auto", which counts as automatic; with the flag
                // false it becomes bn-BD, with it true the default locale tag, or en-US if that
                // tag is blank.
                boolean autoLanguage = language.length() == 0 || language.equalsIgnoreCase("auto");
                if (lightOrFallback) {
                    if (autoLanguage) {
                        language = Locale.getDefault().toLanguageTag();
                        if (StringsKt.isBlank(language)) {
                            language = "en-US";
                        }
                    }
                } else if (autoLanguage) {
                    language = "bn-BD";
                }
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("android.speech.extra.LANGUAGE", language);
                intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", language);
                // Only the false-flag path lists bn-BD and en-US as extra languages, and on API 33
                // and later it also enables language detection between them when the language was
                // automatic.
                if (!lightOrFallback) {
                    String[] stringArray = new String[]{"bn-BD", "en-US"};
                    intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", stringArray);
                    if (autoLanguage && Build.VERSION.SDK_INT >= 33) {
                        intent.putExtra("android.speech.extra.ENABLE_LANGUAGE_DETECTION", true);
                        intent.putStringArrayListExtra("android.speech.extra.LANGUAGE_DETECTION_ALLOWED_LANGUAGES", CollectionsKt.arrayListOf(new String[]{"bn-BD", "en-US"}));
                    }
                }
                // Partial results and a single best result are requested; the silence and
                // minimum-length extras are in milliseconds.
                intent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
                intent.putExtra("android.speech.extra.MAX_RESULTS", 1);
                intent.putExtra("calling_package", mainActivity.getPackageName());
                intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 2400L);
                intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 1800L);
                intent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 700L);
                // Any previous recognizer is released before a new one is created and stored, and
                // the listener receives the flag and the original text. The return skips the
                // fallback; if recognition is unavailable or any step throws, the recognizer is
                // released and custom audio capture is started with "dictation" as its argument.
                if (SpeechRecognizer.isRecognitionAvailable(mainActivity)) {
                    try {
                        mainActivity.stopSpeechRecognizer();
                        SpeechRecognizer speechRecognizer = SpeechRecognizer.createSpeechRecognizer(mainActivity);
                        mainActivity.speechRecognizer = speechRecognizer;
                        speechRecognizer.setRecognitionListener(new SpeechRecognitionListener(mainActivity, lightOrFallback, value));
                        speechRecognizer.startListening(intent);
                        return;
                    }
                    catch (Exception exception) {
                        mainActivity.stopSpeechRecognizer();
                    }
                }
                // Fall back to custom audio capture when the platform recognizer is unavailable or fails.
                mainActivity.startCustomAudioCapture("dictation");
            }
        }
    }
}
