package com.prilavia.meet.fragments;

import android.view.View;

import com.prilavia.meet.R;

/**
 * Second guide page; it only inflates its layout through the base class.
 */
public class GuidanceFragmentTwo extends BaseFragment {

    @Override
    public int layoutId(){
        return R.layout.fragment_guidance_two;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        super.initView();
    }
}
