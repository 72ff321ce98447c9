/*
 * Editor for a report's free-text description. It opens prefilled with the "text" extra and shows
 * a live character count. The right title button returns the trimmed text in the "describe" extra
 * with result code DESCRIBE_CODE. The back button finishes without a result, so the caller gets
 * null data and keeps its old text.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.meet.R;

public class ReportDescribeActivity extends BaseActivity {
    private EditText et_describe;
    private TextView tv_sizi;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_describe;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "详情描述";
    }

    @Override
    public String setTitleRightText() {
        return "保存";
    }
    /**
     * Used both as the request code in invoke and as the result code in setResult; ReportActivity
     * switches on the request code.
     */
    public static final int DESCRIBE_CODE=1000;

    @Override
    public void initView() {
        String text=getIntent().getStringExtra("text");
        et_describe = (EditText) findViewById(R.id.et_describe);
        tv_sizi = (TextView) findViewById(R.id.tv_sizi);
        et_describe.setText(text);
        // The count uses the trimmed text, so "  ab " shows 2/140. It is set once here and then
        // refreshed on every edit by the watcher below.
        tv_sizi.setText(et_describe.getText().toString().trim().length()+"/140");
        et_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_sizi.setText(et_describe.getText().toString().trim().length()+"/140");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                // Trimmed before returning, so the caller shows and sends text without leading or
                // trailing spaces.
                String describe = et_describe.getText().toString().trim();
                Intent intent=new Intent();
                intent.putExtra("describe",describe);
                setResult(DESCRIBE_CODE,intent);
                ReportDescribeActivity.this.finish();
                break;
        }
    }

    /**
     * Launches for a result so the saved text comes back to the caller's onActivityResult under
     * DESCRIBE_CODE.
     */
    public static void invoke(Activity activity,String text) {
        Intent intent=new Intent(activity,ReportDescribeActivity.class);
        intent.putExtra("text",text);
        activity.startActivityForResult(intent,DESCRIBE_CODE);
    }
}
