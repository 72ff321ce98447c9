/*
 * Serves as the common parent of the app's list fragments: it holds the shared ImageLoader
 * instance, keeps the host Activity once onCreate runs, and supplies empty initView, loadData,
 * initData and onClick hooks that subclasses override and call in their own order.
 */
package com.prilavia.meet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ImageLoader;

public class BaseFragment extends Fragment implements View.OnClickListener {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public Activity activity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity stays null until this runs, so subclass code that reads it must run after
        // super.onCreate.
        activity = getActivity();
    }
    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化view
     */
    protected void initView() {
    }

    /**
     * 加载数据
     */
    protected void loadData() {

    }

    protected void initData(){

    }

}
