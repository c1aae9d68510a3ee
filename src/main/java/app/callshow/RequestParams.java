/*
 * Holds a reflected Type and uses it to turn a JSON body into an object of that type through the
 * shared Gson in JsonConverter.
 */
package app.callshow;

import java.lang.reflect.Type;

/**
 * Parses a response body into T, the type given (e.g. a TypeToken's), with JsonConverter's Gson.
 */
public class RequestParams<T> {

    private final Type type;

    public RequestParams(Type type) {
        this.type = type;
    }

    public T parse(String body) {
        return JsonConverter.GSON.fromJson(body, type);
    }
}
