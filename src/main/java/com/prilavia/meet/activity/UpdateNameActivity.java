/*
 * Edits the nickname passed in the "username" extra and saves it through ChangeUserInfoRequest,
 * passing the "userInfolistener" extra along unchanged. A SUCCESS response hands the trimmed name
 * back under "username" with RESULT_OK and finishes. A failure or any other code only closes the
 * progress dialog.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.ChangeUserInfoRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

public class UpdateNameActivity extends BaseActivity{
    private String username,userInfolistener;
    /**
     * Request code used by invoke; callers match it in onActivityResult.
     */
    public static final int REQUEST_UPDATENAME = 0x3E8;
    private EditText et_name;
    private UserInfo userInfo = new UserInfo();
    private View iv_delete;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_updatename;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "昵称";
    }

    @Override
    public void initView() {
        super.initView();
        // getExtras() is taken to be non-null. invoke always puts both extras, so any other way of
        // starting this screen must do the same.
        username=getIntent().getExtras().getString("username");
        userInfolistener=getIntent().getExtras().getString("userInfolistener");
        et_name = (EditText) findViewById(R.id.et_name);
        iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the field; nothing is saved until the right title action is used.
                et_name.setText("");
            }
        });
        et_name.setText(username);
        Editable etext = et_name.getText();
        Selection.setSelection(etext, et_name.length());
        Utils.showKeyBoard(et_name);
    }

    @Override
    public String setTitleRightText() {
        return "保存";
    }

    public static void invoke(Activity activity,String username,String userInfoListener) {
        Intent intent = new Intent(activity, UpdateNameActivity.class);
        intent.putExtra("username",username);
        intent.putExtra("userInfolistener",userInfoListener);
        activity.startActivityForResult(intent, REQUEST_UPDATENAME);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left: {
                finish();
                break;
            }
            case R.id.rl_right: {
                netUpdate();
                break;
            }

            default:
                break;
        }
        // The base class still receives every click after the local handling, including after
        // finish().
        super.onClick(v);
    }

    /**
     * 修改昵称
     */
    public void netUpdate() {
        // A whitespace-only name counts as empty, so no request is sent.
        if (et_name.getText().toString().trim().length() < 1) {
            Utils.showToast("昵称不可以为空");
        } else {
            DialogUtils.showDialog(mContext);
            // The name fills the first text slot and userInfolistener the last; the four slots
            // between are sent as empty strings.
            HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext, et_name.getText().toString().trim(),"","","","",userInfolistener), new HttpManager.OnHttpListener() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    DialogUtils.closeDialog();
                }

                @Override
                public void onSuccess(int code, ResponseObject<Result> result) {
                    super.onSuccess(code, result);
                    DialogUtils.closeDialog();
                    // A code other than SUCCESS gets no message here; the screen just stays open
                    // with the dialog closed.
                    if (result.code == HttpCode.SUCCESS) {
                        Intent intent = new Intent();
                        intent.putExtra("username", et_name.getText().toString().trim());
                        UpdateNameActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }
}
