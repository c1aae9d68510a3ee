/*
 * Fetches weather for a city. request builds the encrypted data URL, enqueues it on the inherited
 * OkHttp client, and tracks the call for cancelAll. When the body arrives, the inner listener
 * parses it with Gson, checks the payload, and stores the result through WeatherStore and
 * WeatherManager. It then reports the WeatherBean to the caller.
 */
package app.callshow;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.Request;

public class WeatherFetcher extends BaseWeatherApi {
    private Context context;

    public WeatherFetcher(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void request(final WeatherApi.WeatherCallback callback, final CityInfo city, RequestConfig config) {

        // Without a callback no request is made at all.
        if (callback == null)
            return;

        Request.Builder builder = new Request.Builder();
        // ApiConfig.setPrefix must have run first; a null prefix would be concatenated as the text
        // null.
        builder.url(HttpUtil.buildUrl(this.context, ApiConfig.getPrefix() + ApiConfig.WEATHER_DATA_PATH,
                null, null, city, config));
        Call call = getClient().newCall(builder.build());
        call.enqueue(new ResponseCallback(new WeatherApi.ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // 将响应内容解析为天气数据
                ApiResponse<WeatherPayload<WeatherBean>> data = gson.fromJson(response,
                        new TypeToken<ApiResponse<WeatherPayload<WeatherBean>>>() {

                        }.getType());
                // 响应无法解析
                if (data == null) {
                    callback.onFailure(new WeatherError(1000, "未知错误"));
                    return;
                }

                //表示api出错了
                if (data.getData() == null || data.getData().getContent() == null) {
                    // A parsed envelope with no data or no content counts as a server-side
                    // failure, code 1002.
                    callback.onFailure(new WeatherError(1002, "服务器异常"));
                    return;
                }

                WeatherBean weatherBean = parseWeather(context, data.getData());

                // Both stores are updated before callback.onSuccess; an exception thrown here or
                // during parsing is caught by ResponseCallback and reported as 1003.
                WeatherStore.update(context);
                WeatherManager.getInstance().saveWeather(context, weatherBean, city);

                callback.onSuccess(weatherBean);
            }

            @Override
            public void onFailure(WeatherError errorInfo) {
                callback.onFailure(errorInfo);
            }
        }));
        // Registered after enqueue so HttpUtil.cancelAll can cancel it while it is in flight.
        HttpUtil.addCall(call);
    }
}
