package app.callshow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler<T> extends Handler {

    private LoadCallback<T> callback;

    CallbackHandler(LoadCallback<T> callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LoadResult<T> result = (LoadResult<T>) msg.obj;
        // A null result reaches onFailure as null, so callback must be non-null. Missing data with
        // code 200 fails with errorCode 3.
        if (result == null || result.httpCode != 200) {
            callback.onFailure(result);
        } else {
            if (result.data == null) {
                result.errorCode = 3;
                callback.onFailure(result);
            } else {
                callback.onSuccess(result);
            }
        }
    }

}
