package com.prilavia.meet.views.wheel;

/**
 * Called whenever the current item of a wheel changes, while scrolling and on setCurrentItem.
 */
public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
