package com.fensazo.mgfy.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even spacing for a staggered grid: the same gap at the outer edges, between the columns and
 * between the rows.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;

    public StaggeredDividerItemDecoration(Context context, float spacingDp, int spanCount) {
        // Converts dp to px, rounded to the nearest pixel. For example, 8dp at density 2.75 gives
        // 22.5, which becomes 22.
        this.spacing = (int) (spacingDp * context.getResources().getDisplayMetrics().density + 0.5f);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // Each column gives up part of its share so the edge gaps and the gaps between columns match.
        outRect.left = spacing - column * spacing / spanCount;
        // With spacing 30 and 3 columns, the lefts are 30, 20, 10 and the rights are 10, 20, 30.
        // Every edge is 30, and each inner gap is 10+20 = 30.
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first spanCount items, which open each column, get a top gap. The others are
        // spaced by the bottom of the item above.
        if (parent.getChildAdapterPosition(view) < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
