/*
 * Lets the user rename a group chat. The current name and group id arrive in the intent, the field
 * is prefilled and can be cleared, and confirming sends the trimmed name to the server. On a zero
 * result code the new name is also written to the local DB and returned to the caller with
 * RESULT_OK before the screen closes; cancelling closes without setting a result.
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
import unnamed.ChatRequestManager;
import unnamed.CommonUtil;
import unnamed.RequestCallback;

/**
 * 群聊标题界面
 */
public class GroupChatNameActivity extends com.prilavia.meet.activity.BActivity {
    EditText nameInput;
    String groupId;
    private String groupName;
    private ImageView clearButton;

    @Override
    protected int getLayoutId() {
        return R.layout.group_chat_name_activity;
    }

    @Override
    protected void initViews() {
        groupName = getIntent().getStringExtra("groupName");
        groupId = getIntent().getStringExtra("groupId");
        nameInput = (EditText) findViewById(R.id.et_name);
        // A missing "groupName" extra leaves the field empty.
        if (groupName != null) {
            nameInput.setText(groupName);
        }
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameInput.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both left title views only close, so the caller gets RESULT_CANCELED, the default when
        // no result is set.
        switch (v.getId()) {
            case R.id.iv_title_left:
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_title_right2:
                saveGroupName();
                break;
        }
    }

    public void saveGroupName() {
        // A blank or whitespace-only name does nothing: no request and no message.
        if (!CommonUtil.isEmpty(nameInput.getText().toString().trim())) {
            // The progress dialog opened here is dismissed in both onSuccess and onFailure.
            CommonUtil.showProgressDialog(activity);
            ChatRequestManager.getInstance()
                    .updateGroup(activity, groupId, null, nameInput.getText().toString().trim(),
                            new RequestCallback() {
                                @Override
                                public void onSuccess(Response<? extends Result> result) {
                                    CommonUtil.dismissProgressDialog();
                                    // A response that arrives while the screen is finishing only
                                    // dismisses the dialog.
                                    if (!isFinishing()) {
                                        if (result != null && result.code == 0) {
                                            CommonUtil.showToast(activity, "修改成功");
                                            // groupId must be a decimal number string here, or
                                            // Long.parseLong throws NumberFormatException.
                                            DBAdapter.instance(activity)
                                                    .updateGroupName(activity, Long.parseLong(groupId),
                                                            nameInput.getText().toString().trim());
                                            Intent intent = new Intent();
                                            // The caller reads the new name from the "groupName"
                                            // result extra.
                                            intent.putExtra("groupName", nameInput.getText().toString().trim());
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            CommonUtil.showToast(activity, "修改失败");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable exception, int code, String error) {
                                    CommonUtil.showToast(activity, "修改失败");
                                    CommonUtil.dismissProgressDialog();
                                }
                            });
        }
    }

    @Override
    protected String getCenterTitle() {
        return getString(R.string.group_chat_name_title);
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
        return false;
    }

    public static void start(Activity activity, String name, String grounpId) {
        Intent toHidePerson = new Intent(activity, GroupChatNameActivity.class);
        toHidePerson.putExtra("groupName", name);
        toHidePerson.putExtra("groupId", grounpId);
        // Request code 1000 identifies this screen's result in the caller's onActivityResult.
        activity.startActivityForResult(toHidePerson, 1000);
        ActivityUtil.playEnterAnimation(activity);
    }


}
