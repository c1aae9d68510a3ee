// Stand-in for the weather SDK the app bundles (no registry serves it): the parameters every query
// carries (the app's id, channel and package, the caller's name) and any extra ones.
package app.callshow;

import android.content.Context;

import java.util.Map;

public final class CommonParams {

    private static final CommonParams INSTANCE = new CommonParams();

    private CommonParams() {
    }

    public static CommonParams getInstance() {
        return INSTANCE;
    }

    public String build(Context context, String callbackName, Map<String, String> extra) {
        StringBuilder params = new StringBuilder();
        params.append("appId=").append(AppContextHolder.getAppId())
                .append("&channel=").append(AppContextHolder.getChannel())
                .append("&pkg=").append(context.getPackageName())
                .append("&callback=").append(callbackName);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                params.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return params.toString();
    }
}
