/*
 * Lists blacklisted users fetched from the server and lets a long press remove one. initView
 * attaches BlackListAdapter to the list view, starts getBlackList and installs the long-press
 * handler. The adapter reads the blackListInfos field on every call, so both the fetch (which
 * replaces the list) and a removal (which deletes one entry) only need notifyDataSetChanged to
 * refresh the rows. A removal asks for confirmation, shows a progress dialog and sends
 * BlacklistSetRequest with the row's userId and "0"; the row is dropped only when the server
 * reports success.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.BlackListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.BlackListRequest;
import com.prilavia.meet.request.BlacklistSetRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {
	/**
	 * Backing data for the adapter. It starts empty, so getCount is 0 until the fetch returns;
	 * getBlackList replaces it and a successful removal shrinks it.
	 */
	private List<BlackListInfo> blackListInfos = new ArrayList<BlackListInfo>();
	private ListView lvBlackList;
	private BlackListAdapter backListAdapter;
	private BlackListInfo blackListInfo;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_black_list;
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public void initView() {
		lvBlackList = (ListView) findViewById(R.id.lv_black_list);
		backListAdapter = new BlackListAdapter();
		// The adapter is attached before the fetch starts, so the fetched rows appear as soon as
		// getBlackList calls notifyDataSetChanged.
		lvBlackList.setAdapter(backListAdapter);
		getBlackList();
		lvBlackList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
		                // Nothing is sent until the confirmation hint's button is clicked. The
		                // final position from the long press is used both for the request and for
		                // the later local removal.
		                DialogUtils.showHint(mContext, "解除黑名单？", new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								DialogUtils.showDialog(mContext);
								// The userId is turned into a string by concatenation, and "0" is
								// the second value passed with the request for this removal.
								HttpManager.getInstance().get(new BlacklistSetRequest(mContext, blackListInfos.get(position).userId + "", "0"), new HttpManager.OnHttpListener() {
									@Override
									public void onSuccess(int code, ResponseObject<Result> result) {
										super.onSuccess(code, result);
										// The progress dialog opened above is closed on success
										// and on failure, whatever the result code.
										DialogUtils.closeDialog();
										if (result.code == HttpCode.SUCCESS) {
											Utils.showToast("删除黑名单成功");
											// Only a SUCCESS code removes the row locally; any
											// other code leaves the list unchanged and shows the
											// server message.
											blackListInfos.remove(position);
											backListAdapter.notifyDataSetChanged();
										} else {
											Utils.showToast(result.message);
										}
									}

									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										DialogUtils.closeDialog();
									}
								});
							}
		                });
				// Returning false reports the long press to the list view as not consumed.
				return false;
			}
		});
	}

	@Override
	public String setTitleContent() {
		return "黑名单";
	}

	/**
	 * 获取黑名单
	 */
	public void getBlackList() {
		HttpManager.getInstance().get(new BlackListRequest(mContext), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseList<? extends Result> results) {
				// A non-success code leaves the list as it was, and no failure callback is
				// overridden here.
				if (results.code == HttpCode.SUCCESS) {
					// The cast assumes the response holds BlackListInfo items. The field is
					// replaced rather than filled, so the adapter reads the new list on the next
					// notify.
					blackListInfos = (List<BlackListInfo>) results.result;
					backListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	class BlackListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return blackListInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Both getItem and getItemId return the row index rather than the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled. A new row inflates item_blacklist and caches its views in a
			// ViewHolder tag, and a recycled row reuses that tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_blacklist, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
				holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
				holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BlackListInfo blackListInfo = blackListInfos.get(position);
			holder.tvName.setText(blackListInfo.nickname);
			holder.tvAge.setText(blackListInfo.age);
			// Gender "0" selects the girl icon and pink age text; any other value, including null,
			// selects the boy icon and blue text. Both branches set both the icon and the colour,
			// so a recycled row never keeps the previous row's styling.
			if ("0".equals(blackListInfo.gender)) {
				holder.ivGender.setImageResource(R.drawable.icon_skill_girl);
				holder.tvAge.setTextColor(getResources().getColor(R.color.pink));
			} else {
				holder.ivGender.setImageResource(R.drawable.icon_skill_boy);
				holder.tvAge.setTextColor(getResources().getColor(R.color.boy_blue));
			}
			holder.tvTime.setText(blackListInfo.blacklistDate);
			return convertView;
		}
	}

	private static class ViewHolder {
		public TextView tvName;
		public TextView tvAge;
		public ImageView ivGender;
		public ImageView ivAvatar;
		public TextView tvTime;
	}

	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, BlackListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回 */
			case R.id.rl_left:
				finish();
				break;
			default:
				break;
		}
	}
}
