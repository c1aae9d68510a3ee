package app.callshow;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * Base of the view models bound by BaseViewModelActivity and BaseViewModelFragment; the
 * AndroidViewModelFactory creates them with the application.
 */
public class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(Application application) {
        super(application);
    }
}
