/*
 * Splits horizontal spacing between neighbouring cells so that every column gap and both outer
 * edges come to hSpace.
 */
package app.callshow;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps around the cells of a grid: hSpace between columns and at both edges, vSpace between
 * rows and above the first row.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int hSpace;
    private final int vSpace;

    public GridSpacingDecoration(int hSpace, int vSpace) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any layout manager other than a grid counts as a single column.
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        // The column comes from position modulo span count, which holds only while every item
        // takes exactly one span.
        int column = position % spanCount;
        // With 3 columns and hSpace 30: column 0 gets left 30 and right 10, column 1 gets 20 and
        // 20, and column 2 gets 10 and 30. Each inner gap is therefore 10+20 = 30, the same as
        // each edge.
        outRect.left = hSpace - column * hSpace / spanCount;
        outRect.right = (column + 1) * hSpace / spanCount;
        // Only positions in the first row get top spacing. A view with no adapter position (-1)
        // gets none.
        outRect.top = position >= 0 && position < spanCount ? vSpace : 0;
        outRect.bottom = vSpace;
    }
}
