/*
 * Check box with 20 px padding on every side, with its text pushed a further 10 dp to the right of
 * the button.
 */
package com.prilavia.meet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CustomCheckBox extends CheckBox
{
    
    public CustomCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        int padding = 20;
        setPadding(padding, padding, padding, padding);
    }
    
    @Override
    public int getCompoundPaddingLeft()
    {
        // Adds 10 dp, rounded to pixels, to the standard left compound padding.
        int superResult = super.getCompoundPaddingLeft();
        float scale = getResources().getDisplayMetrics().density;
        int translation = (int)(10 * scale + 0.5f);
        return translation + superResult;
    }
}
