/*
 * Reports the call-show switch state by asking CallFlashInfo with the application on every call,
 * so nothing is cached here.
 */
package app.callshow;

import android.app.Application;

/**
 * Variable 1 (viewmodel) of call_show_fragment_mine: the state of the call-show switch.
 */
public class CallShowMineViewModel extends BaseViewModel {
    public CallShowMineViewModel(Application application) {
        super(application);
    }

    public boolean isCallShowEnabled() {
        return CallFlashInfo.isEnabled(getApplication());
    }
}
