// Stand-in for the weather SDK the app bundles (no registry serves it): the base of its request
// classes, with the shared OkHttp client and Gson.
package app.callshow;

import android.content.Context;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public abstract class BaseWeatherApi implements WeatherApi {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected final Gson gson = new Gson();

    protected OkHttpClient getClient() {
        return CLIENT;
    }

    /**
     * The weather an answer carries.
     */
    protected WeatherBean parseWeather(Context context, WeatherPayload<WeatherBean> payload) {
        return payload.getContent();
    }
}
