// Stand-in for the weather SDK the app bundles (no registry serves it): its request interface and
// the two callbacks, one for the parsed weather and one for the raw answer.
package app.callshow;

public interface WeatherApi {

    /**
     * Asks the weather server for a city's weather; the result reaches the callback on an OkHttp
     * thread.
     */
    void request(WeatherCallback callback, CityInfo city, RequestConfig config);

    interface WeatherCallback {
        void onSuccess(WeatherBean weather);

        void onFailure(WeatherError error);
    }

    interface ResponseListener {
        void onSuccess(String response);

        void onFailure(WeatherError error);
    }
}
