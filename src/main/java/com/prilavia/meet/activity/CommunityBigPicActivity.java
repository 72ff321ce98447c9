/*
 * Shows one image full screen in a zoomable PhotoView. invoke passes the URL as an intent extra,
 * initData reads it back and loads it through the shared ImageLoader with a default placeholder
 * drawable, and any tap on the photo closes the screen.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prilavia.meet.R;
import com.prilavia.meet.model.CommunityListInfo;
import com.prilavia.meet.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CommunityBigPicActivity extends BaseActivity  {
    /*
	 ****************************************布局部分***********************************
	 */
	/**
	 * 大图
	 */
	private PhotoView iv_big;
	
	/**
	 * 列表实体类
	 */
	private CommunityListInfo communityListInfo;
	/**
	 * 从上一个页面传过来的大图URL
	 */
	private String imageurl;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_big_pic;
    }
    
    /**
     * Starts this screen from the given activity; the extra key "imageurl" must match the key read
     * back in initData.
     */
    public static void invoke(Activity activity,String imageurl)
	{
		Intent intent=new Intent(activity,CommunityBigPicActivity.class);
		intent.putExtra("imageurl", imageurl);
		activity.startActivity(intent);
	}
/**
 * 入口，初始化数据源
 * 
 */
	public void initData() {
		// Relies on the extras bundle being present, which invoke provides by putting the URL
		// extra.
		imageurl = this.getIntent().getExtras().getString("imageurl");
		iv_big=(PhotoView) findViewById(R.id.iv_big);
		//点击大图关闭页面
		iv_big.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				// A tap anywhere on the photo finishes the activity and returns to the caller.
				CommunityBigPicActivity.this.finish();
			}
		});
		//绑定大图数据
		 imageLoader.displayImage(imageurl, iv_big,
					Utils.getImageOps(R.drawable.icon_image_def));


	}
	
}
