/*
 * Sets only the bottom offset that RecyclerView reserves for each row, so every row, the last one
 * included, is followed by the gap.
 */
package com.dc.bm6_intact.util.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space pixels of gap below every row of a list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The other sides keep the zero that RecyclerView starts them at; space is in pixels.
        outRect.bottom = space;
    }
}
