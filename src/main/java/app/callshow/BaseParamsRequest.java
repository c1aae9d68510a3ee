package app.callshow;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET whose parameters, when there are any, go into the URL's query.
 */
public abstract class BaseParamsRequest extends NetworkRequest {

    protected abstract Map<String, String> getRequestParams();

    @Override
    public void configRequest(Request.Builder requestBuilder) {
        super.configRequest(requestBuilder);
        Map<String, String> params = getRequestParams();
        if (params != null) {
            HttpUrl.Builder url = HttpUrl.get(getServerUrl()).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            requestBuilder.url(url.build());
        }
        requestBuilder.get();
    }
}
