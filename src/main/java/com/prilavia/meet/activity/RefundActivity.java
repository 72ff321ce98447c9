/*
 * Shows the refund request screen. Its confirm button and its title back button both just close
 * the activity; nothing is collected or sent from here, so the previous screen reappears
 * unchanged.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilavia.meet.R;

public class RefundActivity extends BaseActivity {
	private RelativeLayout rl_confirm;
	@Override
	public int setTitleLeftImage() {
	
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public void initView() {
	rl_confirm=(RelativeLayout) findViewById(R.id.rl_confirm);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_refund;
	}

	@Override
	public String setTitleContent() {
		return "申请退款";
	}

	@Override
	public void listener() {
	rl_confirm.setOnClickListener(this);
	}
	public static void invoke(Activity activity){
		Intent intent=new Intent(activity, RefundActivity.class);
		activity.startActivity(intent);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_confirm:
			finish();
			break;

	    case R.id.rl_left:
		    finish();
		    break;
		}

	}
}
