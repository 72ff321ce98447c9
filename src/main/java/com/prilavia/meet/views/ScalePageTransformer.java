package com.prilavia.meet.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Card pager transform: the page in the centre is drawn at full size, its neighbours shrink
 * towards MIN_SCALE the further they are from the centre.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;

	@Override
	public void transformPage(View page, float position) {
		// Pages beyond one page width on either side are drawn at the smallest size.
		float distance = Math.min(Math.abs(position), 1f);
		float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - distance);
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
