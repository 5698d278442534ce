/*
 * Gives every RecyclerView item a one-pixel top offset and no side or bottom inset.
 */
package com.melbetec.crm.aosp.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 *	리사이클러뷰 divider 여백조정
 */
public class DividerItemDecorationZero extends RecyclerView.ItemDecoration {

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only the top gap is set, so rows are separated by one pixel.
		outRect.top = 1;
		outRect.left = 0;
		outRect.right = 0;
		outRect.bottom = 0;
	}
}
