/*
 * User search screen: an IME send or Enter key in the text field fires one search request at a
 * time. A successful non-empty result replaces the stored user list and is shown through the
 * main-thread handler. Tapping a row opens that user's profile. The row index is looked up in the
 * same users list that backs the adapter, so the list and the adapter must stay in step.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiManager;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.StringUtils;
import unnamed.UserListAdapter;

public class SearchActivity extends BaseActivity{

	EditText searchEditText;
	private ListView resultList;
	ImageView clearButton;
	/**
	 * Set before a request and cleared in both callbacks; while true, further searches are ignored
	 * instead of being queued.
	 */
	boolean loading;

	/**
	 * Backs both the adapter built in showResults and the position lookup in the item click
	 * listener. It is replaced with the server's list on each successful search.
	 */
	List<UserInfo> users=new ArrayList<UserInfo>();

	/**
	 * Created when the activity is constructed, so its messages run on the UI thread. what 0 shows
	 * the results and what 1 opens the keyboard; other values are ignored.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				showResults();
			}
			else if(msg.what==1){
				CommonUtil.showKeyboard(searchEditText);
			}

		}
	};

	public static void start(Activity a){
		a.startActivity(new Intent(a, SearchActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}

	@Override
	protected void initView() {
		searchEditText = (EditText) findViewById(R.id.et_search);
		resultList = (ListView) findViewById(R.id.content);
		clearButton = (ImageView) findViewById(R.id.search_clear);
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the field has text, so clearing it
				// through the button also hides the button.
				if (!StringUtils.isEmpty(s.toString())) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		resultList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The position indexes users directly. A list swapped without rebuilding the
				// adapter would map taps to the wrong person.
				UserProfileActivity.start(SearchActivity.this, users.get(position).id + "");
			}
		});
		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Triggers on either the send IME action or a hardware Enter key, since event is
				// null for pure IME actions. Both cases return true to consume the key, even when
				// an empty query skips the search.
				if ((actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEND)
						|| (event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER)) {
					String queryText = searchEditText.getText().toString();
					if (!StringUtils.isEmpty(queryText)) {
						search(queryText);
					}
					return true;
				}
				return false;
			}
		});

		// A 500 ms delay lets the layout attach before the keyboard is requested for the field.
		handler.sendEmptyMessageDelayed(1, 500);
		super.initView();
	}


	private void search(String content) {
		if (!CommonUtil.isNetworkAvailable(this))
			CommonUtil.showToast(null, R.string.net_slow_msg);
		// Guards against overlapping requests. A second send while the first is in flight does
		// nothing, and no loading dialog is shown for it.
		if(!loading){
			loading=true;
			CommonUtil.showLoading(this);
			ApiManager.getInstance().searchUser(this, content, new HttpCallback2() {
				@Override
				public void onSuccess(Object json) {
				}
				// Only this typed callback handles results. On code 0, a null or empty result
				// shows a toast and leaves the previous results on screen. Any other code shows
				// the server message.
				@Override
				public void onSuccess(Response<? extends Result> response) {
					CommonUtil.dismissLoading();
					loading=false;
					if(response.code==0){
						if(response.result==null){
							CommonUtil.showToast(null, "数据请求失败");
							return;
						}
						if(response.result.size()==0){
							CommonUtil.showToast(null, "没有该用户,请从新搜索");
							return;
						}
						// The unchecked cast assumes the search result list holds UserInfo
						// elements. Rendering goes through the handler, not a direct call.
						users=(List<UserInfo>) response.result;
						handler.sendEmptyMessage(0);
					}else{
						CommonUtil.showToast(null, response.message);
					}
				}
				@Override
				public void onFailure(Throwable throwable, int code, String error) {
					CommonUtil.dismissLoading();
					loading=false;
					CommonUtil.showToast(null, error);
				}
			});
		}
	}

	/**
	 * A new adapter is built on each call, so it always wraps the current users reference rather
	 * than the one replaced by the last search.
	 */
	final void showResults(){
		UserListAdapter ulAdapter=new UserListAdapter(this,this,users);
		resultList.setVisibility(View.VISIBLE);
		resultList.setAdapter(ulAdapter);
	}

}
