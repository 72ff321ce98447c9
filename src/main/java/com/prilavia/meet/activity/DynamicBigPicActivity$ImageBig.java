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

   DynamicBigPicActivity activity;
   private int position;

   /** The fragment manager makes the page again with this after the activity is recreated. */
   public DynamicBigPicActivity$ImageBig() {
   }

   public DynamicBigPicActivity$ImageBig(int position) {
      Bundle arguments = new Bundle();
      arguments.putInt("position", position);
      setArguments(arguments);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.activity = (DynamicBigPicActivity) getActivity();
      this.position = getArguments().getInt("position");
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
