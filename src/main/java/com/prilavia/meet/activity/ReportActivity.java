/*
 * Report screen for one user. The reported user's id arrives as the "userId" extra, and the
 * reporter picks one of five reasons and may add a text description, then all three are sent in a
 * ReportRequest. The five reason rows act as a single-choice group: each tap sets type to a value
 * from 0 to 4 and swaps the check icons so that only the tapped row shows the checked image. The
 * description is edited in ReportDescribeActivity and comes back through onActivityResult into
 * tvDescribe, whose text is what the request sends.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.ReportRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

public class ReportActivity extends BaseActivity {
    private LinearLayout llReportDescribe;
    private TextView tvDescribe;
    private LinearLayout llPornContent;
    private ImageView ivPornContent;
    private LinearLayout llFalseFraud;
    private ImageView ivFalseFraud;
    private LinearLayout llInsult;
    private ImageView ivInsult;
    private LinearLayout llAdvertHarass;
    private ImageView ivAdvertHarass;
    private LinearLayout llOther;
    private ImageView ivOther;
    //    举报
    private TextView tvReport;
    /**
     * Read from the launching intent in initView; it is null if the screen was started without
     * that extra.
     */
    private String userId;
    /**
     * Reason code sent as a string: 0 porn, 1 false or fraud, 2 insult, 3 advert harassment, 4
     * other. Because it starts at 4, a report sent without tapping any reason goes out as "other".
     */
    private int type = 4;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "举报";
    }

    @Override
    public void initView() {
        llReportDescribe = (LinearLayout) findViewById(R.id.ll_report_describe);
        tvDescribe = (TextView) findViewById(R.id.tv_describe);
        llPornContent = (LinearLayout) findViewById(R.id.ll_porn_content);
        ivPornContent = (ImageView) findViewById(R.id.iv_porn_content);
        llFalseFraud = (LinearLayout) findViewById(R.id.ll_false_fraud);
        ivFalseFraud = (ImageView) findViewById(R.id.iv_false_fraud);
        llInsult = (LinearLayout) findViewById(R.id.ll_insult);
        ivInsult = (ImageView) findViewById(R.id.iv_insult);
        llAdvertHarass = (LinearLayout) findViewById(R.id.ll_advert_harass);
        ivAdvertHarass = (ImageView) findViewById(R.id.iv_advert_harass);
        llOther = (LinearLayout) findViewById(R.id.ll_other);
        ivOther = (ImageView) findViewById(R.id.iv_other);
//        举报
        tvReport = (TextView) findViewById(R.id.tv_report);
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void listener() {
        llReportDescribe.setOnClickListener(this);
        llPornContent.setOnClickListener(this);
        llFalseFraud.setOnClickListener(this);
        llInsult.setOnClickListener(this);
        llAdvertHarass.setOnClickListener(this);
        llOther.setOnClickListener(this);
        tvReport.setOnClickListener(this);
    }

    /**
     * Puts the reported user's id in the "userId" extra that initView reads.
     */
    public static void invoke(Activity activity, String userId) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches on DESCRIBE_CODE, the request code that ReportDescribeActivity.invoke starts
        // with; resultCode is not checked. Leaving that screen by back gives no data, so the null
        // checks keep the old description.
        switch (requestCode) {
//            描述
            case ReportDescribeActivity.DESCRIBE_CODE:
                if (data != null && data.getStringExtra("describe") != null) {
                    tvDescribe.setText(data.getStringExtra("describe"));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
//            色情内容
            case R.id.ll_porn_content:
                // Each reason case sets type and then redraws all five icons, one checked and four
                // unchecked, so any previous choice is cleared.
                type = 0;
                ivPornContent.setImageResource(R.drawable.icon_skill_checked_p);
                ivFalseFraud.setImageResource(R.drawable.icon_skill_checked_n);
                ivInsult.setImageResource(R.drawable.icon_skill_checked_n);
                ivAdvertHarass.setImageResource(R.drawable.icon_skill_checked_n);
                ivOther.setImageResource(R.drawable.icon_skill_checked_n);
                break;
//                虚假欺诈
            case R.id.ll_false_fraud:
                type = 1;
                ivPornContent.setImageResource(R.drawable.icon_skill_checked_n);
                ivFalseFraud.setImageResource(R.drawable.icon_skill_checked_p);
                ivInsult.setImageResource(R.drawable.icon_skill_checked_n);
                ivAdvertHarass.setImageResource(R.drawable.icon_skill_checked_n);
                ivOther.setImageResource(R.drawable.icon_skill_checked_n);
                break;
//                人身辱骂
            case R.id.ll_insult:
                type = 2;
                ivPornContent.setImageResource(R.drawable.icon_skill_checked_n);
                ivFalseFraud.setImageResource(R.drawable.icon_skill_checked_n);
                ivInsult.setImageResource(R.drawable.icon_skill_checked_p);
                ivAdvertHarass.setImageResource(R.drawable.icon_skill_checked_n);
                ivOther.setImageResource(R.drawable.icon_skill_checked_n);
                break;
//                广告骚扰
            case R.id.ll_advert_harass:
                type = 3;
                ivPornContent.setImageResource(R.drawable.icon_skill_checked_n);
                ivFalseFraud.setImageResource(R.drawable.icon_skill_checked_n);
                ivInsult.setImageResource(R.drawable.icon_skill_checked_n);
                ivAdvertHarass.setImageResource(R.drawable.icon_skill_checked_p);
                ivOther.setImageResource(R.drawable.icon_skill_checked_n);
                break;
//                其他
            case R.id.ll_other:
                type = 4;
                ivPornContent.setImageResource(R.drawable.icon_skill_checked_n);
                ivFalseFraud.setImageResource(R.drawable.icon_skill_checked_n);
                ivInsult.setImageResource(R.drawable.icon_skill_checked_n);
                ivAdvertHarass.setImageResource(R.drawable.icon_skill_checked_n);
                ivOther.setImageResource(R.drawable.icon_skill_checked_p);
                break;
//                描述
            case R.id.ll_report_describe:
                // Passes the current description so the editor opens with it. The edited text
                // returns through onActivityResult.
                ReportDescribeActivity.invoke(mContext, tvDescribe.getText().toString().trim());
                break;
//                举报
            case R.id.tv_report:

                // The progress dialog opened here is closed in both onSuccess and onFailure, so
                // neither path leaves it showing.
                DialogUtils.showDialog(mContext);
                // The description is optional; an empty tvDescribe is sent as an empty string.
                HttpManager.getInstance().get(new ReportRequest(
                        mContext, userId, type + "", tvDescribe.getText().toString().trim()),
                        new HttpManager.OnHttpListener() {
                            @Override
                            public void onSuccess(int statusCode, ResponseObject<Result> data) {
                                super.onSuccess(statusCode, data);
                                DialogUtils.closeDialog();
                                // The screen closes only on a success code. Any other code shows
                                // the server's message and keeps the selections for a retry.
                                if (data.code == HttpCode.SUCCESS) {
                                    Utils.showToast("举报成功");
                                    finish();
                                } else {
                                    Utils.showToast(data.message);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, int errorNo, String strMsg) {
                                super.onFailure(error, errorNo, strMsg);
                                DialogUtils.closeDialog();
                            }
                        }
                );
                break;
        }
    }

    /** The other generation's report of a post (from 1002 the feed, 1010 elsewhere): the screen reports its user. */
    public static void start(Activity activity, String userId, String id, int from) {
        invoke(activity, userId);
    }
}
