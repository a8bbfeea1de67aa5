/*
 * A ViewPager that sizes its height to the page at mCurrentPagePosition and adds a 40 dp band
 * below it. When the parent leaves the height open, that child is measured with unlimited height,
 * and its height becomes an exact spec. After a page change, callers pass the new position to
 * reMeasureCurrentPage to set off another layout pass.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.jalvafen.sofaful.user.Utils.Utils;

public class WrapContentViewPager extends ViewPager {
	private int mCurrentPagePosition = 0;

	public WrapContentViewPager(Context context) {
		super(context);
	}

	public WrapContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);

		if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
			View tab = getChildAt(this.mCurrentPagePosition);

			// With no child at that index, the height stays 0 before the extra band is added.
			int height = 0;
			if (tab != null) {
				// An unspecified height lets the page report its full content height.
				tab.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int h = tab.getMeasuredHeight();
				height = h;
			}

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}

		// extra room below the page for the slide buttons
		int relaySlideButtonHeight = (int)Utils.dpToPx(getContext(), 40);
		// The size sits in the spec's low bits, so adding pixels keeps the mode. If dpToPx returns
		// 80, a 300 px exact spec becomes 380 px; this also applies when the parent's spec was
		// already exact.
		heightMeasureSpec += relaySlideButtonHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void reMeasureCurrentPage(int position) {
		this.mCurrentPagePosition = position;
		// Changing the position alone has no effect until the next measure pass, which
		// requestLayout schedules.
		requestLayout();
	}
}
