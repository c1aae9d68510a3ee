package app.callshow;

/**
 * ApiRequestTask fills errorCode and httpCode. Success needs httpCode 200 and non-null data.
 */
public class LoadResult<T> {

    public String message;
    public int errorCode;
    public int httpCode;
    public int code;
    public String requestId;
    public T data;

    @Override
    public String toString() {
        return "LoadResult{" +
                "message='" + message + '\'' +
                ", errorCode=" + errorCode +
                ", httpCode=" + httpCode +
                ", code=" + code +
                ", requestId='" + requestId + '\'' +
                ", data=" + data +
                '}';
    }
}
