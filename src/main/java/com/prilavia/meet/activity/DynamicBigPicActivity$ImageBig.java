package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.meet.R;

import uk.co.senab.photoview.PhotoView;

import unnamed.CommonUtil;

@SuppressLint({"ValidFragment"})
public class DynamicBigPicActivity$ImageBig extends Fragment {

   final DynamicBigPicActivity activity;
   private int position;


   public DynamicBigPicActivity$ImageBig(DynamicBigPicActivity activity, int position) {
      this.activity = activity;
      this.position = position;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflated with the activity as context and no parent.
      View view = View.inflate(this.activity, R.layout.big_image_view, null);
      PhotoView photoView = (PhotoView)view.findViewById(R.id.iv_big);
      photoView.setOnViewTapListener(new DynamicBigPicActivity$ImageBig$1(this));
      // Hands this position's photo url and the view to imageLoader.displayImage, with options built from
      // card_loading_bitmap.
      this.activity.imageLoader.displayImage(this.activity.photos.get(this.position).url, photoView, CommonUtil.getImageOptions(R.drawable.card_loading_bitmap));
      return view;
   }
}
