/*
 * Binds the Mine tab: the viewmodel decides whether the switch row is on, and the callback
 * receives each row's click and the switch's change. Setting either variable sets a dirty bit and
 * requests a rebind. executeBindings then takes and clears the bits under the lock and updates
 * only the views those bits cover. Bit 0x1 stands for the viewmodel, 0x2 for the callback and 0x4
 * for a full invalidation.
 */
package app.callshow;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingComponent;

import com.albenex.callshow.R;
import com.albenex.commonui.widget.ListItem;

/**
 * The switch row shows viewmodel's flag; every row calls its callback method. The switch's state
 * is set before its listener, so binding does not report a toggle.
 */
public class CallShowMineBindingImpl extends CallShowMineBaseBinding {
    /**
     * Maps each row's view id to its slot in the array that mapBindings fills; slot 0 is the root,
     * hence 9 slots for eight rows.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.mine_own_item, 1);
        sViewsWithIds.put(R.id.mine_diy_item, 2);
        sViewsWithIds.put(R.id.mine_release_mail_item, 3);
        sViewsWithIds.put(R.id.mine_share_app_item, 4);
        sViewsWithIds.put(R.id.mine_fix_permissions_item, 5);
        sViewsWithIds.put(R.id.mine_user_agreement_item, 6);
        sViewsWithIds.put(R.id.mine_privacy_policy_item, 7);
        sViewsWithIds.put(R.id.mine_call_show_switch_item, 8);
    }

    /**
     * Starts at -1 so a pending rebind is reported even before invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1;

    public CallShowMineBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private CallShowMineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 8 must follow the numbers in sViewsWithIds; changing one table requires
        // changing the other to match.
        super(bindingComponent, root, 0, (ListItem) bindings[1], (ListItem) bindings[2],
                (ListItem) bindings[3], (ListItem) bindings[4], (ListItem) bindings[5],
                (ListItem) bindings[6], (ListItem) bindings[7], (ListItem) bindings[8]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is matched by both masks in executeBindings (0x5 and 0x6), so a full
            // invalidation rebinds the switch and all listeners.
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
        if (1 == variableId) {
            setViewmodel((CallShowMineViewModel) variable);
        } else if (2 == variableId) {
            setCallback((CallShowMineHandler) variable);
        } else if (3 == variableId) {
            // The constants value is stored but sets no dirty bit, since no view reads it.
            setConstants(variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewmodel(CallShowMineViewModel viewmodel) {
        this.mViewmodel = viewmodel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setCallback(CallShowMineHandler callback) {
        this.mCallback = callback;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setConstants(Object constants) {
        this.mConstants = constants;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered (count 0), so only the setters
        // cause rebinds.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing under the lock means a setter running during the bind sets a
            // fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final CallShowMineViewModel viewmodel = mViewmodel;
        final CallShowMineHandler callback = mCallback;
        // Runs when the viewmodel or a full invalidation is dirty: flags 0x1 give 0x1 & 0x5 = 1,
        // and flags 0x2 give 0. A null viewmodel leaves the switch as it was.
        if ((dirtyFlags & 0x5L) != 0 && viewmodel != null) {
            mineCallShowSwitchItem.setCheckedAnimated(viewmodel.isCallShowEnabled(), false);
        }
        // Runs for a callback change or a full invalidation. A null callback removes every
        // listener, and each lambda captures the callback read above, so a later setCallback takes
        // effect only on the next bind.
        if ((dirtyFlags & 0x6L) != 0) {
            mineOwnItem.setOnClickListener(callback == null ? null : v -> callback.onMyCallShowsClick());
            mineDiyItem.setOnClickListener(callback == null ? null : v -> callback.onDiyClick());
            mineReleaseMailItem.setOnClickListener(callback == null ? null : v -> callback.onShareCreativityClick());
            mineShareAppItem.setOnClickListener(callback == null ? null : v -> callback.onShareAppClick());
            mineFixPermissionsItem.setOnClickListener(callback == null ? null : v -> callback.onFixPermissionsClick());
            mineUserAgreementItem.setOnClickListener(callback == null ? null : v -> callback.onUserAgreementClick());
            minePrivacyPolicyItem.setOnClickListener(callback == null ? null : v -> callback.onPrivacyPolicyClick());
            mineCallShowSwitchItem.setOnCheckedChangeListener(callback == null ? null
                    : (CompoundButton buttonView, boolean isChecked) -> callback.onCallShowSwitchChanged(isChecked));
        }
    }
}
