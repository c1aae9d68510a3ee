/*
 * Stores the DIY page's viewmodel and callback without binding them to any view. Construction maps
 * only the root, clears its tag and marks everything dirty, and executeBindings just resets the
 * dirty flag.
 */
package app.callshow;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The layout binds no expression, so the variables are only stored.
 */
public class CallShowDiyBindingImpl extends CallShowDiyBaseBinding {
    /**
     * Starts at -1 (all bits set) so hasPendingBindings is true until the first bind, and even
     * before the constructor's invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1;

    public CallShowDiyBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings is asked for one slot with no include or id tables, so index 0 holds the
        // root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private CallShowDiyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the page dirty so the first rebind runs executeBindings once, after which
        // hasPendingBindings is false.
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
        // Ids other than 1 and 2 return false, telling the caller the variable does not belong to
        // this layout.
        boolean variableSet = true;
        if (1 == variableId) {
            setViewmodel((CallShowDiyViewModel) variable);
        } else if (2 == variableId) {
            setCallback((CallShowDiyHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(CallShowDiyViewModel viewmodel) {
        // No dirty bit is set and no rebind is requested, because no view depends on the value.
        this.mViewmodel = viewmodel;
    }

    @Override
    public void setCallback(CallShowDiyHandler callback) {
        this.mCallback = callback;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so no field change ever triggers a rebind
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
