/*
 * Shows the permission-fix success screen, whose only action is a close button that finishes the
 * host activity. Views are looked up through a per-fragment cache that onDestroyView empties, so
 * lookups after the view is recreated search the new layout.
 */
package app.callshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.albenex.callshow.R;

import java.util.HashMap;

public final class PermissionsFixSuccessFragment extends Fragment implements View.OnClickListener {

    private HashMap viewCache;

    public static final Companion Companion = new Companion();


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_show_permissions_fix_success_view, container, false);
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so findCachedView can find the close button here.
        findCachedView(R.id.iv_close).setOnClickListener(this);
    }


    public void onClick(View view) {
        Integer viewId;
        if (view != null) {
            viewId = view.getId();
        } else {
            viewId = null;
        }

        // A null view or any other id does nothing.
        if (viewId != null && viewId == R.id.iv_close) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

    }

    /**
     * Holds the factory; newInstance returns a new fragment with no arguments.
     */
    public static final class Companion {
        private Companion() {
        }

        public PermissionsFixSuccessFragment newInstance() {
            return new PermissionsFixSuccessFragment();
        }
    }

    /**
     * While getView() is null this returns null without caching; otherwise the lookup result is
     * cached by view id.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cacheView = (View) this.viewCache.get(viewId);
        if (cacheView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            cacheView = rootView.findViewById(viewId);
            this.viewCache.put(viewId, cacheView);
        }

        return cacheView;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
