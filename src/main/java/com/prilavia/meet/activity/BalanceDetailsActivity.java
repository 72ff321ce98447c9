/*
 * Shows one order's balance details, fetched by the orderId passed in through invoke, and lets the
 * user request a refund. The details are fetched in initView and again on every onResume; updata
 * maps the server codes to labels and shows the refund button only for status "1". Confirming the
 * refund dialog sends ApplyRefundRequest and opens RefundActivity on success.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.BalanceDetailsInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.ApplyRefundRequest;
import com.prilavia.meet.request.BalanceDetailsRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

public class BalanceDetailsActivity extends BaseActivity {
    /**
     * Read from the "orderId" extra that invoke sets; every request on this screen uses it.
     */
    private String orderId;
    private TextView tv_apply_refund;
    private TextView tv_order_price;
    private TextView tv_order_type;
    private TextView tv_cause;
    private TextView tv_pay_type;
    private TextView tv_number;
    private TextView tv_create_time;
    private TextView tv_status;

    /**
     * Starts empty and is replaced by each successful reply; updata reads only this field.
     */
    private BalanceDetailsInfo balanceDetailsInfo = new BalanceDetailsInfo();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_details;
    }

    /**
     * The extra key must match the one initView reads.
     */
    public static void invoke(Activity activity, String orderId) {
        Intent intent = new Intent(activity, BalanceDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    @Override
    public String setTitleContent() {
        return "余额详情";
    }

    /**
     * Refetches on every resume, so coming back from RefundActivity shows the order as the server
     * now reports it; on first start this runs after initView has already sent one request.
     */
    @Override
    public void onResume() {
        getBalanceDetailsInfo();
        super.onResume();
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }


    @Override
    public void initView() {
        // getExtras() needs the intent to carry extras, which invoke provides.
        orderId = getIntent().getExtras().getString("orderId");
        tv_apply_refund = (TextView) findViewById(R.id.tv_apply_refund);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_cause = (TextView) findViewById(R.id.tv_cause);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        getBalanceDetailsInfo();
    }

    /**
     * BaseActivity.onCreate calls this after initView, so tv_apply_refund has already been found.
     */
    @Override
    public void listener() {
        tv_apply_refund.setOnClickListener(this);
    }


    public void getBalanceDetailsInfo() {
        HttpManager.getInstance().get(new BalanceDetailsRequest(mContext, orderId),
                new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(int i, ResponseObject<Result> responseObject) {
                        if (responseObject.code == HttpCode.SUCCESS) {
                            // The reply's result is cast to BalanceDetailsInfo, and updata redraws
                            // every field from it.
                            balanceDetailsInfo = (BalanceDetailsInfo) responseObject.result;
                            updata();
                        } else {
                            Utils.showToast(responseObject.message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int i, String s) {
                        super.onFailure(throwable, i, s);
                    }
                });
    }

    /**
     * Maps server codes to labels; the price always gets a "+" sign.
     */
    private void updata() {
        tv_order_price.setText("+" + balanceDetailsInfo.orderPrice);
        if ("1".equals(balanceDetailsInfo.orderType)) {
            tv_order_type.setText("索取");
        } else {
            tv_order_type.setText("打赏");
        }
        // The raw payType is always overwritten below: "0" shows full balance, "1310" WeChat, and
        // any other value, null included, shows Alipay.
        tv_pay_type.setText(balanceDetailsInfo.payType);
        if ("0".equals(balanceDetailsInfo.payType)) {
            tv_pay_type.setText("全余额支付");
        } else if ("1310".equals(balanceDetailsInfo.payType)) {
            tv_pay_type.setText("微信");
        } else {
            tv_pay_type.setText("支付宝");
        }
        tv_number.setText(balanceDetailsInfo.orderId);
        tv_create_time.setText(balanceDetailsInfo.create_time);
        // Only status "1" shows the refund button; "3" and "4" hide it, and any other status
        // leaves the label and the button as they were.
        if ("1".equals(balanceDetailsInfo.status)) {
            tv_status.setText("未退款");
            tv_apply_refund.setVisibility(View.VISIBLE);
        } else if ("3".equals(balanceDetailsInfo.status)) {
            tv_status.setText("退款成功");
            tv_apply_refund.setVisibility(View.GONE);
        } else if ("4".equals(balanceDetailsInfo.status)) {
            tv_status.setText("退款中");
            tv_apply_refund.setVisibility(View.GONE);
        }
        tv_cause.setText(balanceDetailsInfo.cause);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            // Asks for confirmation first; onNo does nothing.
            case R.id.tv_apply_refund:
                DialogUtils.showApplyRefund(mContext, new DialogUtils.OnYesNoListener() {
                    @Override
                    public void onYes() {
                        // The progress dialog is closed in both callbacks, and
                        // BaseActivity.onResume also closes it when the screen returns.
                        DialogUtils.showDialog(mContext);

                        HttpManager.getInstance().get(new ApplyRefundRequest(mContext, orderId, "4"),
                                new HttpManager.OnHttpListener() {
                                    @Override
                                    public void onSuccess(int i, ResponseObject<Result> responseObject) {
                                        DialogUtils.closeDialog();
                                        if (responseObject.code == HttpCode.SUCCESS) {

                                            // This screen stays on the back stack and refetches in
                                            // onResume when the user comes back.
                                            RefundActivity.invoke(mContext);
                                        } else {
                                            Utils.showToast(responseObject.message);

                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable, int i, String s) {
                                        super.onFailure(throwable, i, s);
                                        DialogUtils.closeDialog();
                                    }
                                });
                    }

                    @Override
                    public void onNo() {

                    }
                });
                break;

        }
    }

}
