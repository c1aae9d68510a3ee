package app.callshow;

/**
 * Data with the time it was fetched: what the repositories cache (tag groups, a tag's first page).
 */
public class ApiResponse<T> {

    private T data;
    private long timeStamp;

    public ApiResponse() {
    }

    public ApiResponse(T data, long timeStamp) {
        this.data = data;
        this.timeStamp = timeStamp;
    }

    public T getData() {
        return data;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
