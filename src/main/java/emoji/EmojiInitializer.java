/*
 * Starts emoji support when the app starts (through androidx.startup, as the manifest registers
 * it): EmojiCompat's metadata is loaded on a one-thread executor by BackgroundTask's default
 * mode, which reports to EmojiCompat's own callback.
 */
package emoji;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.platform.BackgroundTask;
import common.LoaderCallback;
import core.ValueHolder;

public final class EmojiInitializer implements Initializer<Boolean> {

    @Override
    public Boolean create(Context context) {
        Context appContext = context.getApplicationContext();
        EmojiCompat.init(new EmojiCompat.Config(callback -> {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
            executor.allowCoreThreadTimeOut(true);
            executor.execute(new BackgroundTask(new ValueHolder(appContext), new LoaderCallback() {
                @Override
                public void onLoaded(MetadataRepo metadataRepo) {
                    callback.onLoaded(metadataRepo);
                }

                @Override
                public void onFailed(Throwable throwable) {
                    callback.onFailed(throwable);
                }
            }, executor, 3));
        }) {});
        return true;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
