/*
 * Subclasses that override configRequest must call super, or the builder has no URL and OkHttp's
 * build throws IllegalStateException.
 */
package app.callshow;

import okhttp3.Request;

/**
 * One request of the app's HTTP layer. Subclasses name the URL and fill the OkHttp request in
 * configRequest (EncodedRequest a body, BaseParamsRequest query parameters); NetworkLayer sends it.
 */
public abstract class NetworkRequest {

    public abstract String getServerUrl();

    public abstract String getModuleName();

    /**
     * Sets the URL and tags the call with the module name.
     */
    public void configRequest(Request.Builder requestBuilder) {
        // OkHttp's url throws IllegalArgumentException for a string that is not a valid http or
        // https URL.
        requestBuilder.url(getServerUrl()).tag(getModuleName());
    }
}
