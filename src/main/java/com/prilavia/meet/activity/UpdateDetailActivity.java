/*
 * Edits the user's signature, which arrives in the "text" extra, while a live counter shows its
 * trimmed length against 30. Saving posts the trimmed text with ChangeUserInfoRequest. Only a
 * response code of HttpCode.SUCCESS returns the new text to the caller under "describe" with
 * RESULT_OK and closes the screen; any other outcome keeps it open.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.ChangeUserInfoRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

public class UpdateDetailActivity extends BaseActivity{
    /**
     * Request code passed by invoke, so the caller's onActivityResult can match this screen's
     * result.
     */
    public static final int DESCRIBE_CODE = 0x3E9;
    private EditText et_describe;
    private TextView tv_sizi;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_updatedetail;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "个性签名";
    }

    @Override
    public String setTitleRightText() {
        return "保存";
    }

    @Override
    public void initView() {
        String text = getIntent().getStringExtra("text");
        et_describe = (EditText) findViewById(R.id.et_describe);
        tv_sizi = (TextView) findViewById(R.id.tv_sizi);
        et_describe.setText(text);
        // The trimmed length is shown, so leading and trailing spaces do not count: "  hi "
        // displays 2/30.
        tv_sizi.setText(et_describe.getText().toString().trim().length() + "/30");
        et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, with the same trim, so the counter matches the
                // format set above.
                tv_sizi.setText(et_describe.getText().toString().trim().length() + "/30");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Editable etext = et_describe.getText();
        // Places the cursor after the existing text before the keyboard opens.
        Selection.setSelection(etext, et_describe.length());
        Utils.showKeyBoard(et_describe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back leaves without setResult, so the caller receives RESULT_CANCELED and no
            // "describe" extra.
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
    }

    /**
     * 修改个性签名
     */
    public void netUpdate() {
        // Blank or whitespace-only input is rejected here, and no request is made.
        if (et_describe.getText().toString().trim().length() <1) {
            Utils.showToast("签名不可以为空");
        } else {
            DialogUtils.showDialog(mContext);
            HttpManager.getInstance().post(new ChangeUserInfoRequest(mContext, et_describe.getText().toString().trim()), new HttpManager.OnHttpListener() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // A failure only closes the progress dialog; the text stays in place for
                    // another try.
                    DialogUtils.closeDialog();
                }

                @Override
                public void onSuccess(int code, ResponseObject<Result> result) {
                    super.onSuccess(code, result);
                    DialogUtils.closeDialog();
                    if (result.code == HttpCode.SUCCESS) {
                        Intent intent = new Intent();
                        // Returns the same trimmed text that was sent, so the caller can show it
                        // without reloading.
                        intent.putExtra("describe", et_describe.getText().toString().trim());
                        UpdateDetailActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Any code other than success shows the server's message and leaves the
                        // screen open.
                        Utils.showToast(result.message);
                    }
                }
            });
        }
    }

    public static void invoke(Activity activity,String text) {
        Intent intent = new Intent(activity, UpdateDetailActivity.class);
        intent.putExtra("text",text);
        activity.startActivityForResult(intent, DESCRIBE_CODE);
    }

}
