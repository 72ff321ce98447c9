/*
 * Lets the user pick an amount from five preset tiles or type a custom one, then creates an order
 * for the user named by the "receiveuserId" argument. The chosen amount lives in priceType, and
 * ll_layout's visibility tells a custom entry apart from a preset. onClick updates both as tiles
 * are tapped, and the confirm branch reads both. netOrder posts the order and, on success, sends
 * an IM message with the same amount and order code, then closes the host activity. initView
 * assigns every view field that initListener and onClick use, so it has to run before them.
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
 * @说明 情感挽回界面
 */
public class EmotionalSaveFragment extends BaseFragment {
    /**
     * Six amount tiles that act as one choice group: onClick gives the tapped tile a red
     * background with white text and resets the other five to white with black text.
     */
    private TextView tv_one_thousand;
    private TextView tv_three_thousand;
    private TextView tv_five_thousand;
    private TextView tv_eight_thousand;
    private TextView tv_ten_thousand;
    private TextView tv_other;
    private TextView tv_confirm;
    private EditText et_content;
    /**
     * Custom amount input inside ll_layout. Preset taps clear it, and the watcher in initView
     * keeps its value within 50000.
     */
    private EditText et_money;

    @Override
    public int layoutId() {
        return R.layout.fragment_emotional_save;
    }

    /**
     * Amount sent with the order, as a string. It starts at "1000" to match the tile initView
     * highlights. Preset taps set a fixed value, while "other" copies the field text, which may be
     * empty.
     */
    private String priceType = "1000";
    /**
     * Panel holding the custom amount field; when it is VISIBLE, confirm treats the choice as
     * custom.
     */
    private LinearLayout ll_layout;
    /**
     * Read from the fragment arguments in initView; used both as the order receiver and as the IM
     * message target.
     */
    private String receiveuserId;

    /**
     * Routes taps on all six tiles and the confirm button to onClick. It dereferences the fields
     * set in initView, so it needs initView to have run first.
     */
    @Override
    public void initListener() {
        tv_one_thousand.setOnClickListener(this);
        tv_three_thousand.setOnClickListener(this);
        tv_five_thousand.setOnClickListener(this);
        tv_eight_thousand.setOnClickListener(this);
        tv_ten_thousand.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every preset case does the same steps: set a fixed priceType, clear the custom field,
        // highlight its own tile, reset the other five, hide the panel and call Utils.colseKey
        // with et_money.
        switch (v.getId()) {
            case R.id.tv_one_thousand:
                priceType = "1000";
                // Clearing the field means a reopened custom panel starts blank instead of showing
                // an amount typed before a preset was chosen.
                et_money.setText("");
                tv_one_thousand.setBackgroundResource(R.drawable.select_common_btn_red);
                tv_one_thousand.setTextColor(getResources().getColor(R.color.white));
                tv_three_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_three_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_five_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_five_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_eight_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_eight_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_ten_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_ten_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_other.setTextColor(getResources().getColor(R.color.black));
                ll_layout.setVisibility(View.GONE);
                Utils.colseKey(getActivity(), et_money);
                break;
            case R.id.tv_three_thousand:
                priceType = "3000";
                et_money.setText("");
                tv_three_thousand.setBackgroundResource(R.drawable.select_common_btn_red);
                tv_three_thousand.setTextColor(getResources().getColor(R.color.white));
                tv_one_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_one_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_five_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_five_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_eight_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_eight_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_ten_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_ten_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_other.setTextColor(getResources().getColor(R.color.black));
                ll_layout.setVisibility(View.GONE);
                Utils.colseKey(getActivity(), et_money);
                break;
            case R.id.tv_five_thousand:
                priceType = "5000";
                et_money.setText("");
                tv_five_thousand.setBackgroundResource(R.drawable.select_common_btn_red);
                tv_five_thousand.setTextColor(getResources().getColor(R.color.white));
                tv_one_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_one_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_three_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_three_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_eight_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_eight_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_ten_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_ten_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_other.setTextColor(getResources().getColor(R.color.black));
                ll_layout.setVisibility(View.GONE);
                Utils.colseKey(getActivity(), et_money);
                break;
            case R.id.tv_eight_thousand:
                priceType = "8000";
                et_money.setText("");
                tv_eight_thousand.setBackgroundResource(R.drawable.select_common_btn_red);
                tv_eight_thousand.setTextColor(getResources().getColor(R.color.white));
                tv_one_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_one_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_three_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_three_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_five_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_five_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_ten_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_ten_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_other.setTextColor(getResources().getColor(R.color.black));
                ll_layout.setVisibility(View.GONE);
                Utils.colseKey(getActivity(), et_money);
                break;
            case R.id.tv_ten_thousand:
                priceType = "10000";
                et_money.setText("");
                tv_ten_thousand.setBackgroundResource(R.drawable.select_common_btn_red);
                tv_ten_thousand.setTextColor(getResources().getColor(R.color.white));
                tv_one_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_one_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_three_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_three_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_five_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_five_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_eight_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_eight_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_other.setTextColor(getResources().getColor(R.color.black));
                ll_layout.setVisibility(View.GONE);
                Utils.colseKey(getActivity(), et_money);
                break;
            case R.id.tv_other:
                // The value taken here is only provisional, because confirm re-reads the field
                // while the panel is visible. For example, tapping "other" on an empty field sets
                // "", and typing 2000 before confirm sends "2000".
                priceType = et_money.getText().toString().trim();
                tv_other.setBackgroundResource(R.drawable.select_common_btn_red);
                tv_other.setTextColor(getResources().getColor(R.color.white));
                tv_one_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_one_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_three_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_three_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_five_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_five_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_eight_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_eight_thousand.setTextColor(getResources().getColor(R.color.black));
                tv_ten_thousand.setBackgroundResource(R.drawable.action_sheet_shape_wh);
                tv_ten_thousand.setTextColor(getResources().getColor(R.color.black));
                // The visible panel is the flag that confirm checks; unlike the preset cases, the
                // field is not cleared and the keyboard stays open.
                ll_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_confirm:
                // An empty priceType or the visible panel means "other" was chosen. Reading the field at confirm time
                // picks up an amount typed after tapping "other". If the field is still empty, a
                // toast is shown and no request is sent.
                if (Utils.isEmpty(priceType) || ll_layout.getVisibility() == View.VISIBLE) {
                    priceType = et_money.getText().toString().trim();
                    if (Utils.isEmpty(priceType)) {
                        Utils.showToast("请输入金额");
                    } else {
                        netOrder();
                    }
                } else {
                    netOrder();
                }
                break;
        }
    }

    @Override
    public void initView() {
        // Inflates the layout into mView, looks up every view and marks the 1000 tile as selected
        // so the screen agrees with priceType's initial value.
        mView = View.inflate(getActivity(), layoutId(), null);
        tv_one_thousand = (TextView) mView.findViewById(R.id.tv_one_thousand);             //一千
        tv_three_thousand = (TextView) mView.findViewById(R.id.tv_three_thousand);         //三千
        tv_five_thousand = (TextView) mView.findViewById(R.id.tv_five_thousand);          //五千
        tv_eight_thousand = (TextView) mView.findViewById(R.id.tv_eight_thousand);        //八千
        tv_ten_thousand = (TextView) mView.findViewById(R.id.tv_ten_thousand);          //一万
        tv_other = (TextView) mView.findViewById(R.id.tv_other);                   //其它
        tv_one_thousand.setBackgroundResource(R.drawable.select_common_btn_red);
        tv_one_thousand.setTextColor(getResources().getColor(R.color.white));
        ll_layout = (LinearLayout) mView.findViewById(R.id.ll_layout);
        et_content = (EditText) mView.findViewById(R.id.et_content);
        et_money = (EditText) mView.findViewById(R.id.et_money);
        tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
        // Needs an argument bundle carrying "receiveuserId".
        receiveuserId = getArguments().getString("receiveuserId");
        // Keeps the custom amount in bounds: a lone leading "0" is removed, and any value above
        // 50000 is replaced with 50000.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, which also appears after a preset tap's setText(""), is skipped
                // before parsing.
                if (Utils.isEmpty(et_money.getText().toString().trim())) {
                    return;
                }
                // 金额上限 50000
                if (Integer.parseInt(et_money.getText().toString().trim()) > 50000) {
                    Utils.showToast("输入金额为1—50000元之间");
                    et_money.setText("50000");
                    et_money.setSelection(5);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Only a field whose whole content is "0" is cleared, so a first digit of 0 is
                // dropped while "10" or "50" stay.
                if (editable.toString().length() == 1 && text.equals("0")) {
                    editable.clear();
                }
            }
        });
    }

    /**
     * Posts a CreateOrderRequest. On success it notifies the receiver through IMManager and
     * finishes the host activity.
     */
    private void netOrder() {
        // The request carries the current user id as a string, the receiver, a fixed "1" and
        // priceType. priceType is copied when the request is built, so a later tile tap does not
        // change this order.
        final String price = priceType;
        HttpManager.getInstance().post(new CreateOrderRequest(getActivity(), PreManager.instance(getActivity()).getUserId() + "", receiveuserId,"1",price), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int code, ResponseObject<Result> result) {
                super.onSuccess(code, result);
                // Only HttpCode.SUCCESS is acted on. Other codes, like onFailure, leave the screen
                // open with nothing done here beyond the super call.
                if (result.code == HttpCode.SUCCESS) {
                    // The result payload is cast to Order for its orderCode, which goes into the
                    // message along with the same price and the label "情感挽回".
                    Order order = (Order) result.result;
                    IMManager.handleSendShoukuanTextMessage(receiveuserId, price, order.orderCode,"情感挽回");
                    // The response can arrive after the fragment has left its activity, so
                    // getActivity() may be null here.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

}
