/*
 * Sends asynchronous GET requests through one shared OkHttpClient and reduces OkHttp's outcomes to
 * two callbacks. onResponse gets only 2xx responses; onFailure covers I/O errors and every other
 * status. The callbacks run on OkHttp's background threads, so callers have to move UI work to the
 * main thread.
 */
package info.zenvetia.x5movie.helper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
    /**
     * Shared by every call so that connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface HttpCallback {
        void onResponse(Response response);

        void onFailure();
    }

    public static void get(String url, final HttpCallback callback) {
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, before anything
        // is enqueued.
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // Closed here because the caller never sees this response; on success the
                    // callback owns the response and must close it.
                    response.close();
                    callback.onFailure();
                    return;
                }
                callback.onResponse(response);
            }
        });
    }
}
