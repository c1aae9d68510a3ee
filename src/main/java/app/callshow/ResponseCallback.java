/*
 * Adapts OkHttp's Callback to a WeatherApi.ResponseListener. Transport failures, empty responses
 * and statuses other than 200 or 304 become WeatherError values, and a non-empty body on 200 or
 * 304 is passed to onSuccess as a string.
 */
package app.callshow;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback implements Callback {
    // 请求结果的监听
    private WeatherApi.ResponseListener listener;

    public ResponseCallback(WeatherApi.ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (listener != null) {
            // I/O failures are reported with code 1004 and the exception's text plus stack frames.
            listener.onFailure(new WeatherError(1004, formatStackTrace(e)));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // 用于区分是否是有效的回调
        if (listener == null) {
            return;
        }
        // 响应或响应体为空的处理
        if (response == null || response.body() == null) {
            listener.onFailure(new WeatherError(1000, "未知错误"));
            return;
        }
        // 服务器明面上的错误的处理
        if (response.code() == 200 || response.code() == 304) {
            try {
                String message = response.body().string();
                if (TextUtils.isEmpty(message)) {
                    listener.onFailure(new WeatherError(1000, "未知错误"));
                    return;
                }
                // 回调输出
                listener.onSuccess(message);

            } catch (Exception e) {
                // The try also covers listener.onSuccess, so an exception thrown while handling
                // the body is reported as 1003 too; exceptions whose text contains Canceled end
                // without any callback.
                if (!e.toString().contains("Canceled")) {
                    listener.onFailure(new WeatherError(1003, formatStackTrace(e)));
                }
            }
        } else {
            // Any status other than 200 or 304 is passed on with its own code and reason phrase.
            listener.onFailure(new WeatherError(response.code(), response.message()));
        }
    }

    /**
     * 将异常及其堆栈转为文本
     */
    private String formatStackTrace(Exception e) {
        StringBuilder stringBuilder = new StringBuilder();
        StackTraceElement[] stackTrace = e.getStackTrace();
        stringBuilder.append(e.toString());
        if (stackTrace != null && stackTrace.length > 0) {
            // Each frame goes on its own line after the exception's toString.
            for (int i = 0, length = stackTrace.length; i < length; i++) {
                stringBuilder.append("\n");
                stringBuilder.append(stackTrace[i].toString());
            }
        }
        return stringBuilder.toString();
    }
}
