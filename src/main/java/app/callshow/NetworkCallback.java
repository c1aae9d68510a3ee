/*
 * Exactly one of the two methods runs for each enqueued call; a body that fails to parse goes to
 * onFailure, not onResponse.
 */
package app.callshow;

/**
 * The answer of one NetworkLayer call: onResponse with the transport result (any HTTP status), or
 * onFailure when no response arrived. Both run on an OkHttp thread. (ResponseCallback is the
 * weather's OkHttp callback.)
 */
public interface NetworkCallback<T> {

    void onResponse(NetworkResult<T> result);

    void onFailure(Exception e);

}
