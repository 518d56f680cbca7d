/*
 * A Kotlin zero-argument function whose invoke builds a new OkHttpClient on each call, with an 8 s
 * connect timeout, a 10 s read timeout and redirects followed. INSTANCE is one shared function
 * object.
 */
package app.platform;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;

public final class HttpClientHolder extends Lambda implements Function0 {
    public static final HttpClientHolder INSTANCE = new HttpClientHolder(0);

    public HttpClientHolder(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        return builder.connectTimeout(8L, timeUnit)
                .readTimeout(10L, timeUnit)
                .followRedirects(true)
                .build();
    }
}
