/*
 * Collects a payment amount and turns it into an order for another user. The amount is either one
 * of five preset buttons (5, 10, 20, 30 or 50) or a custom amount typed into et_money. initView
 * binds the views, reads receiveuserId from the fragment arguments and installs the amount
 * watcher, and it must run before initListener, which dereferences those fields. onClick keeps
 * priceType and the button highlighting in step, and confirm calls netOrder. netOrder posts a
 * CreateOrderRequest and, on success, sends an IM message carrying the amount and order code, then
 * finishes the host activity.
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

public class EmotionalPouroutFragment extends BaseFragment {

	private TextView tv_five_yuan;
	private TextView tv_ten_yuan;
	private TextView tv_twenty_yuan;
	private TextView tv_thirty_yuan;
	private TextView tv_fifty_yuan;
	private TextView tv_other;
	/**
	 * Holds the chosen amount as a string; it starts at "5" to match the highlight set in
	 * initView. An empty string means "other" is selected and the amount must come from et_money.
	 */
	private String priceType = "5";
	private LinearLayout ll_layout;
	private EditText et_content,et_money;
	private TextView tv_confirm;
	/**
	 * Filled from the fragment arguments in initView; it is used both as the order's receiver and
	 * as the IM recipient.
	 */
	private String receiveuserId;

	@Override
	public void initListener() {
		// The fragment itself handles clicks for all six amount buttons and confirm, dispatching
		// on view id in onClick.
		tv_five_yuan.setOnClickListener(this);
		tv_ten_yuan.setOnClickListener(this);
		tv_twenty_yuan.setOnClickListener(this);
		tv_thirty_yuan.setOnClickListener(this);
		tv_fifty_yuan.setOnClickListener(this);
		tv_other.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Each preset case follows one pattern: set priceType, clear any custom amount, paint the
		// tapped button red with white text, reset the other five to white with black text, hide
		// the custom row and close the keyboard.
		switch (v.getId()) {
		case R.id.tv_five_yuan:
			priceType = "5";
			// Clearing fires the TextWatcher, whose empty-text check skips the integer parse.
			et_money.setText("");
			tv_five_yuan.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.white));;
			tv_ten_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_twenty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_thirty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_fifty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_other.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.GONE);
			Utils.colseKey(getActivity(), et_money);
			break;
		case R.id.tv_ten_yuan:
			priceType = "10";
			et_money.setText("");
			tv_ten_yuan.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.white));;
			tv_fifty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_twenty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_thirty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_five_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_other.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.GONE);
			Utils.colseKey(getActivity(), et_money);
			break;
		case R.id.tv_twenty_yuan:
			priceType = "20";
			et_money.setText("");
			tv_twenty_yuan.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.white));;
			tv_fifty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_ten_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_thirty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_five_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_other.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.GONE);
			Utils.colseKey(getActivity(), et_money);
			break;
		case R.id.tv_thirty_yuan:
			priceType = "30";
			et_money.setText("");
			tv_thirty_yuan.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.white));;
			tv_fifty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_ten_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_twenty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_five_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_other.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.GONE);
			Utils.colseKey(getActivity(), et_money);
			break;
		case R.id.tv_fifty_yuan:
			priceType = "50";
			et_money.setText("");
			tv_fifty_yuan.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.white));;
			tv_five_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_ten_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_twenty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_thirty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_other.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.GONE);
			Utils.colseKey(getActivity(), et_money);
			break;
		case R.id.tv_other:
			// Leaves priceType empty so that confirm reads whatever is typed in et_money at that
			// moment.
			priceType = "";
			// Unlike the presets, this case neither clears et_money nor closes the keyboard, so a
			// previously typed amount is kept and shown again.
			tv_other.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_other.setTextColor(getResources().getColor(R.color.white));;
			tv_fifty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_ten_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_twenty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_thirty_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.black));
			tv_five_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_confirm:
			// In custom mode, priceType is filled from et_money only for this one request. For
			// example, choosing "other" and typing 120 sets priceType to "120", netOrder captures
			// it, and priceType is then reset. Empty input only shows a toast and sends nothing.
			if (Utils.isEmpty(priceType)) {
				priceType = et_money.getText().toString().trim();
				if (Utils.isEmpty(priceType)) {
					Utils.showToast("请输入金额");
				} else {
					netOrder();
				}
				// Without this reset, priceType would stay "120" and the next confirm would take
				// the else branch, ignoring any later edit to et_money.
				priceType = "";
			} else {
				// A preset is selected, so its amount is posted as is.
				netOrder();
			}
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard opened for et_money when the fragment leaves the foreground.
		Utils.colseKey(getActivity(), et_money);
	}
	
	
	private void netOrder() {
		// The amount is copied here because, in custom mode, onClick resets priceType to "" right
		// after this method returns. That happens before the asynchronous callback runs, so
		// reading priceType in the callback would give an empty amount.
		final String price = priceType;
		// The sender id from PreManager becomes a string through + "", followed by the receiver,
		// the literal "1" and the amount.
		CreateOrderRequest request = new CreateOrderRequest(getActivity(), PreManager
				.instance(getActivity()).getUserId() + "", receiveuserId, "1",
				priceType);
		HttpManager.getInstance().post(request, new HttpManager.OnHttpListener() {
			@Override
			public void onSuccess(int t, ResponseObject<Result> result) {
				super.onSuccess(t, result);
				// Only a SUCCESS code acts. Any other code leaves the user on this screen with
				// nothing shown, and result.result is assumed to be an Order.
				if (result.code == HttpCode.SUCCESS) {
					Order order = (Order) result.result;
					// The amount is the one taken when the request was built.
					IMManager.handleSendShoukuanTextMessage(receiveuserId, price, order.orderCode, "情感倾诉");
					// The response can arrive after the fragment is detached, when getActivity()
					// returns null.
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure only delegates to the base listener; this fragment shows nothing of its
				// own.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public int layoutId() {
		// initView inflates this layout through layoutId().
		return R.layout.fragment_emotional_pourout;
	}

	@Override
	public void initView() {
		mView = View.inflate(getActivity(), layoutId(), null);
		tv_five_yuan = (TextView) mView.findViewById(R.id.tv_five_yuan);
		tv_ten_yuan = (TextView) mView.findViewById(R.id.tv_ten_yuan);
		tv_twenty_yuan = (TextView) mView.findViewById(R.id.tv_twenty_yuan);
		tv_thirty_yuan = (TextView) mView.findViewById(R.id.tv_thirty_yuan);
		tv_fifty_yuan = (TextView) mView.findViewById(R.id.tv_fifty_yuan);
		tv_other = (TextView) mView.findViewById(R.id.tv_other);
		// Only the five button is highlighted at start, matching the default priceType of "5".
		tv_five_yuan.setBackgroundResource(R.drawable.select_common_btn_red);
		tv_five_yuan.setTextColor(getResources().getColor(R.color.white));;
		
		ll_layout = (LinearLayout) mView.findViewById(R.id.ll_layout);
		
		et_content = (EditText) mView.findViewById(R.id.et_content);
		
		et_money = (EditText) mView.findViewById(R.id.et_money);
		
		tv_confirm = (TextView) mView.findViewById(R.id.tv_confirm);
		
		// getArguments() must be non-null here. A missing key leaves receiveuserId null, and that
		// null is then sent in the request.
		receiveuserId = getArguments().getString("receiveuserId");
		
		et_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// cap the custom amount at 50000
				if (!Utils.isEmpty(et_money.getText().toString().trim())) {
					// Values above 50000 are replaced with "50000". For example, typing 60000
					// triggers the toast and the reset. setText re-enters this watcher, but
					// "50000" is not greater than 50000, so the check stops there.
					if (Integer.parseInt(et_money.getText().toString().trim())>50000) {
						Utils.showToast("输入金额为1—50000元之间");
						et_money.setText("50000");
						// Index 5 is the length of "50000", which puts the cursor at the end.
						et_money.setSelection(5);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// a lone leading zero is not allowed
				String text=s.toString();
				// Only text that is exactly "0" is cleared, so values like "10" or "100" pass. The
				// clear re-triggers the watcher with empty text, which does nothing.
				if (s.toString().length()==1) {
					
					if (text.equals("0")) {
						s.clear();
					}
				}
			}
		});
	}

}
