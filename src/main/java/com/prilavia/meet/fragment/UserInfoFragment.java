/*
 * Inflates the user info layout as the fragment's view and calls the view and data setup hooks,
 * both of which are empty.
 */
package com.prilavia.meet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.meet.R;

public class UserInfoFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout parameters apply to the root.
        rootView = View.inflate(getActivity(), R.layout.userinfo_fragment, null);
        initView();
        initData();
        return rootView;
    }

    private void initView() {

    }

    private void initData() {
    }

}
