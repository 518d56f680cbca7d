/*
 * Callback of an emoji metadata load, and the clamping helpers the speech volume code uses.
 */
package common;

import androidx.emoji2.text.EmojiCompat;

public abstract class LoaderCallback extends EmojiCompat.MetadataRepoLoaderCallback {

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
