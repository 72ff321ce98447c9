package com.prilavia.meet.views;

import android.content.Context;
import android.text.SpannableString;

import unnamed.EmojiParser;

/**
 * Emoji ("cte") text for chat views. The emoji table is the one the emoji panel (CteView) shows.
 */
public class CteUtils {
	/**
	 * Returns the text with each emoji code replaced by its picture, ready for a TextView or for
	 * inserting into an EditText.
	 */
	public static SpannableString changeText(String text, Context context) {
		return EmojiParser.parse(text, context);
	}
}
