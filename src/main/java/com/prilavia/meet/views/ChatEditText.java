/*
 * Text field that passes the id of each chosen context-menu action to an optional listener before
 * normal EditText handling runs; the listener is only notified and cannot cancel the action.
 */
package com.prilavia.meet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {
	public OnTextMenuItem onTextMenuItemlistener;
	
	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTextContextMenuItem(int id) {
		if(onTextMenuItemlistener != null){
			onTextMenuItemlistener.onTextMenuItem(id);
		}
		return super.onTextContextMenuItem(id);
	}
	
	public void setOnTextMenuItem(OnTextMenuItem listener){
		this.onTextMenuItemlistener = listener;
	}
	
	public interface OnTextMenuItem{
		public void onTextMenuItem(int id);
	}
}
