// Stand-in for the weather SDK the app bundles (no registry serves it): per-request settings, the
// name of the caller sent with the common parameters.
package app.callshow;

public class RequestConfig {

    private final String callbackName;

    public RequestConfig(String callbackName) {
        this.callbackName = callbackName;
    }

    public String getCallbackName() {
        return callbackName;
    }
}
