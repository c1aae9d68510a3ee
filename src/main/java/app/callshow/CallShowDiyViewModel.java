/*
 * Carries no state of its own and only passes the Application on to BaseViewModel.
 */
package app.callshow;

import android.app.Application;

/**
 * Variable 1 (viewmodel) of the layout of CallShowDIYActivity; the page reads nothing from it.
 */
public class CallShowDiyViewModel extends BaseViewModel {
    public CallShowDiyViewModel(Application application) {
        super(application);
    }
}
