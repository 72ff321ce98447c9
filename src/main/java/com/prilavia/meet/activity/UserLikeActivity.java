/*
 * Lets the user pick hobby items of one kind (music, movie, game or purpose) from a grid and saves
 * them to the server. start launches it for result with the kind in the "type" extra, and initData
 * maps the kind to a title, hints and an item array. selectedMap holds the chosen item indexes,
 * and the finish button joins their strings and sends them in the saveUserLike slot for that kind.
 * On a code-0 reply it returns RESULT_OK with the joined text and raises the stored like count.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;

import java.util.HashMap;

import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.ItemAdapter;
import unnamed.RequestManager;
import unnamed.UserPrefs;

public class UserLikeActivity extends BaseActivity implements HttpCallback2 {

	private TextView hintTitleText;
	private TextView hintMsgText;
	/**
	 * 当前界面选项的数组资源
	 */
	private int itemsArrayRes;
	/**
	 * 类型
	 */
	private int type;
	/**
	 * 选中的喜好结果
	 */
	private String selectedResult;
	/**
	 * 选中的选项
	 */
	private HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
	/**
	 * 完成标识
	 */
	private boolean finished;

	/**
	 * The default of 3 is lowered to 1 for type 3 in initData; this class reads it only through
	 * getSelectLimit.
	 */
	private int selectLimit = 3;

	/**
	 * These static getters expose the private selection map and limit to code outside the class.
	 */
	public static HashMap getSelectedMap(UserLikeActivity mActivity) {
		return mActivity.selectedMap;
	}

	public static int getSelectLimit(UserLikeActivity mActivity) {
		return mActivity.selectLimit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_like_activity);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_finish).setOnClickListener(this);
		hintTitleText = (TextView) findViewById(R.id.tv_hint_title);
		hintMsgText = (TextView) findViewById(R.id.tv_hint_msg);
	}

	@Override
	protected void initData() {
		// A missing extra reads as 0, and any value outside 0 to 3 also falls back to music in the
		// switch below.
		type = getIntent().getIntExtra("type", 0);
		// 音乐0/电影1/游戏2/目的3
		switch (type) {
		case 0:
			setTitle(null, true, false, true, true,
					getString(R.string.music_title), null, null);
			hintTitleText.setText(R.string.music_hint_title);
			itemsArrayRes = R.array.music_items;
			break;
		case 1:
			setTitle(null, true, false, true, true,
					getString(R.string.movie_title), null, null);
			hintTitleText.setText(R.string.movie_hint_title);
			itemsArrayRes = R.array.movie_items;
			break;
		case 2:
			setTitle(null, true, false, true, true,
					getString(R.string.game_title), null, null);
			hintTitleText.setText(R.string.game_hint_title);
			itemsArrayRes = R.array.game_items;
			break;
		case 3:
			setTitle(null, true, false, true, true,
					getString(R.string.purpose_title), null, null);
			hintTitleText.setVisibility(View.GONE);
			hintMsgText.setVisibility(View.GONE);
			itemsArrayRes = R.array.purpose_items;
			selectLimit = 1;
			break;
		default:
			setTitle(null, true, false, true, true,
					getString(R.string.music_title), null, null);
			hintTitleText.setText(R.string.music_hint_title);
			itemsArrayRes = R.array.music_items;
			break;
		}
		((GridView) findViewById(R.id.gv_item)).setAdapter(new ItemAdapter(this,
				mContext, getResources().getStringArray(itemsArrayRes)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.btn_finish:
			// With nothing chosen, only a toast shows and no request is sent.
			if (selectedMap.size() == 0) {
				Toast.makeText(mContext, R.string.like_limit_list,
						Toast.LENGTH_SHORT).show();
			} else {
				StringBuffer buffer = new StringBuffer();
				String[] itemsArray = getResources().getStringArray(
						itemsArrayRes);
				// Only keys are read, so a key counts whatever its Boolean. With items A,B,C and
				// keys 0 and 2, the text becomes "A,C", in HashMap key order.
				for (Integer key : selectedMap.keySet()) {
					buffer.append(itemsArray[key]).append(",");
				}
				if (buffer.length() > 0) {
					// Drops the trailing comma left by the loop.
					buffer.delete(buffer.length() - 1, buffer.length());
				}
				// Kept so onSuccess can return it in the result intent.
				selectedResult = buffer.toString();
				CommonUtil.showLoading(this);
				// The joined text goes in the argument slot for the kind, in the order music,
				// movie, game, purpose; the other slots are null.
				switch (type) {
				case 0:
					RequestManager.getInstance().saveUserLike(this,
							buffer.toString(), null, null, null, this);
					break;
				case 1:
					RequestManager.getInstance().saveUserLike(this, null,
							buffer.toString(), null, null, this);
					break;
				case 2:
					RequestManager.getInstance().saveUserLike(this, null, null,
							buffer.toString(), null, this);
					break;
				case 3:
					RequestManager.getInstance().saveUserLike(this, null, null,
							null, buffer.toString(), this);
					break;
				default:
					RequestManager.getInstance().saveUserLike(this,
							buffer.toString(), null, null, null, this);
					break;
				}
			}
			break;
		}
	}

	@Override
	public void finish() {
		// finished is set here, so replies that arrive after the screen closed no longer act.
		finished = true;// 标记为已完成
		super.finish();
	}

	public static void start(Activity context, int type) {
		Intent intent = new Intent(context, UserLikeActivity.class);
		intent.putExtra("type", type);
		// Request code 1100 is the one UserInfoActivity checks to refetch the profile.
		context.startActivityForResult(intent, 1100);
	}

	@Override
	public void onSuccess(Response<? extends Result> response) {
		CommonUtil.dismissLoading();
		// A reply arriving after the user left no longer sets a result, bumps the count or shows a
		// toast.
		if (!finished) {
			if (response.code == 0) {
				Intent data = new Intent();
				data.putExtra("result", selectedResult);
				setResult(RESULT_OK, data);
				// The stored like count goes up by one for each successful save, whatever the
				// kind.
				UserPrefs.getInstance(mContext).setLikeCount(
						UserPrefs.getInstance(mContext).getLikeCount() + 1);
				finish();
			} else {
				Toast.makeText(mContext, R.string.net_slow_msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStart(Object task) {
	}

	@Override
	public void onFailure(Throwable error, int statusCode, String errorText) {
		CommonUtil.dismissLoading();
		if (!finished) {
			Toast.makeText(mContext, R.string.net_slow_msg, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
