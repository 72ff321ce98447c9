/*
 * Lists coupons fetched by one GET request in a ListView, styled by each coupon's status. initView
 * binds the views, creates the adapter over the couponsInfos field and calls getCouponsList. The
 * success callback swaps that field for the server's list and notifies the adapter, which reads
 * the field on every getCount and getView call. LoadingLayout is set to states 1, 2 and 3 around
 * each request, and tapping it repeats the request. An unused coupon row opens a dialog and, on
 * confirmation, places a phone call to the coupon's tel value.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.CouponsInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.CouponsRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.views.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的优惠券
 * 
 */
public class CouponsActivity extends BaseActivity {
	private LinearLayout ll_no_detail;
	private ListView lv_coupons;

	/**
	 * Starts empty, so the adapter reports zero rows until the first successful response; each
	 * success replaces the list as a whole rather than appending to it.
	 */
	private List<CouponsInfo> couponsInfos = new ArrayList<CouponsInfo>();
	private CouponsAdapter couponsAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupons;
	}

	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, CouponsActivity.class);
		activity.startActivity(intent);
	}

	private LoadingLayout loading_layout;

	/**
	 * Runs once from initView and again on each tap of loading_layout, so a later reply simply
	 * overwrites the list set by an earlier one.
	 */
	public void getCouponsList() {
		HttpManager.getInstance().get(new CouponsRequest(mContext), new HttpManager.OnHttpListener() {

			@Override
			public void onSuccess(int code, ResponseList<? extends Result> results) {
				super.onSuccess(code, results);
				// State 3 is set for every reply that reaches onSuccess, including ones whose code
				// is not HttpCode.SUCCESS; those leave the list and the visibility unchanged.
				loading_layout.setLoading(3);
				if (results.code == HttpCode.SUCCESS) {
					// Unchecked cast of the reply's result; the adapter reads this field directly,
					// so this assignment alone is what notifyDataSetChanged below picks up.
					couponsInfos = (List<CouponsInfo>) results.result;
					// For example, zero coupons shows the ll_no_detail placeholder and hides
					// loading_layout; three coupons hide the placeholder and show loading_layout
					// again, so a refresh after an empty reply restores it.
					if (couponsInfos.size() == 0) {
						ll_no_detail.setVisibility(View.VISIBLE);
						loading_layout.setVisibility(View.GONE);
					} else {
						ll_no_detail.setVisibility(View.GONE);
						loading_layout.setVisibility(View.VISIBLE);
					}
					couponsAdapter.notifyDataSetChanged();

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// State 2 on failure; the current list and adapter stay as they were.
				loading_layout.setLoading(2);
			}

		});
	}

	@Override
	public void initView() {
		ll_no_detail = (LinearLayout) findViewById(R.id.ll_no_detail);
		lv_coupons = (ListView) findViewById(R.id.lv_coupons);
		// The adapter must exist before getCouponsList runs, because the success callback calls
		// notifyDataSetChanged on it.
		couponsAdapter = new CouponsAdapter();
		lv_coupons.setAdapter(couponsAdapter);
		lv_coupons.setDivider(null);

		loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
		// State 1 before the first request; the listener makes a tap on the layout retry the
		// request.
		loading_layout.setLoading(1);
		loading_layout.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				getCouponsList();

			}
		});
		getCouponsList();
	}

	@Override
	public String setTitleContent() {
		return "优惠券";
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		}
	}

	class CouponsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return couponsInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Scratch field reassigned on each getView call, so it only describes the row being bound
		 * at that moment.
		 */
		private CouponsInfo couponsInfo;

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder mHolder;
			// A new view has its child lookups cached in its tag once, and recycled views reuse
			// them.
			if (view == null) {
				view = View.inflate(mContext, R.layout.item_coupons, null);
				mHolder = new ViewHolder();
				mHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
				mHolder.tv_yang = (TextView) view.findViewById(R.id.tv_yang);
				mHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				mHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
				mHolder.ll_coupons = (LinearLayout) view.findViewById(R.id.ll_coupons);
				mHolder.tv_use = (TextView) view.findViewById(R.id.tv_use);
				mHolder.tv_coupons = (TextView) view.findViewById(R.id.tv_coupons);
				mHolder.tv_free = (TextView) view.findViewById(R.id.tv_free);

				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			couponsInfo = couponsInfos.get(position);

			mHolder.tv_money.setText(couponsInfo.price);// 优惠券面额
			mHolder.tv_time.setText(couponsInfo.dateStr);
			// Cleared on every bind because a recycled view keeps its listener; without this, a
			// used or expired row reusing an unused row's view would still open the call dialog.
			mHolder.ll_coupons.setOnClickListener(null);
			// Status "0" gets the orange style and the call dialog, "1" and "2" the gray style
			// with a label; any other value matches no branch and keeps the background, label and
			// shadows the recycled view last had.
			if ("0".equals(couponsInfo.status)) {
				mHolder.ll_coupons.setBackgroundResource(R.drawable.icon_coupons_orange);
				mHolder.tv_type.setVisibility(View.GONE);
				mHolder.tv_use.setTextColor(getResources().getColor(R.color.text_bottom_p));
				mHolder.tv_money.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.orange_projection));
				mHolder.tv_yang.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.orange_projection));
				mHolder.tv_coupons.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.orange_projection));
				mHolder.tv_free.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.orange_projection));
				mHolder.tv_use.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.orange_projection));
				// the coupon of this row, not the one bound last
				final CouponsInfo clickedInfo = couponsInfo;
				mHolder.ll_coupons.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tel value is shown in the dialog; the call is placed only from
						// onYes, and onNo does nothing.
						DialogUtils.showCoupons(mContext, clickedInfo.tel + "", new DialogUtils.OnYesNoListener() {

							@Override
							public void onYes() {
								finish();
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + clickedInfo.tel));
								startActivity(intent);

							}

							@Override
							public void onNo() {

							}
						});
					}
				});

			} else if ("1".equals(couponsInfo.status)) {
				mHolder.ll_coupons.setBackgroundResource(R.drawable.icon_coupons_gray);
				mHolder.tv_type.setVisibility(View.VISIBLE);
				mHolder.tv_type.setText("已使用");
				mHolder.tv_use.setTextColor(getResources().getColor(R.color.white));
				mHolder.tv_money.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.gray_projection));
				mHolder.tv_yang.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.gray_projection));
				mHolder.tv_coupons.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.gray_projection));
				mHolder.tv_free.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.gray_projection));
				mHolder.tv_use.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.gray_projection));
				mHolder.tv_time.setText(couponsInfo.dateStr);
			} else if ("2".equals(couponsInfo.status)) {
				mHolder.ll_coupons.setBackgroundResource(R.drawable.icon_coupons_gray);
				mHolder.tv_type.setVisibility(View.VISIBLE);
				mHolder.tv_type.setText("已过期");
				mHolder.tv_use.setTextColor(getResources().getColor(R.color.white));
				mHolder.tv_use.setTextColor(getResources().getColor(R.color.white));
				mHolder.tv_money.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.gray_projection));
				mHolder.tv_yang.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.gray_projection));
				mHolder.tv_coupons.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.gray_projection));
				mHolder.tv_free.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.gray_projection));
				mHolder.tv_use.setShadowLayer(1f, 0, 0f, getResources().getColor(R.color.gray_projection));
			}
			return view;
		}
	}

	private static class ViewHolder {
		public TextView tv_use;
		public TextView tv_time;
		public TextView tv_yang;
		public TextView tv_money;
		public TextView tv_coupons;
		public TextView tv_free;
		public TextView tv_type;
		public LinearLayout ll_coupons;

	}
}
