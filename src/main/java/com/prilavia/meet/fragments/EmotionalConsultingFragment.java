/*
 * A fragment that lets the user pick a consulting price and then creates an order for it. initView
 * inflates the layout, looks up the price buttons, marks the 200 option as chosen, reads the
 * recipient id and limits what can be typed as a custom amount. The click handler keeps the chosen
 * amount in priceType and shows which option is active. On confirm, the final amount is settled
 * and netOrder posts it. A successful reply sends a chat message with the order code and closes
 * the host activity. initListener uses fields assigned in initView, so initView must run first.
 */
package com.prilavia.meet.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.im.IMManager;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.Order;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.CreateOrderRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.Utils;

/**
 * 情感咨询
 *
 */
public class EmotionalConsultingFragment extends BaseFragment {
    /**
     * The 200, 300, 500, 1000 and 2000 price buttons plus tv_other are the six options. Each
     * option case in onClick gives its own view the red background and white text, and resets the
     * other five to the white background with black text.
     */
    private TextView tv_two_hundred;

    private TextView tv_three_hundred;

    private TextView tv_five_hundred;
    private TextView tv_one_thousand;
    private TextView tv_two_thousand;

    /**
     * This is the amount string sent as the order price, not a category code. It holds a preset
     * such as "500", whatever custom text was typed, or "" when tv_other is tapped while the field
     * is empty.
     */
    private String priceType = "200";//默认选择200
    private TextView tv_other;
    //自定义
    private LinearLayout ll_layout;

    private EditText et_content;
    private EditText et_money;
    private TextView tv_confirm;
/**
 * The recipient id comes from the arguments bundle. It is sent both in the order request and in
 * the chat message after success.
 */
private String receiveuserId;
    /**
     * Returns the layout resource that initView inflates into mView.
     */
    @Override
    public int layoutId() {
        return R.layout.fragment_emotional_consulting;
    }

    @Override
    public void initView() {
        // The view is inflated with no parent, so its root layout params are not resolved against
        // a container here.
        mView = View.inflate(getActivity(), layoutId(), null);

        tv_two_hundred = (TextView) mView.findViewById(R.id.tv_two_hundred);
        tv_three_hundred = (TextView) mView.findViewById(R.id.tv_three_hundred);
        tv_five_hundred = (TextView) mView.findViewById(R.id.tv_five_hundred);
        tv_one_thousand = (TextView) mView.findViewById(R.id.tv_one_thousand);
        tv_two_thousand = (TextView) mView.findViewById(R.id.tv_two_thousand);
        tv_other = (TextView) mView.findViewById(R.id.tv_other);
        ll_layout = (LinearLayout) mView.findViewById(R.id.ll_layout);
        et_content = (EditText) mView.findViewById(R.id.et_content);
        et_money = (EditText) mView.findViewById(R.id.et_money);
        tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);

        // This initial highlight matches the "200" default of priceType. The other buttons keep
        // whatever look the layout gives them.
        tv_two_hundred
                .setBackgroundResource(R.drawable.select_common_btn_red);
        tv_two_hundred.setTextColor(getResources().getColor(R.color.white));
        // getArguments() is dereferenced directly, so the fragment must be given an arguments
        // bundle before initView runs. A missing key leaves receiveuserId null.
        receiveuserId=getArguments().getString("receiveuserId");
        et_money.addTextChangedListener(new TextWatcher() {

            // Caps the custom amount. For example, typing "60000" shows the toast, replaces the
            // text with "50000" and puts the cursor at 5, the end of that five-character string.
            // The setText call fires this watcher again, but 50000 is not above 50000, so it stops
            // there.
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                    if (!Utils.isEmpty(et_money.getText().toString().trim())) {
                        if (Integer.parseInt(et_money.getText().toString().trim()) > 50000) {
                            Utils.showToast("输入金额为1—50000元之间");
                            et_money.setText("50000");
                            et_money.setSelection(5);
                        }
                    }
            }

            // The TextWatcher interface requires this method; nothing needs to happen before a
            // change.
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            // Whenever the whole text becomes exactly "0", it is cleared. This happens when typing
            // 0 into an empty field, or when deleting the 1 from "10".
            @Override
            public void afterTextChanged(Editable s) {
                String money = s.toString();
                if (s.toString().length() == 1 && money.equals("0")) {
                   s.clear();

                }

            }

        });

    }

    @Override
    public void initListener() {
        // Passing this requires the fragment to be a View.OnClickListener, so all seven views
        // route to the onClick below.
        tv_two_hundred.setOnClickListener(this);
        tv_three_hundred.setOnClickListener(this);
        tv_five_hundred.setOnClickListener(this);
        tv_one_thousand.setOnClickListener(this);
        tv_two_thousand.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    /**
     * Each preset case follows the same steps: set priceType, empty et_money, highlight its own
     * button, hide ll_layout and call Utils.colseKey on et_money. The tv_other case instead reads
     * the typed text and shows ll_layout, and tv_confirm settles the amount and creates the order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_two_hundred:
                priceType = "200";
                // The field must be emptied because confirm prefers any non-empty et_money text
                // over priceType. For example, after typing "800" under tv_other and then tapping
                // 300, clearing the field makes confirm send "300" instead of "800".
                et_money.setText("");
                tv_two_hundred
                        .setBackgroundResource(R.drawable.select_common_btn_red);
                tv_two_hundred.setTextColor(getResources().getColor(
                        R.color.white));
                tv_three_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_three_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_five_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_five_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_one_thousand
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_one_thousand.setTextColor(getResources().getColor(
                        R.color.black));
                tv_two_thousand
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_two_thousand.setTextColor(getResources().getColor(
                        R.color.black));
                tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_other.setTextColor(getResources().getColor(R.color.black));

                ll_layout.setVisibility(View.GONE);
                Utils.colseKey(getActivity(), et_money);
                break;
            case R.id.tv_three_hundred:
                priceType = "300";
                et_money.setText("");
                tv_three_hundred
                        .setBackgroundResource(R.drawable.select_common_btn_red);
                tv_three_hundred.setTextColor(getResources().getColor(
                        R.color.white));
                tv_five_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_five_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_one_thousand
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_one_thousand.setTextColor(getResources().getColor(
                        R.color.black));
                tv_two_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_two_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_two_thousand
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_two_thousand.setTextColor(getResources().getColor(
                        R.color.black));
                tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_other.setTextColor(getResources().getColor(R.color.black));
                ll_layout.setVisibility(View.GONE);
                Utils.colseKey(getActivity(), et_money);
                break;
            case R.id.tv_five_hundred:
                priceType = "500";
                et_money.setText("");
                tv_five_hundred
                        .setBackgroundResource(R.drawable.select_common_btn_red);
                tv_five_hundred.setTextColor(getResources().getColor(
                        R.color.white));
                tv_three_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_three_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_one_thousand
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_one_thousand.setTextColor(getResources().getColor(
                        R.color.black));
                tv_two_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_two_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_two_thousand
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_two_thousand.setTextColor(getResources().getColor(
                        R.color.black));
                tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_other.setTextColor(getResources().getColor(R.color.black));
                ll_layout.setVisibility(View.GONE);
                Utils.colseKey(getActivity(), et_money);
                break;
            case R.id.tv_one_thousand:
                priceType = "1000";
                et_money.setText("");
                tv_one_thousand
                        .setBackgroundResource(R.drawable.select_common_btn_red);
                tv_one_thousand.setTextColor(getResources().getColor(
                        R.color.white));
                tv_five_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_five_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_three_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_three_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_two_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_two_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_two_thousand
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_two_thousand.setTextColor(getResources().getColor(
                        R.color.black));
                tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_other.setTextColor(getResources().getColor(R.color.black));
                ll_layout.setVisibility(View.GONE);
                Utils.colseKey(getActivity(), et_money);
                break;
            case R.id.tv_two_thousand:
                priceType = "2000";
                et_money.setText("");
                tv_two_thousand
                        .setBackgroundResource(R.drawable.select_common_btn_red);
                tv_two_thousand.setTextColor(getResources().getColor(
                        R.color.white));
                tv_five_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_five_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_three_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_three_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_two_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_two_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_one_thousand
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_one_thousand.setTextColor(getResources().getColor(
                        R.color.black));
                tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_other.setTextColor(getResources().getColor(R.color.black));
                ll_layout.setVisibility(View.GONE);
                Utils.colseKey(getActivity(), et_money);
                break;
            case R.id.tv_other:
                // Unlike the presets, this case does not clear et_money and does not call
                // Utils.colseKey. Tapping it with an empty field sets priceType to "", which the
                // confirm branch then treats as "ask for an amount".
                priceType = et_money.getText().toString().trim();
                tv_other.setBackgroundResource(R.drawable.select_common_btn_red);
                tv_other.setTextColor(getResources().getColor(R.color.white));
                tv_five_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_five_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_three_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_three_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_two_hundred
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_two_hundred.setTextColor(getResources().getColor(
                        R.color.black));
                tv_one_thousand
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_one_thousand.setTextColor(getResources().getColor(
                        R.color.black));
                tv_two_thousand
                        .setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_two_thousand.setTextColor(getResources().getColor(
                        R.color.black));
                // Reveals the custom-amount area that every preset case hides again.
                ll_layout.setVisibility(View.VISIBLE);
                break;
            // The typed text wins when priceType is empty or et_money is not empty. If that text
            // is also empty, a toast asks for an amount and no order is made. Otherwise priceType
            // is sent as is. For example, tapping 500 sends "500". Tapping tv_other with an empty
            // field and then typing "800" sends "800". Tapping tv_other and confirming with
            // nothing typed only shows the toast.
            case R.id.tv_confirm:
                // 确定
                if (Utils.isEmpty(priceType)
                        || !Utils.isEmpty(et_money.getText().toString().trim())) {

                    // Writing the typed amount back into priceType keeps it as the current
                    // selection if the order fails and confirm is tapped again.
                    priceType = et_money.getText().toString().trim();
                    if (Utils.isEmpty(priceType)) {
                        Utils.showToast("请输入金额");
                        return;
                    } else {
                        netOrder();
                    }
                } else {
                    netOrder();
                }

                break;

            default:
                break;
        }

    }
    /*创建情感咨询订单*/
    private void netOrder() {
        // The amount is captured once, so the reply handler sees the value sent in the request.
        // Reading the field inside the callback would pick up any option tapped while the request
        // is in flight.
        final String orderPrice = priceType;
        // The sender id is turned into a String by appending "". The recipient id, the literal "1"
        // and the captured amount are then passed to CreateOrderRequest.
        HttpManager.getInstance().post(
                new CreateOrderRequest(getActivity(), PreManager.instance(
                        getActivity()).getUserId()
                        + "", receiveuserId, "1", orderPrice),
                new HttpManager.OnHttpListener() {

                    @Override
                    public void onSuccess(int index, ResponseObject<Result> rs) {
                        super.onSuccess(index, rs);
                        // Only a reply whose code equals HttpCode.SUCCESS goes on to messaging and
                        // closing. Any other code leaves the screen open, and nothing beyond the
                        // super call happens here.
                        if (rs.code == HttpCode.SUCCESS) {
                            // The result is cast to Order, so a successful reply must carry an
                            // Order. Its orderCode is what links the chat message to the created
                            // order.
                            Order result = (Order) rs.result;
                            // The message carries the same amount that was sent in the request.
                            IMManager.handleSendShoukuanTextMessage(
                                    receiveuserId, orderPrice, result.orderCode, "情感咨询");
                            // The reply can arrive after the fragment has been detached, when
                            // getActivity() returns null. The check skips finish in that case, but
                            // the message above is still sent.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int errno, String msg) {
                        // Failures are handed to the base listener only. The screen stays open
                        // with its current selection, so confirm can be tapped again.
                        super.onFailure(error, errno, msg);
                    }
                });

    }

}
