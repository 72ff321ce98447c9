/*
 * Gives fragments a layout-driven view with three setup hooks. A subclass supplies layoutId() and
 * overrides what it needs. Because the layout is inflated first, every hook can find views in
 * mView, and initListener can rely on views set in initView. Hooks that are not overridden do
 * nothing.
 */
package com.prilavia.meet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 父类Fragment: inflates layoutId() into mView, then runs initView, initListener and initData in
 * that order.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View mView;
    /**
     * Shared ImageLoader singleton for subclasses to load images with.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to container.
        mView = inflater.inflate(layoutId(), container, false);
        initView();
        initListener();
        initData();
        return mView;
    }

    public abstract int layoutId();

    /**
     * 初始化控件
     */
    public void initView() {
    }

    /**
     * 设置响应
     */
    public void initListener() {
    }

    /**
     * 加载数据
     */
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
