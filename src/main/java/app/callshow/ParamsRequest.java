package app.callshow;

import java.util.Map;

import okhttp3.Request;

/**
 * Request whose parameters are the given map, used as given, with a fixed module name.
 */
public class ParamsRequest extends BaseParamsRequest {

    private String serverUrl;
    private Map<String, String> params;

    public ParamsRequest(String serverUrl, Map<String, String> params) {
        this.serverUrl = serverUrl;
        this.params = params;
    }

    @Override
    public void configRequest(Request.Builder requestBuilder) {
        super.configRequest(requestBuilder);
    }

    @Override
    protected Map<String, String> getRequestParams() {
        return params;
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public String getModuleName() {
        return "ModuleName";
    }

}
