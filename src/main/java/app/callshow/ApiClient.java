package app.callshow;

import android.content.Context;

public class ApiClient {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * Wraps the request in a new NetworkLayer and queues it, with results going to the callback.
     */
    public static <T> void request(Context context, NetworkRequest request, RequestParams<T> parser, NetworkCallback<T> callback) {
        new NetworkLayer<T>(context, request, parser).enqueue(callback);
    }

}
