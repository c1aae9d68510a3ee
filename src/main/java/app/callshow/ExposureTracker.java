/*
 * Logs the id and position of each VideoItem that is fully visible in a grid-based RecyclerView.
 */
package app.callshow;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Logs the call shows in full view once scrolling stops.
 */
public final class ExposureTracker {
    private static final String TAG = "ExposureTracker";

    private ExposureTracker() {
    }

    public static void trackVisibleItems(RecyclerView recyclerView, CallShowAdapter adapter) {
        // Any other layout manager is skipped, since only GridLayoutManager gives the
        // completely-visible range used below.
        if (recyclerView == null || adapter == null
                || !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
        int first = lm.findFirstCompletelyVisibleItemPosition();
        int last = lm.findLastCompletelyVisibleItemPosition();
        // With nothing fully visible, both positions are NO_POSITION (-1), so the loop starts at 0
        // and never runs because last is -1. With first 3 and last 8 it logs positions 3 to 8.
        for (int i = Math.max(first, 0); i <= last; i++) {
            CallShowAdapter.Item item = adapter.getItem(i);
            // Items whose data is not a VideoItem, or whose slot returns null, are skipped without
            // logging.
            if (item != null && item.getData() instanceof VideoItem) {
                Log.d(TAG, "exposed id=" + ((VideoItem) item.getData()).id + " position=" + i);
            }
        }
    }
}
