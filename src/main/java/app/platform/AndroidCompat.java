/*
 * Thin static wrappers around Android APIs newer than the app's lowest supported level: marking a
 * view important for autofill, building and describing a notification channel, making one-shot
 * vibrations and creating colour-space bitmaps. Each method suppresses the NewApi lint check and
 * none tests the running API level, so callers must do that before calling.
 */
package app.platform;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.VibrationEffect;
import android.view.View;

import widgets.AutofillView;

public abstract class AndroidCompat {

    @SuppressLint({"NewApi"})
    public static void markImportantForAutofill(AutofillView view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    /**
     * The channel id, name and default importance are fixed, so every call yields an equivalent
     * channel; it still has to be registered with NotificationManager before it has any effect.
     */
    @SuppressLint({"NewApi"})
    public static NotificationChannel createNotificationChannel() {
        return new NotificationChannel(
                "alora_general",
                "Alora Notifications",
                NotificationManager.IMPORTANCE_DEFAULT
        );
    }

    @SuppressLint({"NewApi"})
    public static void describeChannel(NotificationChannel channel) {
        channel.setDescription("Updates, announcements, and reply alerts from Alora");
    }

    @SuppressLint({"NewApi"})
    public static VibrationEffect createDefaultVibrationEffect(long durationMs) {
        return VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    /**
     * The int argument is used as the one-shot amplitude, which the platform accepts only in 1–255
     * or as DEFAULT_AMPLITUDE; other values, or a durationMs of 0 or less, make createOneShot
     * throw IllegalArgumentException.
     */
    @SuppressLint({"NewApi"})
    public static VibrationEffect createVibrationEffect(int pattern, long durationMs) {
        return VibrationEffect.createOneShot(durationMs, pattern);
    }

    @SuppressLint({"NewApi"})
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean hasAlpha, ColorSpace colorSpace) {
        return Bitmap.createBitmap(null, width, height, config, hasAlpha, colorSpace);
    }

    // Intentionally empty.
    public static void noOp() {
    }
}
