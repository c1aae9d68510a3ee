/*
 * Wraps one NetworkRequest and an optional RequestParams parser around a single shared
 * OkHttpClient. enqueue lets the request fill an OkHttp builder and sends it asynchronously. It
 * then turns the reply into a NetworkResult holding the status and, for a 2xx reply with a parser,
 * the parsed body.
 */
package app.callshow;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends one NetworkRequest with OkHttp and parses a successful body with the RequestParams.
 */
public class NetworkLayer<T> {

    /**
     * One client serves every layer, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final NetworkRequest request;
    private final RequestParams<T> parser;

    public NetworkLayer(Context context, NetworkRequest request, RequestParams<T> parser) {
        this.request = request;
        this.parser = parser;
    }

    /**
     * Runs the call on OkHttp's threads. Any HTTP status reaches onResponse; a failed connection or
     * an unreadable body reaches onFailure.
     */
    public void enqueue(final NetworkCallback<T> callback) {
        Request.Builder builder = new Request.Builder();
        request.configRequest(builder);
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                NetworkResult<T> result = new NetworkResult<>();
                result.httpCode = response.code();
                try {
                    // The whole body is read as a string for every status, before the status is
                    // checked.
                    String body = response.body().string();
                    // A null parser leaves data null, so the caller gets only the status code.
                    if (response.isSuccessful() && parser != null) {
                        result.data = parser.parse(body);
                    }
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                } finally {
                    // finally closes the response on every path, including the early return after
                    // onFailure.
                    response.close();
                }
                callback.onResponse(result);
            }
        });
    }
}
