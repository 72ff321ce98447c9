/*
 * Lets the user pick a tip amount for another user and then go on to payment. Only one of five
 * preset buttons or a custom option is selected at a time. priceType holds the chosen preset
 * amount as a string, or is empty for the custom option, in which case the amount is read from
 * et_money when confirm is pressed. The watcher on et_money keeps a typed amount at most 200 and
 * drops a lone leading zero. Confirm passes the message (or a fixed default when it is blank), the
 * UserInfo received through invoke and the amount string to PaymentActivity.invoke.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.Utils;

public class ExceptionalActivity extends BaseActivity {

	/**
	 * The six option buttons. onClick gives the selected one the red background with white text,
	 * and every other one the white background with black text.
	 */
	private TextView tv_five_yuan, tv_ten_yuan, tv_twenty_yuan,
			tv_thirty_yuan, tv_fifty_yuan, tv_other;
	/**
	 * Made visible only by the custom option and hidden again by every preset.
	 */
	private LinearLayout ll_layout;

	private EditText et_content, et_money;
	private TextView tv_confirm;
	/**
	 * Starts at "5" to match the five-yuan button that initView highlights. Preset taps set it to
	 * "5", "10", "20", "30" or "50", and the custom option sets it to the empty string.
	 */
	private String priceType = "5";
	/**
	 * Replaced in initView by the object passed through invoke.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * Stores userInfo under the "userInfo" key that initView reads back with getSerializableExtra,
	 * so the two keys must stay equal.
	 */
	public static void invoke(Activity context, UserInfo userInfo) {
		Intent intent = new Intent(context, ExceptionalActivity.class);
		intent.putExtra("userInfo", userInfo);
		context.startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_exceptional;
	}

	@Override
	public void initView() {
		// If the activity is started without that extra, getSerializableExtra returns null, and
		// that null is what reaches PaymentActivity on confirm.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		tv_five_yuan = (TextView) findViewById(R.id.tv_five_yuan);
		tv_ten_yuan = (TextView) findViewById(R.id.tv_ten_yuan);
		tv_twenty_yuan = (TextView) findViewById(R.id.tv_twenty_yuan);
		tv_thirty_yuan = (TextView) findViewById(R.id.tv_thirty_yuan);
		tv_fifty_yuan = (TextView) findViewById(R.id.tv_fifty_yuan);
		tv_other = (TextView) findViewById(R.id.tv_other);

		// Highlights the five-yuan button at start so the screen agrees with the initial priceType
		// of "5".
		tv_five_yuan.setBackgroundResource(R.drawable.select_common_btn_red);
		tv_five_yuan.setTextColor(getResources().getColor(R.color.white));
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		et_content = (EditText) findViewById(R.id.et_content);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		et_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// clamp the custom amount to at most 200
				if (!Utils.isEmpty(et_money.getText().toString().trim())&&Integer.parseInt(et_money.getText().toString()
						.trim()) > 200) {
					// setText re-enters this watcher, but with "200" the check fails, so it stops
					// after one round. setSelection(3) puts the cursor after the three characters
					// of "200". For example, typing a third digit to make "201" shows the toast
					// and leaves "200" in the field.
					Utils.showToast("输入金额为1—200元之间");
					et_money.setText("200");
					et_money.setSelection(3);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String temp = editable.toString();
				// A field holding just "0" is emptied, so a leading zero cannot be typed. For
				// example, typing "0" and then "8" gives "8", not "08".
				if (editable.toString().length() == 1 && temp.equals("0")) {
					editable.clear();
				}

			}
		});

		et_content.clearFocus();

	}

	/**
	 * Routes taps on the six options and on the confirm button to onClick below.
	 */
	@Override
	public void listener() {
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
		switch (v.getId()) {
		case R.id.rl_left:
			finish();

			break;
		case R.id.tv_confirm:
			// With a preset chosen, priceType already holds it. It is empty when the custom option
			// is chosen, so the field is read here, on every confirm, and priceType stays empty.
			if (Utils.isEmpty(priceType)) {
				String money = et_money.getText().toString().trim();

				// A blank custom amount only shows a toast, and nothing is launched.
				if (Utils.isEmpty(money)) {
					Utils.showToast("请输入金额");
				} else {
					// A blank message is replaced by a fixed default text; otherwise the trimmed
					// message is sent.
					if (Utils.isEmpty(et_content.getText().toString().trim())) {
						PaymentActivity.invoke(mContext, "现金打赏,请笑纳", userInfo, money);
					} else {
						PaymentActivity.invoke(mContext, et_content.getText()
								.toString().trim(), userInfo, money);
					}
				}
			} else {
				// Preset path: the same message rule applies, with the preset string as the
				// amount.
				if (Utils.isEmpty(et_content.getText().toString().trim())) {
					PaymentActivity.invoke(mContext, "现金打赏,请笑纳", userInfo, priceType);
				} else {
					PaymentActivity.invoke(mContext, et_content.getText()
							.toString().trim(), userInfo, priceType);
				}
			}
			break;
		// Each preset case follows the same steps: set priceType, empty et_money, hide the
		// keyboard, highlight its own button, reset the other five, then hide ll_layout.
		case R.id.tv_five_yuan:
			priceType = "5";
			// Clearing the field drops any amount typed under the custom option. The watcher then
			// sees an empty string and changes nothing.
			et_money.setText("");
			Utils.colseKey(mContext, et_money);
			tv_five_yuan.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.white));

			tv_ten_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_twenty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_thirty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_fifty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_other.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.GONE);

			break;
		// Same steps as the five-yuan case, with "10" as the amount.
		case R.id.tv_ten_yuan:
			priceType = "10";
			et_money.setText("");
			Utils.colseKey(mContext, et_money);
			tv_ten_yuan.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.white));

			tv_fifty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_twenty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_thirty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_five_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_other.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.GONE);

			break;
		// Same steps as the five-yuan case, with "20" as the amount.
		case R.id.tv_twenty_yuan:
			priceType = "20";
			et_money.setText("");
			Utils.colseKey(mContext, et_money);
			tv_twenty_yuan
					.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.white));

			tv_fifty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_ten_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_thirty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_five_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_other.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.GONE);

			break;
		// Same steps as the five-yuan case, with "30" as the amount.
		case R.id.tv_thirty_yuan: // 30元
			priceType = "30";
			et_money.setText("");
			Utils.colseKey(mContext, et_money);
			tv_thirty_yuan
					.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.white));

			tv_fifty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_ten_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_twenty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_five_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_other.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.GONE);

			break;
		// Same steps as the five-yuan case, with "50" as the amount.
		case R.id.tv_fifty_yuan:
			priceType = "50";
			et_money.setText("");
			Utils.colseKey(mContext, et_money);
			tv_fifty_yuan
					.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.white));

			tv_five_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_ten_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_twenty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_thirty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_other.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_other.setTextColor(getResources().getColor(R.color.black));
			ll_layout.setVisibility(View.GONE);

			break;

		case R.id.tv_other: // custom amount
			// Empties priceType, so confirm reads the field each time.
			priceType = "";
			// Unlike the presets, this case leaves et_money and the keyboard as they are.
			tv_other.setBackgroundResource(R.drawable.select_common_btn_red);
			tv_other.setTextColor(getResources().getColor(R.color.white));

			tv_fifty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_fifty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_ten_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_ten_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_twenty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_twenty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_thirty_yuan
					.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_thirty_yuan.setTextColor(getResources().getColor(R.color.black));

			tv_five_yuan.setBackgroundResource(R.drawable.action_sheet_shape_wh);
			tv_five_yuan.setTextColor(getResources().getColor(R.color.black));
			// Shows ll_layout, which every preset case hides.
			ll_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Text shown in the title bar for this screen.
	 */
	@Override
	public String setTitleContent() {
		return "打赏对方";
	}

	@Override
	public int setTitleLeftImage() {
		return R.drawable.icon_title_back_bl;
	}

}
