package com.prilavia.meet.views.wheel.adapters;

import android.content.Context;

/**
 * Shows an array of items as wheel labels, each item's toString() being its label.
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** The label of the item at index, or null when index is out of range. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}
}
