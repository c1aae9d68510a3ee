/*
 * Keeps the Own page's viewmodel and callback in protected fields, which a subclass fills through
 * the abstract setters; the getters return those fields unchanged, and nothing else is kept.
 */
package app.callshow;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of call_show_activity_own, shaped as the data-binding compiler writes it: variables
 * 1 viewmodel and 2 callback.
 */
public abstract class CallShowOwnBaseBinding extends ViewDataBinding {
    protected CallShowOwnViewModel mViewmodel;
    protected CallShowOwnHandler mCallback;

    protected CallShowOwnBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Implementations must write mViewmodel, because getViewmodel reads only that field.
     */
    public abstract void setViewmodel(CallShowOwnViewModel viewmodel);

    public CallShowOwnViewModel getViewmodel() {
        return mViewmodel;
    }

    /**
     * Likewise, getCallback reads only mCallback, so an implementation must store the value there.
     */
    public abstract void setCallback(CallShowOwnHandler callback);

    public CallShowOwnHandler getCallback() {
        return mCallback;
    }
}
