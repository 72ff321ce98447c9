/*
 * Shows and edits the signed-in user's own profile: avatar, name, gender background with age,
 * city, slogan and up to three photo thumbnails. A cached UserInfo is read from the local database
 * in initData, and each onResume fetches fresh data from the server, caches it again and redraws
 * through updateDetail. Changing the avatar is a chain of activity results: the picture dialog or
 * the gallery leads to CropActivity, and the cropped file is uploaded and then triggers another
 * fetch. The field imagePath carries the chosen file path between the avatar click and those
 * results. The static start method picks between this screen and OtherActivity by comparing the
 * given id with the stored one.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.PhotoInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.ChangeUserInfoRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.UserGetUserInfoRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

import java.util.ArrayList;

public class UserProfileActivity extends BaseActivity
{
	private ImageView	civ_avatar;
	private TextView	tv_gender, tv_name, tv_more, tv_good_number,
			tv_tank;
	private ImageView	iv_good, iv_gender, iv_pic1, iv_pic2, iv_pic3;
	private View		ll_pic_more;
	private String		imagePath;

	/**
	 * Holds the cached copy from initData until a successful fetch in netPhoto replaces it;
	 * updateDetail reads only this field.
	 */
	private UserInfo userInfo;

	public void initView()
	{
		super.initView();
		civ_avatar = (ImageView) findViewById(R.id.civ_avatar);
		ll_gender = findViewById(R.id.ll_gender);
		ll_like = findViewById(R.id.ll_like);
		ll_pic_more = findViewById(R.id.ll_pic_more);
		ll_detail = findViewById(R.id.ll_detail);
		ll_skill_master = findViewById(R.id.ll_skill_master);

		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_good_number = (TextView) findViewById(R.id.tv_good_number);
		tv_tank = (TextView) findViewById(R.id.tv_tank);

		iv_good = (ImageView) findViewById(R.id.iv_good);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);

		findViewById(R.id.ll_edit).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						EditUserActivity.invoke(mContext);
					}
				});
		ll_pic_more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UserPhotoActivity.invoke(
						mContext,
						new StringBuilder(String.valueOf(PreManager.instance(
								mContext).getUserId())).toString());

			}
		});
	}

	public void initData()
	{
		super.initData();
		// The cached copy is not drawn here; the screen is first filled only when the fetch
		// started in onResume succeeds.
		userInfo = DBAdapter.instance(mContext).getUserInfo(
				PreManager.instance(mContext).getUserId());
		civ_avatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The path is stored in the field before the dialog opens because the camera
				// result branch of onActivityResult reads it back instead of using the returned
				// Intent.
				imagePath = Utils.getImagePath();
				DialogUtils.showPhotoSelect(mContext, imagePath);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 10000: camera, 10001: gallery, 10002: cropped image
		if (requestCode == 10000)
		{
			// The camera branch does not check data, since the picture is expected at the path
			// picked on the avatar click; a null result from Utils.getRequestCamera stops before
			// cropping.
			imagePath = Utils.getRequestCamera(mContext, imagePath);
			if (imagePath == null)
			{
				return;
			}
			CropActivity.invoke(mContext, imagePath);
		}
		else if (requestCode == 10001 && data != null)
		{
			Uri m_uri = data.getData();
			// The gallery Uri is turned into a file path first and then goes through the same
			// getRequestCamera step as a camera shot, so both sources reach CropActivity the same
			// way.
			imagePath = Utils.getPathFromUri(mContext, m_uri);
			imagePath = Utils.getRequestCamera(mContext, imagePath);
			if (imagePath == null)
			{
				return;
			}
			CropActivity.invoke(mContext, imagePath);
		}
		else if (requestCode == 10002 && data != null)
		{
			String saveBitmap = data.getStringExtra("saveBitmap");
			imagePath = Utils.getRequestCamera(mContext, saveBitmap);
			// Only the cropped image path is sent; the other arguments are null or empty. On
			// success the profile is fetched again so the new avatar URL is shown.
			HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext,null, null, null, null,imagePath,""),
					new HttpManager.OnHttpListener()
					{

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg)
						{
							super.onFailure(t, errorNo, strMsg);
							DialogUtils.closeDialog();
						}

						@Override
						public void onSuccess(int code,
								ResponseObject<Result> result)
						{
							super.onSuccess(code, result);
							DialogUtils.closeDialog();
							if (result.code == HttpCode.SUCCESS)
							{
								netPhoto();
							}
							else
							{
								Utils.showToast(result.message);
							}
						}
					});

		}
		// Runs for every request code, handled or not, after any crop or upload has been started.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Android delivers onActivityResult before onResume, so returning from the cropper starts
		// this fetch alongside the upload, and a successful upload fetches once more.
		netPhoto();
	}

	public void updateDetail()
	{
		if (userInfo == null)
		{
			Utils.showToast("获取用户失败");
			finish();
			return;
		}
		imageLoader.displayImage(userInfo.avatarUrl, civ_avatar, Utils
				.getImageOps(R.drawable.icon_image_def));
		tv_name.setText(userInfo.nickname);
		// Only the exact string "0" picks icon_detail_nv_bg; any other value, null included, falls
		// through to icon_detail_nan_bg.
		if ("0".equals(userInfo.gender))
		{
			ll_gender.setBackgroundResource(R.drawable.icon_detail_nv_bg);
		}
		else
		{
			ll_gender.setBackgroundResource(R.drawable.icon_detail_nan_bg);
		}
		// The text inside the gender badge is the age; gender shows only through the badge
		// background.
		tv_gender.setText(userInfo.age);
		try
		{
			// A null or non-numeric cityCode makes Integer.parseInt throw, and the catch shows the
			// fallback text instead; for example, "abc" leads to the unknown-region label.
			tv_more.setText(new StringBuilder(String.valueOf(Utils.getCity(
					Integer.parseInt(userInfo.cityCode), mContext))).toString());
		}
		catch (Exception e)
		{
			tv_more.setText("未知地区 ");
		}

		// Fills at most three thumbnails. With 5 photos the default branch shows the first three,
		// and with 1 photo the second and third views are hidden. With 0 photos nothing is
		// changed, so earlier images and visibility remain.
		switch (photoinfos.size())
		{
			case 0:
				break;
			case 1:
				imageLoader.displayImage(photoinfos.get(0).url, iv_pic1,
						Utils.getImageOpsRounded(R.drawable.icon_image_def));
				iv_pic2.setVisibility(View.INVISIBLE);
				iv_pic3.setVisibility(View.INVISIBLE);
				break;
			case 2:
				imageLoader.displayImage(photoinfos.get(0).url, iv_pic1,
						Utils.getImageOpsRounded(R.drawable.icon_image_def));
				imageLoader.displayImage(photoinfos.get(1).url, iv_pic2,
						Utils.getImageOpsRounded(R.drawable.icon_image_def));
				iv_pic2.setVisibility(View.VISIBLE);
				iv_pic3.setVisibility(View.INVISIBLE);
				break;
			case 3:
				iv_pic2.setVisibility(View.VISIBLE);
				iv_pic3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(photoinfos.get(0).url, iv_pic1,
						Utils.getImageOpsRounded(R.drawable.icon_image_def));
				imageLoader.displayImage(photoinfos.get(1).url, iv_pic2,
						Utils.getImageOpsRounded(R.drawable.icon_image_def));
				imageLoader.displayImage(photoinfos.get(2).url, iv_pic3,
						Utils.getImageOpsRounded(R.drawable.icon_image_def));
				break;
			default:
				iv_pic2.setVisibility(View.VISIBLE);
				iv_pic3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(photoinfos.get(0).url, iv_pic1,
						Utils.getImageOpsRounded(R.drawable.icon_image_def));
				imageLoader.displayImage(photoinfos.get(1).url, iv_pic2,
						Utils.getImageOpsRounded(R.drawable.icon_image_def));
				imageLoader.displayImage(photoinfos.get(2).url, iv_pic3,
						Utils.getImageOpsRounded(R.drawable.icon_image_def));
				break;
		}

		if (Utils.isEmpty(userInfo.slogan))
		{
			tv_tank.setText("未填写");
		}
		else
			tv_tank.setText(userInfo.slogan);

	}

	public void netPhoto()
	{
		DialogUtils.showDialog(mContext);
		HttpManager.getInstance().get(
				new UserGetUserInfoRequest(mContext, new StringBuilder(String
						.valueOf(PreManager.instance(mContext).getUserId())).toString()),
				new HttpManager.OnHttpListener()
				{
					public void onSuccess(int code,
							ResponseObject<Result> result)
					{
						super.onSuccess(code, result);
						DialogUtils.closeDialog();
						if (result.code == HttpCode.SUCCESS)
						{
							// The response replaces both userInfo and photoinfos before caching,
							// so updateDetail and the next initData see the same server copy.
							userInfo = (UserInfo) result.result;
							photoinfos = userInfo.photos;
							DBAdapter.instance(mContext).insertUserInfo(
									userInfo);
							updateDetail();
						}
						else
						{
							Utils.showToast(result.message);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg)
					{
						super.onFailure(t, errorNo, strMsg);
						DialogUtils.closeDialog();
						Utils.showToast("请稍后再试");
						// Any network failure closes the screen rather than showing the cached
						// profile.
						finish();
					}
				});
	}

	protected int getLayoutId()
	{
		return R.layout.activity_userprofile;
	}

	@Override
	public int setTitleLeftImage()
	{
		return R.drawable.icon_title_back;
	}

	/**
	 * Requires an Activity, so no new-task flag is added. The id always travels under the key
	 * "userId".
	 */
	public static void invoke(Activity activity, String userId)
	{
		Intent intent = new Intent(activity, UserProfileActivity.class);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
	}

	/** The other generation's screens open a profile from any context: one's own here, another user's on OtherActivity. */
	public static void start(Context context, String userId)
	{
		// The stored id is turned into a string before comparing. For example, a stored 42 and an
		// argument "42" open this screen, while a null or different argument opens OtherActivity.
		boolean own = String.valueOf(PreManager.instance(context).getUserId()).equals(userId);
		Intent intent = new Intent(context, own ? UserProfileActivity.class : OtherActivity.class);
		// The extra key is spelled "userId" for this screen and "userid" for OtherActivity.
		intent.putExtra(own ? "userId" : "userid", userId);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context such as an Application or Service
			// needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startById(Context context, String userId)
	{
		start(context, userId);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The back button finishes the screen, and the base handler below still runs for this
			// click as well as for all others.
			case R.id.rl_left:
				finish();
				break;
		}
		super.onClick(v);
	}

	/**
	 * Starts empty and is swapped for the list from each successful fetch rather than merged with
	 * it.
	 */
	public ArrayList<PhotoInfo>	photoinfos	= new ArrayList<PhotoInfo>();

	private View		ll_gender;
	private View		ll_skill_master;
	private View		ll_like;
	private View		ll_detail;
}
