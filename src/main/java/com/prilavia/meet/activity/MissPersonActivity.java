/*
 * Lists the current user's missed people from the local database and opens a profile when a row is
 * tapped. initViews loads the records with type 1 and closes the page with a toast when there are
 * none. Otherwise it builds the list and adapter and asks the server to consume coins with "2".
 * onResume reloads the records, then either closes the page or refreshes the adapter.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.CardInformation;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtil;
import unnamed.CommonUtil;
import unnamed.MeetApi;
import unnamed.MissPersonAdapter;
import unnamed.UserPrefs;

/**
 * 错过的人
 *
 */
public class MissPersonActivity extends BActivity {

	private List<CardInformation> cardRecords = new ArrayList<CardInformation>();//错过的人集合
	private ListView listView; //错过的人列表
	private MissPersonAdapter adapter; //适配器
	

	//请求服务器扣除金币
	public void registerFinishReceiver() {
		// The code "2" is passed with no callback, so the result of the request is never handled.
		MeetApi.getInstance().consumeCoins(activity,"2",null);
	}
	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left: //返回
		case R.id.tv_title_left:
			finish();
			break;
		}
	}
	//***********************视图设置***************************************/

	//设置视图的 上视图（布局标题栏）
	@Override
	protected String getCenterTitle() {
		return getString(R.string.miss_person_title);
	}
	@Override
	protected String getLeftTitle() {
		return "邂逅";
	}
	//视图周边组件初始化
	@Override
	protected void initViews() {
		// The second argument, 1, selects which records are loaded.
		cardRecords = DBAdapter.instance(this).getCardInformationList(UserPrefs.getInstance(this).getUserId(),1);
		if (cardRecords == null || cardRecords.size() == 0) {
			CommonUtil.showToast(null, "当前没有邂逅记录快去邂逅吧!");
			finish();
			return;
		}
		// The deduction toast appears before the request is sent and whatever its outcome.
		CommonUtil.showToast(null, "已扣除2金币");
		listView = (ListView) this.findViewById(R.id.lv_miss_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the current cardRecords, and the uid is passed as a string.
				UserProfileActivity.start(activity, String.valueOf(cardRecords.get(position).uid));
			}
		});
		adapter = new MissPersonAdapter(this);
		listView.setAdapter(adapter);
		registerFinishReceiver();
	}
	//设置页面加载内容
	@Override
	protected int getLayoutId() {
		return R.layout.miss_person_activity;
	}
	/****************生命周期**************************************************/
	@Override
	protected void onResume() {
		super.onResume();
		//数据库加载
		cardRecords = DBAdapter.instance(this).getCardInformationList(UserPrefs.getInstance(this).getUserId(),1);
		if (cardRecords == null || cardRecords.size() == 0) {
			CommonUtil.showToast(null, "当天没有错过的人!");
			finish();
			return;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 *返回集合
	 */
	public static List getCardRecords(MissPersonActivity missPersonActivity) {
		return missPersonActivity.cardRecords;
	}
	/**
	 * 适配器
	 */
	public static MissPersonAdapter getAdapter(MissPersonActivity missPersonActivity) {
		return missPersonActivity.adapter;
	}

	/**
	 * 类启动方法
	 *
	 */
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MissPersonActivity.class));
		ActivityUtil.playEnterAnimation(activity);
	}
}
