/*
 * Lists the current user's card records from DBAdapter in two sets, category 0 in likeList and
 * category 1 in passList, on one ListView. Clicking the tabs swaps the adapter and the tab
 * styling. showingLike tracks which list is on screen, so an item click opens UserProfileActivity
 * for the uid at that position in the matching list. An empty set shows emptyHint in place of the
 * list.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.CardInformation;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardAdapter;
import unnamed.UserPrefs;

@SuppressLint("SimpleDateFormat")
public class CardRecordActivity extends BaseActivity {
	private static final String TAG = CardRecordActivity.class.getSimpleName();

	private ListView recordList;
	private View emptyHint;

	private TextView likeTab, passTab;

	private CardAdapter likeAdapter;
	private CardAdapter passAdapter;

	/**
	 * Must match the adapter on screen, since item clicks pick the list by this flag and index it
	 * by position.
	 */
	boolean showingLike = true;

	List<CardInformation> likeList = new ArrayList<CardInformation>();
	List<CardInformation> passList = new ArrayList<CardInformation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_record_activity);
		setTitle(findViewById(R.id.card_record_layout), true, false, true, true, getString(R.string.card_record_encounter_recore), getString(R.string.card_record_encounter), null);

		initView();
		initData();
		linstener();
	}

	@Override
	protected void linstener() {
		likeTab.setOnClickListener(this);
		passTab.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		recordList = (ListView) findViewById(R.id.lv_card_record_list);
		likeTab = (TextView) findViewById(R.id.tv_like);
		passTab = (TextView) findViewById(R.id.tv_pass);
		emptyHint = findViewById(R.id.hint_record_null);
		// The position is used directly as an index into the list chosen by showingLike.
		this.recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showingLike) {
					UserProfileActivity.start(CardRecordActivity.this, String.valueOf(likeList.get(position).uid));
				} else {
					UserProfileActivity.start(CardRecordActivity.this, String.valueOf(passList.get(position).uid));
				}

			}
		});
	}

	/**
	 * 相遇记录列表查询
	 */

	@Override
	protected void initData() {
		loadRecords();
	}

	private void loadRecords() {
		// Both sets are read up front; the second argument selects which records fill each list.
		likeList = DBAdapter.instance(this).getCardInformationList(UserPrefs.getInstance(this).getUserId(), 0);
		passList = DBAdapter.instance(this).getCardInformationList(UserPrefs.getInstance(this).getUserId(), 1);
		// The like tab is shown first. When its list is empty, the adapter stays null and the hint
		// replaces the list.
		if (likeList != null && likeList.size() > 0) {
			likeAdapter = new CardAdapter(this, this, likeList);
			recordList.setAdapter(likeAdapter);
		} else {
			emptyHint.setVisibility(View.VISIBLE);
			recordList.setVisibility(View.GONE);
		}

		// Built now but attached only when the pass tab is clicked; an empty list leaves
		// passAdapter null.
		if (passList != null && passList.size() > 0) {
			passAdapter = new CardAdapter(this, this, passList);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.tv_like:
			// The selected tab gets white text and the pressed background; the other gets grey
			// text and the normal background.
			likeTab.setTextColor(getResources().getColor(R.color.white));
			passTab.setTextColor(getResources().getColor(R.color.grey));
			likeTab.setBackgroundResource(R.drawable.slider_left_pressed);
			passTab.setBackgroundResource(R.drawable.slider_right_normal);
			recordList.setAdapter(likeAdapter);
			// 列表为空的时候显示空layout
			if (likeList == null || likeList.size() == 0) {
				emptyHint.setVisibility(View.VISIBLE);
				recordList.setVisibility(View.GONE);
			} else {
				emptyHint.setVisibility(View.GONE);
				recordList.setVisibility(View.VISIBLE);
			}
			showingLike = true;

			break;
		case R.id.tv_pass:
			likeTab.setTextColor(getResources().getColor(R.color.grey));
			passTab.setTextColor(getResources().getColor(R.color.white));
			likeTab.setBackgroundResource(R.drawable.slider_left_normal);
			passTab.setBackgroundResource(R.drawable.slider_right_pressed);
			recordList.setAdapter(passAdapter);
			// 列表为空的时候显示空layout
			if (passList == null || passList.size() == 0) {
				emptyHint.setVisibility(View.VISIBLE);
				recordList.setVisibility(View.GONE);
			} else {
				emptyHint.setVisibility(View.GONE);
				recordList.setVisibility(View.VISIBLE);
			}
			showingLike = false;
			break;
		default:
			break;
		}
	}
}
