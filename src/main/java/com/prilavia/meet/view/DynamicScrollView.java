/*
 * Horizontal strip of image thumbnails. addImageViews creates a given number of 300x300 px
 * ImageViews inside the first child, which must be a LinearLayout. setImages loads image paths
 * into those views through ImageLoader. Each view is tagged with its index, and a click reports
 * that index to the ImageClickListener. With fewer than three paths, a short tap anywhere on the
 * strip also reports -1.
 */
package com.prilavia.meet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.meet.R;

import java.util.ArrayList;

import unnamed.CommonUtil;
import unnamed.ImageClickListener;
import unnamed.ImageLoader;

public class DynamicScrollView extends HorizontalScrollView implements View.OnClickListener
{
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    
    ImageClickListener clickListener;
    
    private Context context;
    
    /**
     * X positions of the last touch down and touch up, compared to tell a tap from a swipe.
     */
    float pressX;
    
    float releaseX;

    public DynamicScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each view's tag is its loop index, which onClick reads back.
     */
    public void addImageViews(int amount)
    {
        LinearLayout linear = (LinearLayout)this.getChildAt(0);
        for (int i = 0; i < amount; i++)
        {
            ImageView img = new ImageView(context);
            img.setTag(i);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, 300);
            img.setLayoutParams(params);
            img.setOnClickListener(this);
            linear.addView(img);
            imageViews.add(img);
        }
    }
    
    public void setImages(ArrayList<String> imagePaths,ImageClickListener imgClickListener)
    {
        clickListener = imgClickListener;
        if (imagePaths != null)// 有新的照片
        {
            // Loops over the larger of the two counts. Which views are shown depends on which side
            // has more.
            int size = imagePaths.size() >= imageViews.size() ? imagePaths.size() : imageViews.size();
            for (int i = 0; i < size; i++)
            {
                if (imageViews.size() > 0)
                {
                    // With more views than paths, the first views get the paths and the rest are
                    // hidden. For example, 5 views and 3 paths show views 0 to 2 and hide views 3
                    // and 4.
                    if (imageViews.size() > imagePaths.size())
                    {
                        if (i + 1 <= imagePaths.size())
                        {
                            imageViews.get(i).setVisibility(View.VISIBLE);
                            ImageView img = imageViews.get(i);
                            imageLoader.displayImage(imagePaths.get(i), img,
                                CommonUtil.getImageOptions(R.drawable.card_loading_bitmap));
                        }
                        else
                        {
                            imageViews.get(i).setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // Otherwise every view is shown and loaded, and paths beyond the view
                        // count are not displayed. For example, 2 views and 4 paths show paths 0
                        // and 1.
                        if (i + 1 <= imageViews.size())
                        {
                            imageViews.get(i).setVisibility(View.VISIBLE);
                            ImageView img = imageViews.get(i);
                            imageLoader.displayImage(imagePaths.get(i), img,
                                CommonUtil.getImageOptions(R.drawable.card_loading_bitmap));
                        }
                    }
                }
            }
            // 少于3张时，轻点（移动不足20像素）以-1通知点击
            if (imagePaths.size() < 3)
            {
                // Returning true only for a tap consumes that up event. Every other event returns
                // false, so the scroll view handles it normally.
                this.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        if (event.getAction() == MotionEvent.ACTION_UP)
                        {
                            releaseX = event.getX();
                            if (clickListener != null) {                        
                                if (Math.abs(pressX - releaseX) < 20)
                                {
                                    clickListener.onImageClick(-1);
                                    return true;
                                }
                            }
                        }
                        else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            pressX = event.getX();
                        }
                        return false;
                    }
                });
            }
        }
    }
        
    @Override
    public void onClick(View v)
    {
        if (clickListener != null) {            
            // The tag is converted through its string form into an Integer index.
            clickListener.onImageClick(Integer.valueOf(v.getTag() + ""));
        }
        
    }
}
