/*
 * Shows the signed-in user's own skills in a pull-to-refresh list that is fetched from the server
 * 20 at a time, with tap to open a skill and long press to delete it after a confirmation.
 * initView wires the views and listeners and sends the first page request. The page field is
 * shared by the refresh listener, which moves it before each request, and by getMySkillList's
 * callbacks, which read it and roll it back when a later page fails. The adapter reads
 * skillListInfos directly, so every change to that list is followed by notifyDataSetChanged.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.SkillListInfo;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.SkillDeleteRequest;
import com.prilavia.meet.request.SkillListRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.pull.PullToRefreshBase;
import com.prilavia.meet.views.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MySkillActivity extends BaseActivity {

	private LinearLayout llMySkill;
	private TextView tvReload;
	private LinearLayout llNoSkill;
	private PullToRefreshListView lvRefreshSkill;
	private ListView lv_skill;
	private MySkillListAdapter mySkillListAdapter;
	/**
	 * Backing list for the adapter, and list positions index straight into it: page 1 replaces it,
	 * later pages are appended to it, and a successful delete removes one entry.
	 */
	private List<SkillListInfo> skillListInfos = new ArrayList<SkillListInfo>();
	private SkillListInfo skillListInfo;
	/**
	 * Last page requested, counted from 1; it is reset to 1 on pull-down, raised by one before a
	 * pull-up request, and lowered again when that later page fails.
	 */
	private int page = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_skill;
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public String setTitleContent() {
		return "我的技能";
	}

	@Override
	public void initView() {
		llMySkill = (LinearLayout) findViewById(R.id.ll_my_skill);
		tvReload = (TextView) findViewById(R.id.tv_reload);
		llNoSkill = (LinearLayout) findViewById(R.id.ll_no_skill);
		lvRefreshSkill = (PullToRefreshListView) findViewById(R.id.lv_my_skill);
		lv_skill = this.lvRefreshSkill.getRefreshableView();
		this.lvRefreshSkill.setPullLoadEnabled(false);
		this.lvRefreshSkill.setScrollLoadEnabled(true);
		// Every filter argument is left empty, so the request is narrowed only by the stored user
		// id, the page and a page size of 20.
		getMySkillList(this.mContext, "", "", "", "", "", "", PreManager.instance(mContext).getUserId() + "", String.valueOf(this.page), "20");
		lvRefreshSkill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// Going back to page 1 makes the success handler replace the list instead of
				// appending to it.
				MySkillActivity.this.page = 1;
				getMySkillList(MySkillActivity.this.mContext, "", "", "", "", "", "", PreManager.instance(MySkillActivity.this.mContext).getUserId() + "", String.valueOf(MySkillActivity.this.page), "20");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// The page moves forward before the request is sent; if the request fails, the
				// callbacks step it back so the next pull-up asks for the same page again, e.g.
				// page 3 fails, page returns to 2, and the next pull-up requests 3.
				MySkillActivity.this.page = MySkillActivity.this.page + 1;
				getMySkillList(MySkillActivity.this.mContext, "", "", "", "", "", "", PreManager.instance(MySkillActivity.this.mContext).getUserId() + "", String.valueOf(MySkillActivity.this.page), "20");
			}

		});
		lvRefreshSkill.doPullRefreshing(true, 500);
		mySkillListAdapter = new MySkillListAdapter();
		lv_skill.setAdapter(mySkillListAdapter);
		lv_skill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
				SkillDetailActivity.invoke(MySkillActivity.this.mContext, skillListInfos.get(position).skillId + "");
			}
		});
		lv_skill.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// The item is taken now, so the delete request and the later removal both use the
				// object that was pressed, not a position that could change before the server
				// answers.
				final SkillListInfo info = skillListInfos.get(position);
				DialogUtils.showHint(mContext, "确定删除技能？", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The progress dialog opened here is closed in both onSuccess and
						// onFailure.
						DialogUtils.showDialog(MySkillActivity.this.mContext);
						HttpManager.getInstance().get(new SkillDeleteRequest(MySkillActivity.this.mContext, info.skillId + ""), new HttpManager.OnHttpListener() {
							@Override
							public void onSuccess(int code, ResponseObject<Result> result) {
								super.onSuccess(code, result);
								DialogUtils.closeDialog();
								// On success the skill captured at long press is removed locally,
								// without reloading from the server.
								if (result.code == HttpCode.SUCCESS) {
									Utils.showToast("删除技能成功");
									skillListInfos.remove(info);
									mySkillListAdapter.notifyDataSetChanged();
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
				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}

		});
	}

	@Override
	public void listener() {
		tvReload.setOnClickListener(this);
	}

	/**
	 * Starts this screen with no extras; the user id is read from PreManager when the list is
	 * requested.
	 */
	public static void invoke(Activity mContext) {
		Intent mIntent = new Intent(mContext, MySkillActivity.class);
		mContext.startActivity(mIntent);
	}

	/**
	 * page is final so the callbacks can compare the page this request was sent for with the page
	 * field, which may have moved on since.
	 */
	public void getMySkillList(Activity mContext, String firstType, String type, String gender, String distance, String age, String sort, String userId, final String page, String num) {
		HttpManager.getInstance().get(new SkillListRequest(mContext, firstType, type, gender, distance, age, sort, userId, page, num, null), new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int code, ResponseList<? extends Result> results) {
				super.onSuccess(code, results);
				if (results.code == HttpCode.SUCCESS) {
					// This reads the page the request was sent with, not the page field. Page 1
					// replaces the whole list, and any later page is appended to it.
					if ("1".equals(page)) {
						// Only a first-page response switches between the empty layout and the
						// list layout; an empty later page leaves the list showing.
						if (results.result.size() == 0) {
							llNoSkill.setVisibility(View.VISIBLE);
							llMySkill.setVisibility(View.GONE);
						} else {
							llNoSkill.setVisibility(View.GONE);
							llMySkill.setVisibility(View.VISIBLE);
						}
						// The list reference is replaced, not filled; the adapter reads the field
						// on every call, so it picks up the new list.
						skillListInfos = (List<SkillListInfo>) results.result;
						mySkillListAdapter.notifyDataSetChanged();
					} else {
						skillListInfos.addAll((List<SkillListInfo>) results.result);
						mySkillListAdapter.notifyDataSetChanged();
					}
					// An empty page while the field is above 1 means the end was reached, e.g.
					// page 4 returns nothing and shows the no-more-data toast.
					if (results.result.size() == 0 && MySkillActivity.this.page != 1) {
						Utils.showToast("没有更多数据");
					}
				} else {
					Utils.showToast(results.message);
					// The rollback happens only while the field still matches this request's page,
					// so an answer to a request that a later refresh has overtaken does not undo
					// the newer page; page 1 is never lowered.
					if (MySkillActivity.this.page > 1 && String.valueOf(MySkillActivity.this.page).equals(page)) {
						MySkillActivity.this.page = MySkillActivity.this.page - 1;
					}
				}
				// Both completion calls are made because the callback cannot tell whether a
				// pull-down or a pull-up started the request.
				lvRefreshSkill.onPullDownRefreshComplete();
				lvRefreshSkill.onPullUpRefreshComplete();
				lvRefreshSkill.setLastUpdatedLabel(Utils.getLastUpdateTime());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Same guarded rollback as for an error code, so a failed later page is asked for
				// again on the next pull-up.
				if (MySkillActivity.this.page > 1 && String.valueOf(MySkillActivity.this.page).equals(page)) {
					MySkillActivity.this.page = MySkillActivity.this.page - 1;
				}
				lvRefreshSkill.onPullDownRefreshComplete();
				lvRefreshSkill.onPullUpRefreshComplete();
				lvRefreshSkill.setLastUpdatedLabel(Utils.getLastUpdateTime());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		// Opens SkillClassifyActivity with 0 and finishes, so Back does not return to this list.
		case R.id.tv_reload:
			SkillClassifyActivity.invoke(mContext, 0);
			finish();
			break;
		}
	}

	/**
	 * Rows are built from skillListInfos at call time, so a replaced or changed list shows after
	 * notifyDataSetChanged.
	 */
	class MySkillListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return skillListInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the SkillListInfo; the click handlers index
			// skillListInfos themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// New row views get a ViewHolder stored in their tag; recycled views reuse it and skip
			// the lookups.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_my_skill, null);
				holder = new ViewHolder();
				holder.tvMySkill = (TextView) convertView.findViewById(R.id.tv_my_skill);
				holder.tvPrefrssion = (TextView) convertView.findViewById(R.id.tv_prefrssion);
				holder.tvServiceDetails = (TextView) convertView.findViewById(R.id.tv_service_details);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tvGood = (TextView) convertView.findViewById(R.id.tv_good);
				holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
				holder.llLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SkillListInfo skillListInfo = skillListInfos.get(position);
			// type must be non-null, or building the row throws.
			holder.tvMySkill.setText(skillListInfo.type.title);
			holder.tvPrice.setText(skillListInfo.price + "元/次");
			holder.tvServiceDetails.setText(skillListInfo.description);
			holder.tvTime.setText(skillListInfo.ctime);
			holder.tvPrefrssion.setText(skillListInfo.greatsString);
			// Each status branch sets every color and the status label, because a recycled view
			// keeps the styling of the row it showed before; a status other than "0", "1" or "2"
			// leaves that old styling and label in place.
			if ("0".equals(skillListInfo.status)) {
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.tvStatus.setText("审核中");
				holder.tvStatus.setBackgroundResource(R.drawable.icon_status);
				holder.tvStatus.setTextColor(getResources().getColor(R.color.red));
				holder.tvMySkill.setTextColor(getResources().getColor(R.color.font_black));
				holder.tvPrice.setTextColor(getResources().getColor(R.color.text_bottom_p));
				holder.tvPrefrssion.setTextColor(getResources().getColor(R.color.font_darkgray));
				holder.tvServiceDetails.setTextColor(getResources().getColor(R.color.font_darkgray));
				holder.tvGood.setTextColor(getResources().getColor(R.color.font_darkgray));
				holder.tvDetail.setTextColor(getResources().getColor(R.color.font_darkgray));
				holder.llLayout.setBackgroundResource(R.color.white);
			} else if ("1".equals(skillListInfo.status)) {
				// INVISIBLE hides the label but keeps its space, so rows stay aligned with rows
				// that show a label.
				holder.tvStatus.setVisibility(View.INVISIBLE);
				holder.tvMySkill.setTextColor(getResources().getColor(R.color.font_black));
				holder.tvPrice.setTextColor(getResources().getColor(R.color.text_bottom_p));
				holder.tvPrefrssion.setTextColor(getResources().getColor(R.color.font_darkgray));
				holder.tvServiceDetails.setTextColor(getResources().getColor(R.color.font_darkgray));
				holder.tvGood.setTextColor(getResources().getColor(R.color.font_darkgray));
				holder.tvDetail.setTextColor(getResources().getColor(R.color.font_darkgray));
				holder.llLayout.setBackgroundResource(R.color.white);
			} else if ("2".equals(skillListInfo.status)) {
				holder.tvStatus.setVisibility(View.VISIBLE);
				holder.tvStatus.setText("未通过");
				holder.tvStatus.setTextColor(getResources().getColor(R.color.text_bottom_n));
				holder.tvStatus.setBackgroundResource(R.drawable.btn_skill_n);
				holder.tvMySkill.setTextColor(getResources().getColor(R.color.text_bottom_n));
				holder.tvPrice.setTextColor(getResources().getColor(R.color.text_bottom_n));
				holder.tvPrefrssion.setTextColor(getResources().getColor(R.color.text_bottom_n));
				holder.tvServiceDetails.setTextColor(getResources().getColor(R.color.text_bottom_n));
				holder.tvGood.setTextColor(getResources().getColor(R.color.text_bottom_n));
				holder.tvDetail.setTextColor(getResources().getColor(R.color.text_bottom_n));
				holder.llLayout.setBackgroundResource(R.color.gray1);
			}
			return convertView;
		}

	}

	/**
	 * Holds one row's child views so getView looks them up only once per inflated row.
	 */
	private static class ViewHolder {
		public TextView tvMySkill;
		public TextView tvPrefrssion;
		public TextView tvServiceDetails;
		public TextView tvPrice;
		public TextView tvTime;
		public TextView tvGood;
		public TextView tvDetail;
		public LinearLayout llLayout;
		public TextView tvStatus;
	}

}
