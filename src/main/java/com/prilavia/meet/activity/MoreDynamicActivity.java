/*
 * Shows a pull-to-refresh list of one user's dynamic posts, fetched page by page from ApiClient.
 * onCreate calls initView, which wires the pull listener, and then initData, which reads the user
 * id from the launching intent, attaches a DynamicAdapter and requests the first page. The first
 * load and both pull directions go through loadData. The shared requestCallback then updates
 * entities and the page counter. onActivityResult puts an edited post back into the list, and it
 * also stores a third-party binding returned from an authorization screen.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.NDynamicEntity;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserBind;
import com.prilavia.meet.third.model.ThirdResultInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CommonUtil;
import unnamed.DynamicAdapter;
import unnamed.HttpCallback2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import unnamed.ResumeStyle;
import unnamed.UserPrefs;

public class MoreDynamicActivity extends BaseActivity {

	/**
	 * Next page to request. It starts at 1, advances only after a non-empty page arrives, and is
	 * reset to 1 by pull-down.
	 */
	int page = 1;
	PullToRefreshListView pullListView;
	private String userId;
	View progressView;

	/**
	 * Loaded posts. A page-1 response replaces this reference, and later pages are appended to it.
	 */
	public List<NDynamicEntity> entities = new ArrayList<NDynamicEntity>();
	private DynamicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_dynamic_activity);
		setTitle(null, true, false, true, true, "更多动态", null, null);
		initView();
		initData();

	}

	/**
	 * Requests page number page with 20 items for userId, and the reply arrives in
	 * requestCallback. A caller that wants a fresh list must set page to 1 first, as pull-down
	 * does.
	 */
	public void loadData() {
		ApiClient.getInstance().getDynamicList(mContext, null, String.valueOf(userId), -1, page, 20, requestCallback);
	}

	/**
	 * 网络请求回调 包括刷新listView的操作
	 */
	private HttpCallback2 requestCallback = new HttpCallback2() {

		@Override
		public void onStart(Object arg0) {
		}

		@Override
		public void onSuccess(Response<? extends Result> response) {

			// The pull indicator is stopped before any branch, so it ends even on error codes or
			// empty results.
			pullListView.onRefreshComplete();
			if (response.code == 0) {

				if (response.result == null || response.result == null) {
					CommonUtil.showToast(null, "没有更多数据");
					return;
				}

				ArrayList<NDynamicEntity> list = (ArrayList<NDynamicEntity>) response.result;

				// An empty list leaves page unchanged, so the next pull-up asks for the same page
				// again.
				if (list.size() == 0) {
					CommonUtil.showToast(null, "没有更多数据");
				} else {
					// Example: page 1 returns 20 items and page becomes 2. A pull-up then appends
					// page 2's items and page becomes 3.
					if (page == 1) {
						entities = list;
					} else {
						entities.addAll(list);
					}
					adapter.notifyDataSetChanged();
					page++;
					progressView.setVisibility(View.GONE);
				}
			} else {
				// A nonzero code shows the server message and leaves page and entities as they
				// were.
				CommonUtil.showToast(mContext, response.message);
			}
		}

		@Override
		public void onFailure(Throwable arg0, int arg1, String arg2) {
			// A failure only stops the refresh indicator; no message is shown and page stays the
			// same.
			pullListView.onRefreshComplete();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10008 returns an edited post. Inserting at position pushes the old item to
		// position + 1, and removing that index leaves the new one in its place, so the list
		// length is unchanged.
		if (requestCode == 10008 && data != null) {
			// 更新动态数据
			NDynamicEntity entity = (NDynamicEntity) data.getSerializableExtra("entity");

			entities.add(position, entity);
			entities.remove(position + 1);
			adapter.notifyDataSetChanged();

		}
		// Request 19003 carries a ThirdResultInfo under thirdResult. It is saved as a UserBind for
		// the logged-in user with the DOUBAN source value.
		if (requestCode == 19003) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			ThirdResultInfo tResultInfo = (ThirdResultInfo) bundle.getSerializable("thirdResult");
			if (tResultInfo != null) {

				if (tResultInfo != null && tResultInfo != null) {
					UserBind ubSina = new UserBind();
					ubSina.access_token = tResultInfo.access_token;
					// expires_in is in seconds, so times 1000 gives milliseconds added to now,
					// e.g. 7200 gives now + 7,200,000. The 1000L makes the product a long, so large
					// values do not overflow int. A non-numeric value throws
					// NumberFormatException.
					ubSina.expires_time = String.valueOf(Integer.valueOf(tResultInfo.expires_in).intValue()
							* 1000L + System.currentTimeMillis());
					ubSina.token = tResultInfo.uId;
					ubSina.userId = UserPrefs.getInstance(this).getUserId();
					ubSina.source = ResumeStyle.DOUBAN.getValue();
					DBAdapter.instance(this).addThirdBind(ubSina);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Launches this screen. initData reads the USERID extra, so callers must supply it here.
	 */
	public static void start(Activity from, String userId) {
		Intent intent = new Intent(from, MoreDynamicActivity.class);
		intent.putExtra("USERID", userId);
		from.startActivity(intent);
	}

	@Override
	protected void initView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_view);
		progressView = findViewById(R.id.pro_view);
		// Pull-down restarts from page 1, and pull-up fetches whatever page the counter currently
		// holds.
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		// BOTH enables pulling from the top and from the bottom, which is what reaches the two
		// callbacks above.
		pullListView.setMode(Mode.BOTH);

	}

	@SuppressLint("NewApi")
	public void copyToClipboard(String content) {
		// The clipboard is written only on Honeycomb or later. On older systems nothing is copied
		// and no toast appears.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content);
			CommonUtil.showToast(this, "复制成功");
		}
	}

	private ListView listView;

	private int position;

	@Override
	protected void initData() {

		userId = (String) getIntent().getExtras().get("USERID");
		adapter = new DynamicAdapter(this);
		listView = pullListView.getRefreshableView();
		// The divider drawable is cleared and a divider height of 30 px is set between rows.
		listView.setDivider(null);
		listView.setDividerHeight(30);
		listView.setAdapter(adapter);

		// The first page loads only after the adapter is attached, so the callback's
		// notifyDataSetChanged has an adapter to notify.
		loadData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_left:
				finish();
				break;
			default:
				break;
		}
	}
}
