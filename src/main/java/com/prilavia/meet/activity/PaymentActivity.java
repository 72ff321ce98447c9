/*
 * Runs the checkout screen for one order. One of two invoke methods starts it and sets a mode in
 * the static way field. In way 2 it creates a new order on the server; in way 1 it loads an
 * existing order by id. Both paths store the order price and the user's balance, then call showUI,
 * which decides whether the balance is applied and fills the price rows. Clicks toggle the balance
 * through chargeHandler and pick one of two pay types. Confirm sends a verify request, whose
 * answer either completes the payment at once or passes a decoded signature to IpaynowPlugin, and
 * the plugin's result comes back through onActivityResult.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.IMManager;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.Ipay;
import com.prilavia.meet.model.Order;
import com.prilavia.meet.model.OrderDetail;
import com.prilavia.meet.model.PayVerify;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.request.CreateOrderRequest;
import com.prilavia.meet.request.OrdeDetailRequest;
import com.prilavia.meet.request.PayVeryfyRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.TradeCancelRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.List;

public class PaymentActivity extends BaseActivity {

    private String message;
    private UserInfo userInfo;
    private String orderId;
    /**
     * Static, so the value written by invoke is shared by all instances and serves as the fallback
     * when the intent has no "way" extra; 1 means an existing order is paid, 2 means a new order
     * is created here.
     */
    private static int way;
    private OrderDetail orderDetail;
    private RelativeLayout rl_weixinPay;
    private RelativeLayout rl_zhifubaoPay;
    private ImageView iv_weixinPay;
    private ImageView iv_zhifubaoPay;
    private ImageView iv_useablePrice;
    private RelativeLayout rl_confirm;
    private Order order;
    private LinearLayout ll_paytype;
    private TextView tv_orderPrice;
    private TextView tv_charge;
    private TextView tv_name;
    private TextView tv_realPay;
    private TextView tv_message;
    private TextView tv_notice;
    private String userId;
    private String receiveuserId;
    private String targetId;
    /**
     * orderPrice and balancePrice are kept as strings of whole numbers and parsed with
     * Integer.parseInt wherever amounts are compared or subtracted.
     */
    private String orderPrice;
    private String balancePrice;
    private String nickName;
    /**
     * Amount still to be paid after any balance is applied; it is sent to the verify request and
     * shown with a "¥" prefix.
     */
    private String realPay;
    private PayVerify payVerify;
    private Ipay ipay;
    private PreSignMessageUtil preSign = new PreSignMessageUtil();
    /**
     * useCharge records whether the balance switch is on; balanceFullPay is true only when the
     * balance is larger than the order price, which hides the pay-type row and selects channel "0"
     * on confirm.
     */
    private boolean useCharge = false;
    private boolean balanceFullPay = false;
    /**
     * Holds either WEIXIN_PAY or ZHIFUBAO_PAY, and the first is selected until the user taps the
     * other row.
     */
    private int payType = Pay.WEIXIN_PAY;
    private String orderName;
    private static String preSignStr = null;
    private String payChannelType;

    /**
     * WEIXIN_PAY and ZHIFUBAO_PAY are the values payType takes, and the latter is also a message
     * code; USE_CHARGE and UNUSE_CHARGE are message codes handled by chargeHandler.
     */
    private interface Pay {
        int WEIXIN_PAY = 0;
        int ZHIFUBAO_PAY = 1;
        int USE_CHARGE = 2;
        int UNUSE_CHARGE = 3;
    }

    /**
     * Entry point for a new order with a caller-given price. It sets way to 2 in both the intent
     * and the static field, so initData later calls createOrder.
     */
    public static void invoke(Activity act, String message, UserInfo userInfo, String orderPrice) {
        Intent intent = new Intent(act, PaymentActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("way", 2);
        way = 2;
        act.startActivity(intent);
    }

    /**
     * Entry point for an order that already exists, marked as way 1. The price is not passed in;
     * orderDetail reads it from the server.
     */
    public static void invoke(Activity act, String message, String orderId, UserInfo userInfo) {
        Intent intent = new Intent(act, PaymentActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("orderId", orderId);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("way", 1);
        way = 1;
        act.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    public String setTitleContent() {
        return "支付";
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public void initView() {
        rl_weixinPay = (RelativeLayout) findViewById(R.id.rl_weixinPay);
        rl_zhifubaoPay = (RelativeLayout) findViewById(R.id.rl_zhifubaoPay);
        rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        ll_paytype = (LinearLayout) findViewById(R.id.ll_paytype);
        iv_weixinPay = (ImageView) findViewById(R.id.iv_weixinPay);
        iv_zhifubaoPay = (ImageView) findViewById(R.id.iv_zhifubaoPay);
        iv_useablePrice = (ImageView) findViewById(R.id.iv_useablePrice);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_orderPrice = (TextView) findViewById(R.id.tv_orderPrice);
        tv_realPay = (TextView) findViewById(R.id.tv_realPay);
        tv_message = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    public void initData() {
        message = this.getIntent().getStringExtra("message");
        // The current static value is the default, so a missing extra keeps whatever the last
        // invoke call wrote.
        way = this.getIntent().getIntExtra("way", way);
        if (way == 2) {
            userInfo = (UserInfo) this.getIntent().getSerializableExtra("userInfo");
            orderPrice = this.getIntent().getStringExtra("orderPrice");
            // The passed user is the receiver of the payment, and the payer is the logged-in user
            // id read from preferences.
            receiveuserId = String.valueOf(userInfo.userId);
            userId = String.valueOf(PreManager.instance(mContext).getUserId());
            // In this branch the name shown is the logged-in user's nickname from the local
            // database; way 1 shows the passed user's nickname instead.
            UserInfo user = DBAdapter.instance(mContext).getUserInfo(PreManager.instance(mContext).getUserId());
            // Prices are whole-number strings, so ".00" is appended for display, for example "50"
            // is shown as "50.00".
            tv_orderPrice.setText(orderPrice + ".00");
            tv_name.setText(user.nickname);
            tv_message.setText(message);
            createOrder();
        } else if (way == 1) {
            orderId = this.getIntent().getStringExtra("orderId");
            message = this.getIntent().getStringExtra("message");
            userInfo = (UserInfo) this.getIntent().getSerializableExtra("userInfo");
            orderDetail();
        }
    }

    /**
     * Loads the order by orderId while a progress dialog is shown. On success it takes the balance
     * and price from the result, fills the header and calls showUI; on failure it shows the server
     * message and closes the screen.
     */
    private void orderDetail() {
        DialogUtils.showDialog(mContext);
        HttpManager.getInstance().get(new OrdeDetailRequest(mContext, orderId), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int id, ResponseObject<Result> object) {
                super.onSuccess(id, object);
                DialogUtils.closeDialog();
                if (object.code == HttpCode.SUCCESS) {
                    orderDetail = (OrderDetail) object.result;
                    balancePrice = orderDetail.balancePrice;
                    orderPrice = orderDetail.orderPrice;
                    nickName = userInfo.nickname;
                    tv_orderPrice.setText(orderPrice + ".00");
                    tv_name.setText(nickName);
                    tv_message.setText(message);
                    showUI();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                DialogUtils.closeDialog();
                Utils.showToast(strMsg);
                finish();
            }
        });
    }

    /**
     * Posts receiver, payer, mode and price to create the order. The returned orderCode becomes
     * orderId, which the verify and cancel requests later use.
     */
    private void createOrder() {
        DialogUtils.showDialog(mContext);
        HttpManager.getInstance().post(new CreateOrderRequest(mContext, receiveuserId, userId, String.valueOf(way), orderPrice),
                new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int id, ResponseObject<Result> object) {
                super.onSuccess(id, object);
                DialogUtils.closeDialog();
                if (object.code == HttpCode.SUCCESS) {
                    order = (Order) object.result;
                    // An empty balance returns before showUI, so the balance and payable rows keep
                    // their layout defaults and orderId is not set.
                    if (Utils.isEmpty(order.balancePrice)) {
                        return;
                    }
                    balancePrice = order.balancePrice;
                    orderId = order.orderCode;
                    showUI();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Utils.showToast(strMsg);
                finish();
            }
        });
    }

    /**
     * Draws the balance row and payable amount from the flags that showUI sets. For example, with
     * the balance on, an order of "50" and a balance of "20" give realPay "30" and keep the
     * pay-type row; a balance of "80" gives "0" and hides the row. With the balance off, the full
     * order price is payable.
     */
    private void balanceSelector() {
        if (useCharge) {
            tv_notice.setText("余额抵用：");
            tv_charge.setText(balancePrice);
            iv_useablePrice.setVisibility(View.VISIBLE);
            if (balanceFullPay) {
                ll_paytype.setVisibility(View.GONE);
                realPay = "0";
            } else {
                ll_paytype.setVisibility(View.VISIBLE);
                realPay = String.valueOf(Integer.parseInt(orderPrice) - Integer.parseInt(balancePrice));
            }

        } else {
            tv_notice.setText("当前无余额可以用");
            tv_charge.setText("");
            iv_useablePrice.setVisibility(View.GONE);
            realPay = orderPrice;
            ll_paytype.setVisibility(View.VISIBLE);
        }
        tv_realPay.setText("¥" + realPay);
    }

    @Override
    public void listener() {
        super.listener();
        rl_weixinPay.setOnClickListener(this);
        rl_zhifubaoPay.setOnClickListener(this);
        rl_confirm.setOnClickListener(this);
        iv_useablePrice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.iv_useablePrice:
                // Only the flag and the switch image change here; chargeHandler recomputes realPay
                // and balanceFullPay, while the balance label text set earlier stays as it is.
                if (useCharge) {
                    useCharge = false;
                    chargeHandler.sendEmptyMessage(Pay.UNUSE_CHARGE);
                    iv_useablePrice.setBackgroundResource(R.drawable.icon_settings_close);
                } else {
                    useCharge = true;
                    chargeHandler.sendEmptyMessage(Pay.USE_CHARGE);
                    iv_useablePrice.setBackgroundResource(R.drawable.icon_settings_open);
                }
                break;
            case R.id.rl_weixinPay:
                // Tapping the row that is already selected returns early; otherwise the selection
                // moves and both check images are swapped.
                if (payType == Pay.WEIXIN_PAY) {
                    return;
                } else if (payType == Pay.ZHIFUBAO_PAY) {
                    payType = Pay.WEIXIN_PAY;
                    iv_weixinPay.setImageResource(R.drawable.icon_paytype_selected);
                    iv_zhifubaoPay.setImageResource(R.drawable.icon_paytype_unselected);
                }
                break;
            case R.id.rl_zhifubaoPay:
                if (payType == Pay.WEIXIN_PAY) {
                    payType = Pay.ZHIFUBAO_PAY;
                    iv_weixinPay.setImageResource(R.drawable.icon_paytype_unselected);
                    iv_zhifubaoPay.setImageResource(R.drawable.icon_paytype_selected);
                } else if (payType == Pay.ZHIFUBAO_PAY) {
                    return;
                }
                break;
            case R.id.rl_confirm:
                // The analytics event is recorded on every tap, before the install check can stop
                // the flow.
                MobclickAgent.onEvent(UUApp.instance, "payment_OK");
                // The install check runs only when the pay-type row is visible, meaning an
                // external channel will be used, and the first pay type is chosen; in that case
                // the server is not contacted and the hint's click listener does nothing.
                if (ll_paytype.getVisibility() == View.VISIBLE && payType == 0 && !hasApp(mContext, WECHAT_PACKAGE)) {
                    DialogUtils.showHint(mContext, "检测到您未安装微信，请安装后再支付。", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    return;
                }
                DialogUtils.showDialog(mContext);
                // Channel "0" is sent when the balance covers the whole order; otherwise each pay
                // type maps to its own channel code string for the server.
                if (balanceFullPay) {
                    payChannelType = "0";
                } else {
                    if (payType == 0) {
                        payChannelType = "1310";
                    } else if (payType == 1) {
                        payChannelType = "12";
                    }
                }
                // Verification sends the order id, the payable amount, the stored balance and the
                // channel code; the response decides whether the plugin is needed.
                HttpManager.getInstance().get(new PayVeryfyRequest(mContext, orderId, realPay, balancePrice, payChannelType),
                        new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(int id, ResponseObject<Result> object) {
                        super.onSuccess(id, object);
                        if (object.code == HttpCode.SUCCESS) {
                            payVerify = (PayVerify) object.result;
                            // A payResultState of "1" means the server settled the payment without
                            // the plugin, so the result screen opens, a chat message is sent and
                            // this screen closes.
                            if ("1".equals(payVerify.payResultState)) {
                                CashResultActivity.invoke(mContext, 1, userInfo, "¥" + orderPrice);
                                if (way == 2) {
                                    // The mode picks the kind of chat message: way 2 sends the
                                    // message for a newly created order, and way 1 sends the one
                                    // for an existing order.
                                    IMManager.handleSendDashangTextMessage(String.valueOf(userInfo.userId), orderPrice, orderId, message);
                                } else if (way == 1) {
                                    IMManager.handleSendFukuanTextMessage(String.valueOf(userInfo.userId), orderPrice, orderId, message);
                                }
                                finish();
                            } else {
                                // Otherwise a non-empty Signature is URL-decoded and handed to
                                // IpaynowPlugin.pay, whose outcome returns through
                                // onActivityResult. A RuntimeException from the call closes the
                                // screen and shows a generic error toast.
                                if (!StringUtils.isEmpty(payVerify.Signature)) {
                                    try {
                                        IpaynowPlugin.pay(mContext, URLDecoder.decode(payVerify.Signature));
                                    } catch (RuntimeException e) {
                                        finish();
                                        Utils.showToast("未知错误");
                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
                break;
        }
    }


    /**
     * On a ZHIFUBAO_PAY message it selects the second pay type and updates both check images, the
     * same way a tap on that row does.
     */
    private Handler zhifubaoPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Pay.ZHIFUBAO_PAY:
                    payType = Pay.ZHIFUBAO_PAY;
                    iv_weixinPay.setImageResource(R.drawable.icon_paytype_unselected);
                    iv_zhifubaoPay.setImageResource(R.drawable.icon_paytype_selected);
                    break;
            }
        }
    };

    /**
     * Recomputes the payable amount when the balance switch changes. For example, with an order of
     * "30", a balance of "40" turns on full payment with realPay "0" and hides the pay-type row,
     * while a balance of "10" gives realPay "20". Turning the balance off restores the full price.
     */
    private Handler chargeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Pay.USE_CHARGE:
                    if (Integer.parseInt(balancePrice) > Integer.parseInt(orderPrice)) {
                        balanceFullPay = true;
                        realPay = "0";
                        tv_realPay.setText("¥" + realPay);
                        ll_paytype.setVisibility(View.GONE);
                    } else {
                        balanceFullPay = false;
                        realPay = String.valueOf(Integer.parseInt(orderPrice) - Integer.parseInt(balancePrice));
                        tv_realPay.setText("¥" + realPay);
                        ll_paytype.setVisibility(View.VISIBLE);
                    }
                    break;
                case Pay.UNUSE_CHARGE:
                    balanceFullPay = false;
                    realPay = orderPrice;
                    tv_realPay.setText("¥" + realPay);
                    ll_paytype.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry data are handled; respCode, errorCode and respMsg are read from
        // the extras the plugin returns.
        if (data != null) {
            String respCode = data.getExtras().getString("respCode");
            String errorCode = data.getExtras().getString("errorCode");
            String respMsg = data.getExtras().getString("respMsg");
            StringBuilder temp = new StringBuilder();
            // Code "00" runs the same success steps as a verify result of "1": it opens the result
            // screen, sends the chat message for the mode and finishes the screen.
            if (respCode.equals("00")) {
                CashResultActivity.invoke(mContext, 1, userInfo, "¥" + orderPrice);
                if (way == 2) {
                    IMManager.handleSendDashangTextMessage(String.valueOf(userInfo.userId), orderPrice, orderId, message);
                } else if (way == 1) {
                    IMManager.handleSendFukuanTextMessage(String.valueOf(userInfo.userId), orderPrice, orderId, message);
                }
                finish();
                temp.append("交易状态:").append("成功");
            }
            // Code "02" opens the result screen with status 2 and an empty amount, then asks the
            // server to cancel the order.
            if (respCode.equals("02")) {
                CashResultActivity.invoke(mContext, 2, userInfo, "");
                tradeCancel();
            }
            // Codes "01" and "03" both show a toast with the error code and reason, cancel the
            // order on the server and log the failure event; only the status word differs.
            if (respCode.equals("01")) {
                temp.append("交易状态:").append("失败").append("\n")
                        .append("错误码:" + errorCode).append("原因:" + respMsg);
                Utils.showToast(temp.toString());
                tradeCancel();
                MobclickAgent.onEvent(UUApp.instance, "payment_fail_OK");
            }
            if (respCode.equals("03")) {
                temp.append("交易状态:").append("未知").append("\n")
                        .append("错误码:" + errorCode).append("原因:" + respMsg);

                Utils.showToast(temp.toString());
                tradeCancel();
                MobclickAgent.onEvent(UUApp.instance, "payment_fail_OK");
            }
        }
    }

    /**
     * Sends a cancel for the current orderId. Success is only logged, and a failure is passed to
     * the base listener with nothing else done here.
     */
    private void tradeCancel() {
        HttpManager.getInstance().get(new TradeCancelRequest(mContext, orderId), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int id, ResponseObject<Result> object) {
                super.onSuccess(id, object);
                if (object.code == HttpCode.SUCCESS) {
                    Log.d("interfaces", "订单取消成功");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Lists every installed package and compares each name to the given one, ignoring case; it
     * returns true at the first match and false when none matches.
     */
    private boolean hasApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    private final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Sets useCharge only for a positive balance, and sets balanceFullPay when the balance is
     * larger than the order price, then renders through balanceSelector. For example, a balance of
     * "0" leaves the balance off and the whole price payable.
     */
    private void showUI() {
        if (Integer.parseInt(balancePrice) > 0) {
            useCharge = true;
            if (Integer.parseInt(balancePrice) > Integer.parseInt(orderPrice)) {
                balanceFullPay = true;
            } else {
                balanceFullPay = false;
            }
        } else {
            useCharge = false;
        }
        balanceSelector();
    }
}
