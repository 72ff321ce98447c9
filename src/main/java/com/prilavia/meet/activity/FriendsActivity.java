/*
 * Shows three tabbed user lists (relike, like me and my like), each held by one FriendFragment,
 * and in invite mode returns the users picked here to the caller. Each tab's list lives in a
 * public field of this activity. It is filled first from the local DB cache, then from 30-row
 * network pages started through requestFriends. The callbacks replace the list for page 1 or
 * append later pages, write the same rows to the DB, and post a code to handler, which forwards a
 * fragment-level code to that tab's fragment. The requested and hasMore flags are shared between
 * the request side and the callbacks, and onCreate must build views and fragments before initData
 * selects the first tab.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.fragment.FriendFragment;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;

/**
 * 我的好友
 * */
public class FriendsActivity extends BaseActivity {

	private static final String TAG = FriendsActivity.class.getSimpleName();
	/** 邀请 还是 我的好友 同一套代码 */
	public boolean inviteMode;

	/**
	 * Set once a network request for the tab has started; after that onClick skips the DB reload
	 * and sends the 400x code instead of 100x.
	 */
	public boolean relikeRequested;
	public boolean likeMeRequested;
	public boolean myLikeRequested;

	/**
	 * Written by requestFriends before each request and read by the callback when the response
	 * arrives: true for page 2 and later (append), false for page 1 or less (replace), so it
	 * reflects the latest request made for that tab.
	 */
	public boolean relikeHasMore;
	public boolean likeMeHasMore;
	public boolean myLikeHasMore;

	/**
	 * Fragments keyed by fragment type (6003 relike, 6002 like me, 6001 my like), filled lazily by
	 * getFragment or with restored fragments in addFragment.
	 */
	private HashMap<Integer, Fragment> fragments;

	private TextView relikeTab;
	private TextView likeMeTab;
	private TextView myLikeTab;

	/**
	 * Public so the fragments can read them; loadFromDb and the page-1 callbacks reassign these
	 * references, so a reference kept from before will not see the new rows.
	 */
	public List<UserInfo> relikeList = new ArrayList<UserInfo>();
	public List<UserInfo> likeMeList = new ArrayList<UserInfo>();
	public List<UserInfo> myLikeList = new ArrayList<UserInfo>();

	/**
	 * Users picked in invite mode; initData replaces it with the list passed to start, and
	 * finishWithChosen returns it under "data".
	 */
	public List<UserInfo> chosenList = new ArrayList<UserInfo>();

	// last digit of the message picks the tab: 1 relike (6003), 2 like me (6002), 3 my like (6001)
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The thousands digit picks the fragment code: 1xxx sends 1001 (cache loaded or tab
			// first opened), 2xxx sends 1003 (page-1 response, failure or non-zero code), 3xxx
			// sends 1004 (later page appended), 4xxx sends 1002 (tab reselected after a request),
			// 5xxx sends 1005 (later page came back empty).
			switch(msg.what) {
			case 1001:
				((FriendFragment) getFragment(6003)).handler.sendEmptyMessage(1001);
				break;
			case 1002:
				((FriendFragment) getFragment(6002)).handler.sendEmptyMessage(1001);
				break;
			case 1003:
				((FriendFragment) getFragment(6001)).handler.sendEmptyMessage(1001);
				break;
	
			case 2001:
				((FriendFragment) getFragment(6003)).handler.sendEmptyMessage(1003);
				break;
			case 2002:
				((FriendFragment) getFragment(6002)).handler.sendEmptyMessage(1003);
				break;
			case 2003:
				((FriendFragment) getFragment(6001)).handler.sendEmptyMessage(1003);
				break;

			case 3001:
				((FriendFragment) getFragment(6003)).handler.sendEmptyMessage(1004);
				break;
			case 3002:
				((FriendFragment) getFragment(6002)).handler.sendEmptyMessage(1004);
				break;
			case 3003:
				((FriendFragment) getFragment(6001)).handler.sendEmptyMessage(1004);
				break;

			case 4001:
				((FriendFragment) getFragment(6003)).handler.sendEmptyMessage(1002);
				break;
			case 4002:
				((FriendFragment) getFragment(6002)).handler.sendEmptyMessage(1002);
				break;
			case 4003:
				((FriendFragment) getFragment(6001)).handler.sendEmptyMessage(1002);
				break;

			case 5001:
				((FriendFragment) getFragment(6003)).handler.sendEmptyMessage(1005);
				break;
			case 5002:
				((FriendFragment) getFragment(6002)).handler.sendEmptyMessage(1005);
				break;
			case 5003:
				((FriendFragment) getFragment(6001)).handler.sendEmptyMessage(1005);
				break;
			default:break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Handles relike pages; onFailure and a non-zero response code both end in 2001, the same code
	 * a finished refresh sends.
	 */
	private HttpCallback2 relikeCallback = new HttpCallback2(){

		@Override
		public void onFailure(Throwable exception, int code, String message) {
			if (handler != null) {
				handler.sendEmptyMessage(2001);
			}
		}

		@Override
		public void onData(Object data) {
		}

		@Override
		public void onSuccess(Response<? extends Result> response) {
			// Successful responses that arrive after the activity has finished are dropped.
			if(!mFinished){

				if (response.code == 0) {
					// Example: requestFriends(1001, 2) set relikeHasMore, so a 30-row reply is
					// appended, added to the DB under type 1, and 3001 is sent; a page-1 reply
					// takes the else branch and replaces everything.
					if (relikeHasMore) { // 加载更多调用
					    
						// An empty later page stores nothing and only sends 5001.
						if (response.result.size() == 0) {
							if (handler != null) {
								handler.sendEmptyMessage(5001);
							}
						} else {
							if (relikeList != null) {
								relikeList.addAll((List<UserInfo>) response.result);
								if (handler != null) {
									handler.sendEmptyMessage(3001);
								}
								// Only the new page is added to the cache, not the whole list.
								DBAdapter.instance(FriendsActivity.this).addFriends(FriendsActivity.this,
										(List<UserInfo>) response.result,
										1);
							} else {
								if (handler != null) {
									handler.sendEmptyMessage(3001);
								}
							}
						}
					} else { // 下拉刷新调用
						// An empty page 1 empties the list and the cached rows, then the fragment
						// is notified.
						if (response.result.size() == 0) {
							relikeList.clear();
							DBAdapter.instance(FriendsActivity.this).insertFriends(FriendsActivity.this, relikeList, 1);
							if (handler != null) {
								handler.sendEmptyMessage(2001);
							}
						} else {
							if (relikeList != null) {
								// Page 1 swaps in the response list itself and rewrites the type-1
								// cache with it; here the fragment is notified before the DB
								// write.
								relikeList = (List<UserInfo>) response.result;
								if (handler != null) {
									handler.sendEmptyMessage(2001);
								}
								DBAdapter
										.instance(FriendsActivity.this)
										.insertFriends(
												FriendsActivity.this,
												relikeList,
												1);
							} else {
								if (handler != null) {
									handler.sendEmptyMessage(2001);
								}
							}
						}
					}
				} else {
					CommonUtil.showToast(FriendsActivity.this, "请求失败");
					if (handler != null) {
						handler.sendEmptyMessage(2001);
					}
				}

			}

		}
	};

	/**
	 * Same flow as relikeCallback for the my-like tab, with codes 2003, 3003 and 5003 and DB type
	 * 6.
	 */
	private HttpCallback2 myLikeCallback = new HttpCallback2() {

		@Override
		public void onFailure(Throwable exception, int code, String message) {
			if (handler != null) {
				handler.sendEmptyMessage(2003);
			}
		}

		@Override
		public void onData(Object data) {
		}

		@Override
		public void onSuccess(Response<? extends Result> response) {
			if(!mFinished){

				if (response.code == 0) {
					if (myLikeHasMore) {
						if (response.result.size() == 0) {
							if (handler != null) {
								handler.sendEmptyMessage(5003);
							}
						} else {
							if (myLikeList != null) {
								myLikeList.addAll((List<UserInfo>) response.result);
								if (handler != null) {
									handler.sendEmptyMessage(3003);
								}
								DBAdapter.instance(FriendsActivity.this).addFriends(FriendsActivity.this,
										(List<UserInfo>) response.result,
										6);
							} else {
								if (handler != null) {
									handler.sendEmptyMessage(3003);
								}
							}
						}

					} else {
						if (response.result.size() == 0) {
							myLikeList.clear();
							DBAdapter.instance(FriendsActivity.this).insertFriends(FriendsActivity.this, myLikeList, 6);
							if (handler != null) {
								handler.sendEmptyMessage(2003);
							}
						} else {
							if (myLikeList != null) {
								myLikeList = (List<UserInfo>) response.result;
								if (handler != null) {
									handler.sendEmptyMessage(2003);
								}
								DBAdapter.instance(FriendsActivity.this).insertFriends(FriendsActivity.this, myLikeList,
										6);
							} else {
								if (handler != null) {
									handler.sendEmptyMessage(2003);
								}
							}
						}

					}

				} else {
					CommonUtil.showToast(FriendsActivity.this, "请求失败");
					if (handler != null) {
						handler.sendEmptyMessage(2003);
					}
				}
			}
		}
	};

	/**
	 * Same flow for the like-me tab, with codes 2002, 3002 and 5002 and DB type 5.
	 */
	private HttpCallback2 likeMeCallback = new HttpCallback2() {

		@Override
		public void onFailure(Throwable exception, int code, String message) {
			if (handler != null) {
				handler.sendEmptyMessage(2002);
			}
		}

		@Override
		public void onData(Object data) {
		}

		@Override
		public void onSuccess(Response<? extends Result> response) {
			if(!mFinished){
				if (response.code == 0) {
					if (likeMeHasMore) {
						if (response.result.size() == 0) {
							if (handler != null) {
								handler.sendEmptyMessage(5002);
							}
						} else {
							if (likeMeList != null) {
								likeMeList.addAll((List<UserInfo>) response.result);
								if (handler != null) {
									handler.sendEmptyMessage(3002);
								}
								DBAdapter.instance(FriendsActivity.this).addFriends(FriendsActivity.this,
										(List<UserInfo>) response.result,
										5);
							} else {
								if (handler != null) {
									handler.sendEmptyMessage(3002);
								}
							}
						}

					} else {
						if (response.result.size() == 0) {
							likeMeList.clear();
							DBAdapter.instance(FriendsActivity.this).insertFriends(FriendsActivity.this, likeMeList, 5);
							if (handler != null) {
								handler.sendEmptyMessage(2002);
							}
						} else {
							if (likeMeList != null) {
								likeMeList = (List<UserInfo>) response.result;
								if (handler != null) {
									handler.sendEmptyMessage(2002);
								}
								DBAdapter.instance(FriendsActivity.this).insertFriends(FriendsActivity.this,
										likeMeList,
										5);
							} else {
								if (handler != null) {
									handler.sendEmptyMessage(2002);
								}
							}
						}

					}

				} else {
					CommonUtil.showToast(FriendsActivity.this, "请求失败");
					if (handler != null) {
						handler.sendEmptyMessage(2002);
					}
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_new_activity);
		// "isInvit" comes from start; only invite mode passes a confirm label to the title bar.
		inviteMode = getIntent().getBooleanExtra("isInvit", false);
		if(inviteMode){
		    setTitle(findViewById(R.id.FriendsActivity1), true, true, true, true, getString(R.string.tab_friends), null, getString(R.string.btn_confirm));
		}else{
		    setTitle(findViewById(R.id.FriendsActivity1), true, false, true, true, getString(R.string.tab_friends), null, null);
		}
		// Order matters: initView finds the tab views that linstener and switchTab use, and
		// initFragments must fill the fragment map before initData shows the first tab.
		initView();
		initFragments();
		linstener();
		initData();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // In invite mode Back ends with RESULT_CANCELED so the caller gets no chosen list;
	    // super.onKeyUp still runs afterwards.
	    if(keyCode == KeyEvent.KEYCODE_BACK && inviteMode){
	        setResult(RESULT_CANCELED);
	        finish();
	    }
	    return super.onKeyUp(keyCode, event);
	}
	
	private void finishWithChosen(){
        Intent intent=getIntent();
        // Reuses the launching intent, so its "isInvit" and "chosedList" extras go back alongside
        // "data"; the cast requires chosenList to be Serializable.
        intent.putExtra("data", (Serializable) chosenList);
        setResult(RESULT_OK,intent);
        finish();
	}

	public static void start(Activity act, boolean invit, List<UserInfo> chosed){
		Intent intent =new Intent(act, FriendsActivity.class);
		intent.putExtra("isInvit", invit);//true为邀请页面 false为我的好友
		intent.putExtra("chosedList", (Serializable) chosed);
		// The result reaches the caller's onActivityResult with request code 1011.
		act.startActivityForResult(intent, 1011);
	}
	
	@Override
	protected void initData() {
		super.initData();
		if(inviteMode){
		    Intent intent = getIntent();
		    // Without a passed list, chosenList stays the empty list created with the field.
		    if(intent.getSerializableExtra("chosedList")!=null){
		        List<UserInfo> chosed = (List<UserInfo>) intent.getSerializableExtra("chosedList");
		        chosenList = chosed;
		    }
		}
		// Opens on the my-like tab. loadFromDb sends 1003 only when the cache has rows, then 1003
		// is sent anyway, so with a cache the fragment receives code 1001 twice.
		switchTab(1003);
		loadFromDb(1003);
		handler.sendEmptyMessage(1003);

	}

	/**
	 * Starts a page request for tab type 1001, 1002 or 1003. With no network it only shows a toast
	 * and leaves every flag unchanged; other types do nothing.
	 */
	public void requestFriends(int type, int page) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			CommonUtil.showToastRes(this, R.string.net_slow_msg);
		} else {
			switch (type) {
			case 1001:
				// Example: page 0 or 1 clears relikeHasMore (refresh), page 3 sets it (load more).
				if (page <= 1) {
					relikeHasMore = false;
				} else {
					relikeHasMore = true;
				}
				relikeRequested = true;
				// 30 is the page size for all three lists.
				LoginManager.getInstance().requestRelikeList(this, page, 30, relikeCallback);
				break;
			case 1002:
				if (page <= 1) {
					likeMeHasMore = false;
				} else {
					likeMeHasMore = true;
				}
				likeMeRequested = true;
				LoginManager.getInstance().requestLikeMeList(this, page, 30, likeMeCallback);
				break;
			case 1003:
				if (page <= 1) {
					myLikeHasMore = false;
				} else {
					myLikeHasMore = true;
				}
				myLikeRequested = true;
				LoginManager.getInstance().requestMyLikeList(this, page, 30, myLikeCallback);
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Highlights the chosen tab with a pressed background and white text, resets the other two,
	 * and shows only the matching fragment; an unknown type commits an empty transaction.
	 */
	@SuppressLint("Recycle")
    private void switchTab(int type) {
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		switch (type) {
		case 1001:
			relikeTab.setBackgroundResource(R.drawable.like_slider_right_pressed);
			relikeTab.setTextColor(getResources().getColor(R.color.white));
			likeMeTab.setBackgroundResource(R.drawable.like_slider_modle_normal);
			likeMeTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			myLikeTab.setBackgroundResource(R.drawable.like_slider_left_normal);
			myLikeTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			tx.hide(getFragment(6002));
			tx.show(getFragment(6003));
			tx.hide(getFragment(6001));
			break;
		case 1002:
			relikeTab.setBackgroundResource(R.drawable.like_slider_right_normal);
			relikeTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			likeMeTab.setBackgroundResource(R.drawable.like_slider_modle_pressed);
			likeMeTab.setTextColor(getResources().getColor(R.color.white));
			myLikeTab.setBackgroundResource(R.drawable.like_slider_left_normal);
			myLikeTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			tx.hide(getFragment(6003));
			tx.show(getFragment(6002));
			tx.hide(getFragment(6001));
			break;
		case 1003:
			relikeTab.setBackgroundResource(R.drawable.like_slider_right_normal);
			relikeTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			likeMeTab.setBackgroundResource(R.drawable.like_slider_modle_normal);
			likeMeTab.setTextColor(getResources().getColor(R.color.title_bg_new));
			myLikeTab.setBackgroundResource(R.drawable.like_slider_left_pressed);
			myLikeTab.setTextColor(getResources().getColor(R.color.white));
			tx.hide(getFragment(6003));
			tx.show(getFragment(6001));
			tx.hide(getFragment(6002));
			break;
		}
		tx.commit();
	}

	/**
	 * Replaces the tab's list with the cached rows for its DB type (1, 5 or 6) and notifies the
	 * fragment only when there is at least one row.
	 */
	private void loadFromDb(int type) {
		switch (type) {
		case 1001:
			relikeList = DBAdapter.instance(this).getFriendList(this, 1);
			if (relikeList != null && relikeList.size() > 0) {
				handler.sendEmptyMessage(1001);
			}
			break;
		case 1002:
			likeMeList = DBAdapter.instance(this).getFriendList(this, 5);
			if (likeMeList != null && likeMeList.size() > 0) {
				handler.sendEmptyMessage(1002);
			}
			break;
		case 1003:
			myLikeList = DBAdapter.instance(this).getFriendList(this, 6);
			if (myLikeList != null && myLikeList.size() > 0) {
				handler.sendEmptyMessage(1003);
			}
			break;
		}
	}

	@Override
	protected void initView() {
		relikeTab = (TextView) findViewById(R.id.tv_action_relike);
		likeMeTab = (TextView) findViewById(R.id.tv_action_likeme);
		myLikeTab = (TextView) findViewById(R.id.tv_action_mylike);
		super.initView();

	}

	@Override
	protected void linstener() {
		relikeTab.setOnClickListener(this);
		likeMeTab.setOnClickListener(this);
		myLikeTab.setOnClickListener(this);
		super.linstener();
	}

	/**
	 * All three fragments are added to ll_friend_content in one transaction; switchTab later hides
	 * two of them.
	 */
	void initFragments() {
		fragments = new HashMap<Integer, Fragment>();
		FragmentTransaction tx = getSupportFragmentManager()
				.beginTransaction();
		addFragment(tx, 6003);
		addFragment(tx, 6002);
		addFragment(tx, 6001);
		tx.commit();
	}

	private void addFragment(FragmentTransaction tx, int type) {
		String tag = String.valueOf(type);
		// After recreation the fragment manager already holds the fragments under tags such as
		// "6003"; reusing them here keeps a second copy from being added.
		Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
		if (restored != null) {
			fragments.put(type, restored);
		} else {
			tx.add(R.id.ll_friend_content, getFragment(type), tag);
		}
	}

	final Fragment getFragment(int type) {
		Fragment fm;
		// Creates the fragment on first use and caches it. If newInstance throws, null is cached
		// and returned, and the next call tries again because the stored value is null.
		if (fragments.get(type) == null) {
			fm = null;
			try {
				fm = FriendFragment.newInstance(type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragments.put(type, fm);
		} else {
			fm = fragments.get(type);
		}
		
		return fm;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Title-left cancels without a result, title-right returns chosenList with RESULT_OK.
		switch (v.getId()) {
		case R.id.ll_title_left:
		    setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.ll_title_right:
		    finishWithChosen();
			break;
		case R.id.tv_action_mylike:
			switchTab(1003);
			// The first visit to a tab loads its cache and sends 100x; once a request has been
			// made, 400x is sent instead and the in-memory list is kept.
			if (!myLikeRequested) {
				loadFromDb(1003);
				handler.sendEmptyMessage(1003);
			} else {
				handler.sendEmptyMessage(4003);
			}
			break;
		case R.id.tv_action_likeme:
			switchTab(1002);
			if (!likeMeRequested) {
				loadFromDb(1002);
				handler.sendEmptyMessage(1002);
			} else {
				handler.sendEmptyMessage(4002);
			}
			break;
		case R.id.tv_action_relike:
			switchTab(1001);
			if (!relikeRequested) {
				loadFromDb(1001);
				handler.sendEmptyMessage(1001);
			} else {
				handler.sendEmptyMessage(4001);
			}
			break;

		}
	}

}
