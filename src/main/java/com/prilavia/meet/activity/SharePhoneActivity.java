/*
 * Lists the phone's contacts and opens the SMS composer with an invitation text addressed to the
 * ones the user marked. initData reads SOURCE, and only 0 loads contacts, on a background thread.
 * The handler then sets a ContactAdapter on the UI thread, and the adapter reads the list back
 * through getContacts. Pressing send collects the contacts whose status is 1 and joins their
 * mobile numbers; with none selected a toast is shown instead.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtil;
import unnamed.CommonUtil;
import unnamed.ContactAdapter;

public class SharePhoneActivity extends BaseActivity {
	ListView listView;
	List<ContactInfo> contacts;
	// 已经选择的联系人
	private ArrayList<ContactInfo> selectedContacts;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * ListView. The message content is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.setAdapter(new ContactAdapter(SharePhoneActivity.this, SharePhoneActivity.this));
		};
	};

	public static List getContacts(SharePhoneActivity context) {
		return context.contacts;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regisger_share_activity);
		setTitle(null, true, true, true, true, getString(R.string.share_phone_invite), getResources().getString(
				R.string.btn_back), getString(R.string.btn_send));
		initView();
		initData();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.lv_register_share);
	}

	@Override
	protected void initData() {
		// SOURCE arrives as a string from start and must parse as an int, or this throws before
		// the thread starts. Source 1 loads nothing, so contacts stays null.
		final int source = Integer.parseInt(getIntent().getStringExtra("SOURCE"));
		new Thread() {
			public void run() {
				switch (source) {
				case 0:
					contacts = CommonUtil.loadContacts(SharePhoneActivity.this);
					handler.sendEmptyMessage(0);
					break;
				case 1:
					break;
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.ll_title_right:
			selectedContacts = getSelectedContacts();
			if (selectedContacts.size() > 0) {
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.putExtra("address", getPhoneNumbers());
				smsIntent.putExtra("sms_body", getString(R.string.sms_body));
				smsIntent.setType("vnd.android-dir/mms-sms");
				startActivity(smsIntent);
			} else {
				CommonUtil.showToast(this, getString(R.string.share_phone_contens));
			}
			break;
		}
	}

	/**
	 * 得到电话号码
	 */
	public String getPhoneNumbers() {
		// Joins numbers with commas and no trailing comma: mobiles a, b and c give "a,b,c", and an
		// empty selection gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < selectedContacts.size(); i++) {
			if (i == (selectedContacts.size() - 1)) {
				sb.append(selectedContacts.get(i).mobile);
			} else {
				sb.append(selectedContacts.get(i).mobile).append(",");
			}
		}

		return sb.toString();
	}

	/**
	 * 得到选择的联系人
	 */
	public ArrayList<ContactInfo> getSelectedContacts() {
		ArrayList<ContactInfo> result = new ArrayList<ContactInfo>();
		// contacts is null until the loader thread has finished, and stays null when source is 1.
		// An empty list is returned in that case, so the send button shows the toast.
		if (contacts == null) {
			return result;
		}
		for (int i = 0; i < contacts.size(); i++) {
			if (contacts.get(i).status == 1) {
				result.add(contacts.get(i));
			}
		}
		return result;
	}
	
	public static void start(Activity fromAct, String source){
		Intent intent = new Intent(fromAct, SharePhoneActivity.class);
		intent.putExtra("SOURCE", source);
		fromAct.startActivity(intent);
		ActivityUtil.applyTransition(fromAct);
	}
}
