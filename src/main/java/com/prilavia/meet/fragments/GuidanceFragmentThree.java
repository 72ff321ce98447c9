/*
 * Last guidance page: it supplies its layout and, after BaseFragment's initView, makes the home
 * image leave the guidance flow.
 */
package com.prilavia.meet.fragments;

import android.view.View;

import com.prilavia.meet.HomeActivity;
import com.prilavia.meet.R;
import com.prilavia.meet.activity.GuidanceActivity;

public class GuidanceFragmentThree extends BaseFragment {

    @Override
    public int layoutId(){
        return R.layout.fragment_guidance_three;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        super.initView();
        // Uses mView after super.initView(), so the base call must come first.
        mView.findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts HomeActivity, calls stop() on the host and finishes it. The host must be
                // a GuidanceActivity, or the cast throws ClassCastException.
                HomeActivity.invoke(getActivity());
                GuidanceActivity activity = (GuidanceActivity) getActivity();
                activity.stop();
                getActivity().finish();
            }
        });
    }
}
