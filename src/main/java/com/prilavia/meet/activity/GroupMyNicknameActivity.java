/*
 * Edits the current user's display name within one group and reports the saved name back to the
 * caller. The start method launches the screen for a result, and initViews prefills the field from
 * the "nickName" extra. The confirm title button calls saveNickname, which sends the trimmed text
 * to the server. When the server answers with code 0, it also writes the name to the local
 * database and returns it under "myName" with RESULT_OK. Cancel finishes without setting a result.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.ActivityUtil;
import unnamed.ApiClient;
import unnamed.CommonUtil;
import unnamed.ResponseCallback;
import unnamed.UserPrefs;

public class GroupMyNicknameActivity extends BActivity {

	String groupId;
	private String nickName;
	private ImageView deleteIcon;
	EditText nameEdit;

	@Override
	protected int getLayoutId() {
		return R.layout.group_my_nickname_activity;
	}
	
	/**
	 * Uses startActivityForResult with request code 2000, so the caller gets "myName" back in
	 * onActivityResult only after a successful save.
	 */
	public static void start(Activity activity,String nickName, String groupId) {
		Intent intent = new Intent(activity, GroupMyNicknameActivity.class);
		intent.putExtra("nickName", nickName);
		intent.putExtra("groupId", groupId);
		activity.startActivityForResult(intent, 2000);
		ActivityUtil.playEnterAnimation(activity);
	}

	@Override
	protected void initViews() {
		nickName = getIntent().getStringExtra("nickName");
		groupId = getIntent().getStringExtra("groupId");
		nameEdit = (EditText) findViewById(R.id.et_name);
		// A missing extra leaves the field empty rather than showing the text "null".
		if (nickName != null) {
			nameEdit.setText(nickName);
		}
		deleteIcon = (ImageView) findViewById(R.id.iv_delete);
		deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only clears the field; nothing reaches the server until confirm is pressed.
				nameEdit.setText("");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The left title views cancel without a result, and tv_title_right2 (labelled by
		// getRightTitle2) saves.
		switch (v.getId()) {
		case R.id.iv_title_left:
		case R.id.tv_title_left:
			finish();
			break;

		case R.id.tv_title_right2:
			saveNickname();
			break;
		}
	}
	
	public void saveNickname() {
		// Input that is empty or only whitespace is ignored silently, with no request and no
		// toast; for example "   " trims to "" and nothing happens.
		if(!CommonUtil.isEmpty(nameEdit.getText().toString().trim())){
		    CommonUtil.showProgress(activity);
		    // The numeric user id from UserPrefs is sent as a string alongside the trimmed name.
		    ApiClient.getInstance().updateGroupNickname(activity,groupId,String.valueOf(UserPrefs.getInstance(activity).getUserId()),nameEdit.getText().toString().trim(),new ResponseCallback() {
                @Override
                public void onSuccess(final Response<? extends Result> response) {
                    CommonUtil.dismissProgress();
                    // Skips all UI and result work if the screen was closed while the request was
                    // in flight.
                    if (!isFinishing()) {
                        // Only code 0 counts as success; a null response or any other code shows
                        // the failure toast and keeps the screen open for another try.
                        if (response != null && response.code==0) {
                            CommonUtil.showToast(activity,"修改成功");
                            // groupId must be numeric here, because Long.parseLong throws on
                            // anything else.
                            DBAdapter.instance(activity).updateGroupUserRemark(Long.parseLong(groupId), UserPrefs.getInstance(activity).getUserId(), nameEdit.getText().toString().trim());
                            Intent intent = new Intent();
                            // The caller reads the new name from the "myName" extra.
                            intent.putExtra("myName", nameEdit.getText().toString().trim());
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            CommonUtil.showToast(activity,"修改失败");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                    // A network failure also leaves the screen open after the toast.
                    CommonUtil.showToast(activity,"修改失败");
                    CommonUtil.dismissProgress();
                }
            });
		}
	}


	@Override
	protected String getCenterTitle() {
		return getString(R.string.group_my_nickname_title);
	}

	@Override
	protected String getLeftTitle() {
		return getString(R.string.btn_cancel);
	}

	@Override
	protected String getRightTitle2() {
		return getString(R.string.btn_confirm);
	}

	@Override
	protected boolean showLeftIcon() {
		// The left title shows the cancel text instead of an icon.
		return false;
	}

}
