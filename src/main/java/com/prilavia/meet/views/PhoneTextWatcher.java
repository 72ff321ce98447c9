package com.prilavia.meet.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a mobile number as 3-4-4 groups while it is typed ("138 1234 5678", 13 characters), at
 * most 11 characters without the spaces. Callers strip the spaces before sending.
 */
public class PhoneTextWatcher implements TextWatcher {
	private final EditText editText;
	private boolean formatting;

	public PhoneTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int before, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The replace below calls back into this method; the flag ends that round.
		if (formatting) {
			return;
		}
		String text = s.toString();
		// The cursor is kept after the same number of characters, spaces not counted.
		int cursor = Math.max(0, Math.min(editText.getSelectionEnd(), text.length()));
		int charsBeforeCursor = text.substring(0, cursor).replace(" ", "").length();
		String raw = text.replace(" ", "");
		if (raw.length() > 11) {
			raw = raw.substring(0, 11);
		}
		StringBuilder formatted = new StringBuilder();
		int newCursor = 0;
		for (int i = 0; i < raw.length(); i++) {
			if (i == 3 || i == 7) {
				formatted.append(' ');
			}
			formatted.append(raw.charAt(i));
			if (i < charsBeforeCursor) {
				newCursor = formatted.length();
			}
		}
		if (!formatted.toString().equals(text)) {
			formatting = true;
			s.replace(0, s.length(), formatted);
			formatting = false;
			editText.setSelection(Math.min(newCursor, s.length()));
		}
	}
}
