/*
 * Holds the eight rows of the Mine tab as final fields set once in the constructor, together with
 * three layout variables. The viewmodel supplies the switch state, the callback receives row
 * events, and the constants object has no getter. Subclasses implement the setters and read these
 * fields when binding; the getters return whatever the setters last stored.
 */
package app.callshow;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.albenex.commonui.widget.ListItem;

/**
 * Binding of call_show_fragment_mine, shaped as the data-binding compiler writes it: variables
 * 1 viewmodel, 2 callback and 3 constants, and the rows of the Mine tab.
 */
public abstract class CallShowMineBaseBinding extends ViewDataBinding {
    /**
     * Rows are handed in by the subclass from its mapped views and never change afterwards.
     */
    public final ListItem mineOwnItem;
    public final ListItem mineDiyItem;
    public final ListItem mineReleaseMailItem;
    public final ListItem mineShareAppItem;
    public final ListItem mineFixPermissionsItem;
    public final ListItem mineUserAgreementItem;
    public final ListItem minePrivacyPolicyItem;
    public final ListItem mineCallShowSwitchItem;
    protected CallShowMineViewModel mViewmodel;
    protected CallShowMineHandler mCallback;
    /**
     * Typed as Object and never read in this class.
     */
    protected Object mConstants;

    /**
     * The row arguments must come in this order, own through switch, because each is assigned to
     * the field of the same position.
     */
    protected CallShowMineBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ListItem mineOwnItem, ListItem mineDiyItem, ListItem mineReleaseMailItem,
            ListItem mineShareAppItem, ListItem mineFixPermissionsItem, ListItem mineUserAgreementItem,
            ListItem minePrivacyPolicyItem, ListItem mineCallShowSwitchItem) {
        super(bindingComponent, root, localFieldCount);
        this.mineOwnItem = mineOwnItem;
        this.mineDiyItem = mineDiyItem;
        this.mineReleaseMailItem = mineReleaseMailItem;
        this.mineShareAppItem = mineShareAppItem;
        this.mineFixPermissionsItem = mineFixPermissionsItem;
        this.mineUserAgreementItem = mineUserAgreementItem;
        this.minePrivacyPolicyItem = minePrivacyPolicyItem;
        this.mineCallShowSwitchItem = mineCallShowSwitchItem;
    }

    public abstract void setViewmodel(CallShowMineViewModel viewmodel);

    public CallShowMineViewModel getViewmodel() {
        return mViewmodel;
    }

    public abstract void setCallback(CallShowMineHandler callback);

    public CallShowMineHandler getCallback() {
        return mCallback;
    }

    public abstract void setConstants(Object constants);
}
