/*
 * The emoji configuration of the device's emoji font provider, or null when it has none.
 */
package config;

import android.content.Context;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import emoji.EmojiConfig;
import emoji.FontMetadataLoader;

public final class FontConfigFactory {
    private FontConfigFactory() {
    }

    public static EmojiConfig create(Context context) {
        FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(context);
        return config == null ? null : new EmojiConfig(new FontMetadataLoader(config));
    }
}
