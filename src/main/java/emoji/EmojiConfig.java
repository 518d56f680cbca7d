/*
 * An emoji configuration: the loader of its metadata.
 */
package emoji;

public final class EmojiConfig {
    public final Object metadataLoader;

    public EmojiConfig(Object metadataLoader) {
        this.metadataLoader = metadataLoader;
    }
}
