// Stand-in for the weather SDK the app bundles (no registry serves it): a failed request's error.
// Codes: 1000 unknown, 1002 server, 1003 read, 1004 transport, else the HTTP status.
package app.callshow;

public class WeatherError {

    private final int code;
    private final String message;

    public WeatherError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WeatherError(" + code + ", " + message + ")";
    }
}
