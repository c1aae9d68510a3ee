package app.callshow;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * Runs one request. Every outcome reaches the callback on the main thread through CallbackHandler.
 */
class ApiRequestTask<T, P> implements ApiRequest<P>, NetworkCallback<LoadResult<T>> {

    private String method;
    private String url;
    private P data;

    private RequestParams<LoadResult<T>> parser;
    private Converter<P, ?> converter;
    private Handler handler;

    ApiRequestTask(ApiRequest.Builder<T, P> builder) {
        method = builder.method;
        converter = builder.converter;
        parser = builder.parser;
        handler = new CallbackHandler<>(builder.callback);
    }

    @Override
    public void request(String url, P data) {
        this.url = url;
        this.data = data;
        // Local error codes: 1 no network, 2 empty url, 4 connection failure. CallbackHandler adds
        // 3 for missing data.
        if (TextUtils.isEmpty(this.url)) {
            deliverError("request url is null", 2);
            return;
        }
        if (NetworkUtils.isConnected(AppContextHolder.getApplication())) {
            sendRequest();
        } else {
            deliverError("No internet", 1);
        }
    }

    private void sendRequest() {
        NetworkRequest request = new RequestCreator<>(url, data, converter).create(1, method);
        ApiClient.request(AppContextHolder.getApplication(), request, getParser(), this);
    }

    private RequestParams<LoadResult<T>> getParser() {
        return parser;
    }

    @Override
    public void onResponse(NetworkResult<LoadResult<T>> result) {
        Message message = Message.obtain(handler);
        // Transport codes are copied into the parsed body. When the body is null, null is posted
        // and the callback gets onFailure(null).
        if (result.data != null) {
            result.data.errorCode = result.code;
            result.data.httpCode = result.httpCode;
        }
        message.obj = result.data;
        handler.sendMessage(message);
    }

    @Override
    public void onFailure(Exception e) {
        deliverError("Connection failed", 4);
    }

    private void deliverError(String msg, int code) {
        LoadResult<T> errorResult = new LoadResult<>();
        // httpCode 0 makes CallbackHandler treat this as a failure.
        errorResult.httpCode = 0;
        errorResult.errorCode = code;
        errorResult.message = msg;
        Message message = Message.obtain(handler);
        message.obj = errorResult;
        handler.sendMessage(message);
    }
}
