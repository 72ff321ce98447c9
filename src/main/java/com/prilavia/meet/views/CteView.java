package com.prilavia.meet.views;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.CteSelectListener;

/**
 * Emoji panel of the chat screen: the paged emoji grid of view.CteView, reporting to a CteListener.
 */
public class CteView extends com.prilavia.meet.view.CteView {
	public CteView(Context context) {
		super(context);
	}

	public CteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tapping an emoji passes its code to onEditText; the last cell of each page (delete) calls
	 * onDeleteText.
	 */
	public void setCteListener(final CteListener listener) {
		setListener(new CteSelectListener() {
			@Override
			public void onCteSelected(String cte) {
				listener.onEditText(cte);
			}

			@Override
			public void onCteDelete() {
				listener.onDeleteText();
			}
		});
	}

	public interface CteListener {
		void onEditText(String text);

		void onDeleteText();
	}
}
