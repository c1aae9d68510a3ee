// Stand-in for the weather SDK the app bundles (no registry serves it): the "data" of a weather
// answer, {"content": ...}.
package app.callshow;

public class WeatherPayload<T> {

    private T content;

    public T getContent() {
        return content;
    }
}
