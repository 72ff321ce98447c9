/*
 * Lets the user crop one image file to a fixed aspect ratio and returns the cropped copy's path to
 * the caller. invoke passes the path and starts this screen for a result, and initView decodes the
 * file, scales it with Utils.zoomImage and shows it. Confirming crops on the UI thread, writes the
 * JPEG on a background thread and hands the path to a handler, which sets the result and finishes.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.utils.Utils;
import com.edmodo.cropper.CropImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片截取
 * 
 */
public class CropActivity extends BaseActivity {

	private CropImageView cropView;
	private String imagePath;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			// The crop is taken on the UI thread before the thread starts; only the file write
			// runs in the background.
			final Bitmap croppedImage = cropView.getCroppedImage();
			new Thread() {
				public void run() {
					try {
						String crop_image = null;
						crop_image = saveBitmap(croppedImage);
						Message message = Message.obtain();
						message.obj = crop_image;
						handler.sendMessage(message);
						MobclickAgent.onEvent(UUApp.instance, "photoselect_OK");
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();
			break;
		default:
			break;
		}
	}

	/**
	 * Created in a field initializer while the activity is built, so this no-argument Handler uses
	 * the main thread's looper and handleMessage can safely touch the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Result code 10002 matches the request code in invoke, and the saved path travels in
			// the "saveBitmap" extra (and in "image_path", the name the other generation reads).
			setResult(10002, new Intent().putExtra("saveBitmap", (String) msg.obj).putExtra("image_path", (String) msg.obj));
			finish();
		};
	};

	@Override
	public String setTitleContent() {
		return "截取";
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public String setTitleRightText() {
		return "确定";
	}

	@Override
	public boolean isTouch() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_crop;
	}

	@Override
	public void initView() {
		cropView = (CropImageView) findViewById(R.id.CropImageView);
		imagePath = getIntent().getStringExtra("imagePath");
		// A missing or empty path closes the screen at once without setting a result.
		if (Utils.isEmpty(imagePath)) {
			finish();
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(imagePath);
			bmp = Utils.zoomImage(mContext, bmp);
			cropView.setImageBitmap(bmp);
			cropView.setFixedAspectRatio(true);
		}
	}

	/**
	 * Writes a JPEG at quality 70 to Utils.getImagePath() and returns that path;
	 * write errors are logged here and passed on to the caller.
	 */
	public String saveBitmap(Bitmap mBitmap) throws IOException {
		File f = new File(Utils.getImagePath());
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			try {
				if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut)) {
					fOut.flush();
				} else {
					// A false return from compress becomes an IOException, so the caller treats it
					// like any other write error.
					throw new IOException("compress failed");
				}
			} finally {
				// Closes the stream whether compress succeeds, returns false or throws.
				fOut.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return f.toString();
	}

	public static void invoke(Activity activity, String imagePath) {
		Intent inetnt = new Intent(activity, CropActivity.class);
		inetnt.putExtra("imagePath", imagePath);
		activity.startActivityForResult(inetnt, 10002);
	}
}
