/*
 * The CallShowOwn page's view model; it holds no state and only passes the Application to
 * BaseViewModel.
 */
package app.callshow;

import android.app.Application;

/**
 * Variable 1 (viewmodel) of the layout of CallShowOwnActivity; the page reads nothing from it.
 */
public class CallShowOwnViewModel extends BaseViewModel {
    public CallShowOwnViewModel(Application application) {
        super(application);
    }
}
