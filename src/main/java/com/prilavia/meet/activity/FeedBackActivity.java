/*
 * Sends the user's feedback text to the server and closes the screen once the server accepts it.
 * Tapping the title bar's right item, labelled by setTitleRightText, calls FeedBack. FeedBack
 * rejects blank input with a toast; otherwise it shows a progress dialog and posts a
 * FeedBackRequest through HttpManager. Both callbacks close the dialog. A SUCCESS code thanks the
 * user and finishes; any other code shows the server's message.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.FeedBackRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity{
	private EditText etFeedback;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initView() {
		etFeedback=(EditText)findViewById(R.id.etFeedback);
		// Opens the keyboard on the input right after it is looked up.
		Utils.showKeyBoard(etFeedback);
	}

	@Override
	public String setTitleContent() {
		return "意见反馈";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_left:
				finish();
				break;
			case R.id.rl_right:
				FeedBack();
				break;
		}
	}

	private void FeedBack() {
		// The check uses the trimmed length, so whitespace-only input counts as blank.
		if(etFeedback.getText().toString().trim().length()>0){
			DialogUtils.showDialog(mContext);
			HttpManager.getInstance().post(new FeedBackRequest(mContext, etFeedback.getText().toString().trim()), new HttpManager.OnHttpListener() {
				@Override
				public void onSuccess(int mAction, ResponseObject<Result> obj) {
					super.onSuccess(mAction, obj);
					DialogUtils.closeDialog();
					// Any other code keeps the screen open with the typed text.
					if(obj.code== HttpCode.SUCCESS){
						Utils.showToast("谢谢您的反馈意见!");
						FeedBackActivity.this.finish();
					}else{
						Utils.showToast(obj.message);
					}
				}

				@Override
				public void onFailure(Throwable error, int errorNo, String strMsg) {
					super.onFailure(error, errorNo, strMsg);
					// Besides the super call, the failure path only closes the dialog, leaving the
					// text in place for another try.
					DialogUtils.closeDialog();
				}
			});
		}else{
			Utils.showToast("请输入您的反馈意见");
		}

	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

	@Override
	public String setTitleRightText() {
		return "发送";
	}

	public static void invoke(Activity context){
		Intent intent=new Intent(context, FeedBackActivity.class);
		context.startActivity(intent);
	}
}
