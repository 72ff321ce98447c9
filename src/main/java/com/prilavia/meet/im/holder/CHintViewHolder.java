/*
 * Adds a single hint text view to the base row views. initHolder finds it after the base lookups,
 * and its getter looks it up again from baseView whenever the cached field is null.
 */
package com.prilavia.meet.im.holder;

import android.view.View;
import android.widget.TextView;

import com.prilavia.meet.R;

public class CHintViewHolder extends BaseHolder {
    private TextView tv_hintcontent;//提示的具体内容

    public BaseHolder initHolder(final View baseView, int itemType) {
		// Must come first so baseView is stored before getTv_hintcontent can fall back to it.
		super.initHolder(baseView, itemType);
        tv_hintcontent=(TextView)baseView.findViewById(R.id.tv_hintcontent);
        return this;
    }

    public TextView getTv_hintcontent() {
        if(tv_hintcontent==null){
            tv_hintcontent=(TextView)baseView.findViewById(R.id.tv_hintcontent);
        }
        return tv_hintcontent;
    }

    public void setTv_hintcontent(TextView tv_hintcontent) {
        this.tv_hintcontent = tv_hintcontent;
    }
}
