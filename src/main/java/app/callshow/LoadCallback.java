package app.callshow;

/**
 * Both methods run on the main looper when called through CallbackHandler.
 */
public interface LoadCallback<T> {

    void onSuccess(LoadResult<T> result);

    void onFailure(LoadResult<T> result);

}
