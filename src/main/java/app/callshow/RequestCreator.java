/*
 * Turns a URL and a params object into a NetworkRequest. The HTTP method picks the path, and the
 * Converter shapes the params into a JSON string for POST or a string map for GET.
 */
package app.callshow;

import java.util.HashMap;
import java.util.Map;

public class RequestCreator<P> {
    private String url;
    private Converter<P, ?> converter;
    private P params;

    public RequestCreator(String url, P params, Converter<P, ?> converter) {
        this.url = url;
        this.params = params;
        this.converter = converter;
    }

    public NetworkRequest create(int type, String method) {
        // Any method other than GET, matched case-insensitively, takes the POST path.
        if (ApiClient.METHOD_GET.equalsIgnoreCase(method)) {
            return createGetRequest(type);
        } else {
            return createPostRequest(type);
        }
    }

    private NetworkRequest createPostRequest(int type) {
        // Only type 1 is handled; any other type returns null on both paths.
        if (type == 1) {
            // The converter must return a String here, or the cast throws ClassCastException.
            String json = (String) converter.convert(params);
            return new JsonBodyRequest(url, json);
        }
        return null;
    }

    public NetworkRequest createGetRequest(int type) {
        if (type == 1) {
            HashMap<String, String> map = null;
            // Null params skip the converter, so ParamsRequest receives a null map; otherwise the
            // converter's map is copied into a new HashMap.
            if (params != null) {
                map = new HashMap<>((Map<String, String>) converter.convert(params));
            }
            return new ParamsRequest(url, map);
        }
        return null;
    }
}
