/*
 * Plain holder with public fields that callers read directly; any field not set keeps its default
 * of null or 0.
 */
package app.callshow;

/**
 * What NetworkLayer got: the HTTP status, the parsed body (null unless the status was 2xx) and a
 * local error code (0 when the call went through).
 */
public class NetworkResult<T> {

    public T data;
    public int code;
    public int httpCode;

}
