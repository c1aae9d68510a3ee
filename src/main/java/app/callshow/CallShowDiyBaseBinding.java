/*
 * Keeps the DIY page's two layout variables in protected fields, which subclasses fill through the
 * abstract setters; the getters return those fields unchanged, and nothing else is kept.
 */
package app.callshow;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of call_show_activity_diy, shaped as the data-binding compiler writes it: variables
 * 1 viewmodel and 2 callback.
 */
public abstract class CallShowDiyBaseBinding extends ViewDataBinding {
    protected CallShowDiyViewModel mViewmodel;
    protected CallShowDiyHandler mCallback;

    protected CallShowDiyBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Implementations must store the value in mViewmodel, since getViewmodel reads only that
     * field.
     */
    public abstract void setViewmodel(CallShowDiyViewModel viewmodel);

    public CallShowDiyViewModel getViewmodel() {
        return mViewmodel;
    }

    /**
     * Likewise, getCallback reads only mCallback, so an implementation must write it there.
     */
    public abstract void setCallback(CallShowDiyHandler callback);

    public CallShowDiyHandler getCallback() {
        return mCallback;
    }
}
