/*
 * A text-editing screen opened with a title and starting text, which shows a live count of the
 * trimmed length over 140. Saving returns the trimmed text under "describe" with DESCRIBE_CODE as
 * the result code; going back returns no data.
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

public class DescribeActivity extends BaseActivity {
	private String title;
	private EditText et_describe;
	private TextView tv_sizi;
	public static final int DESCRIBE_CODE=1000;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_describe;
	}
	@Override
	public String setTitleContent() {
		return title;
	}
	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}
	@Override
	public String setTitleRightText() {
		return "保存";
	}
	
	@Override
	public void initView() {
		super.initView();
		title=getIntent().getStringExtra("title");
		String text=getIntent().getStringExtra("text");
		et_describe=(EditText) findViewById(R.id.et_describe);
		tv_sizi=(TextView) findViewById(R.id.tv_sizi);
		et_describe.setText(text);
		// The counter uses the trimmed length, so "  hi  " shows "2/140"; the "/140" is only text
		// here, and nothing in this code caps the input.
		tv_sizi.setText(et_describe.getText().toString().trim().length()+"/140");
		et_describe.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tv_sizi.setText(et_describe.getText().toString().trim().length()+"/140");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	public static void invoke(Activity activity,String title,String text){
		Intent intent=new Intent(activity, DescribeActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		// The caller gets the text back in onActivityResult under request code DESCRIBE_CODE.
		activity.startActivityForResult(intent, DESCRIBE_CODE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			String describe=et_describe.getText().toString().trim();
			Intent intent=new Intent();
			intent.putExtra("describe", describe);
			// DESCRIBE_CODE is passed as the result code, so callers must compare resultCode
			// against it rather than RESULT_OK.
			setResult(DESCRIBE_CODE, intent);
			finish();
			break;

		default:
			break;
		}
	}
}
