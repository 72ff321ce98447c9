/*
 * Previews an image file and, when the title's right button is pressed, returns the same path to
 * the caller with RESULT_OK; the left button finishes with no result set.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.meet.R;

public class ChatSendActivity extends BaseActivity {

	private String imagePath;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatsend_activity);

		setTitle(null, true, true, true, false, null, null, getString((R.string.btn_send)));
		initView();
		initData();
		linstener();
	}

	/**
	 * Request code 10008 identifies this screen in the caller's onActivityResult; the path travels
	 * in the "path" extra both ways.
	 */
	public static void start(Activity activity, String imagePath) {
		Intent intent = new Intent(activity, ChatSendActivity.class);
		intent.putExtra("path", imagePath);
		activity.startActivityForResult(intent, 10008);
	}

	@Override
	protected void initView() {
		imageView = (ImageView) findViewById(R.id.iv_pic);
	}

	@Override
	protected void initData() {
		imagePath = getIntent().getStringExtra("path");
		// A missing path leaves the preview empty, and pressing send then returns a null path.
		if (imagePath != null)
			imageView.setImageDrawable(Drawable.createFromPath(imagePath));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right: {
			Intent data = new Intent();
			data.putExtra("path", imagePath);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
		case R.id.ll_title_left:
			finish();
			break;
		}

	}

}
