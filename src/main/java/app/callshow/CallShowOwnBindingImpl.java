/*
 * Data binding for the CallShowOwn page that stores its two variables but never writes them to a
 * view. The constructor maps the single root view, clears that view's layout tag, and marks
 * everything dirty. executeBindings then only clears the flags, so hasPendingBindings turns false
 * after the first pass.
 */
package app.callshow;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The layout binds no expression, so the variables are only stored.
 */
public class CallShowOwnBindingImpl extends CallShowOwnBaseBinding {
    /**
     * Starts non-zero, so the binding already counts as pending before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public CallShowOwnBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private CallShowOwnBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, so onFieldChange never has a field to react to.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 1 and 2 are the layout's viewmodel and callback; any other id returns false, telling
        // the caller nothing was set.
        if (1 == variableId) {
            setViewmodel((CallShowOwnViewModel) variable);
        } else if (2 == variableId) {
            setCallback((CallShowOwnHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(CallShowOwnViewModel viewmodel) {
        // Neither setter marks anything dirty or requests a rebind, because no expression reads
        // the variables.
        this.mViewmodel = viewmodel;
    }

    @Override
    public void setCallback(CallShowOwnHandler callback) {
        this.mCallback = callback;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
