/*
 * Builds a share draft from the DynamicEntity in the launching intent and lets the user edit it
 * and send it through ShareManager. onCreate runs initData, initView, linstener and
 * bindShareContent in that order, because bindShareContent needs both the entity from the intent
 * and the bound views. The draft is a fixed prefix string, at most 60 characters of the feed text,
 * and the share URL. A share result is wrapped in a ModelResult and handed to a(), which either
 * shows a failure toast or finishes with result code 203.
 */
package com.prilavia.meet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.DynamicEntity;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import unnamed.CommonUtil;
import unnamed.ShareManager;
import unnamed.ShareResultListener;
import unnamed.ImageLoader;

/**
 * 分享活动
 * 
 */
@Deprecated
public class ShareActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
	private static final String TAG = ShareActivity.class.getSimpleName();

	// 类型
	private int shareType;
	// 顶部
	private TextView alertTv;
	private TextView pNameTv;
	private EditText contentEdt;
	private ImageView contentIv;
	private Button backBtn;
	private Button shareBtn;

	private DynamicEntity dynamicEntity;
	private ImageLoader imageLoader;

	private String shareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_activity);
		initData();
		initView();
		linstener();
		bindShareContent();
	}

	@Override
	public void initData() {
		imageLoader = ImageLoader.getInstance(ShareActivity.this);
		Intent intent = getIntent();
		shareType = intent.getIntExtra("ptype", 0);
		dynamicEntity = (DynamicEntity) intent.getSerializableExtra("dynamicEntity");
	}

	/**
	 * Cuts the feed text only when it is longer than 60 characters: 100 characters become the
	 * first 60, while exactly 60 are kept whole. The code adds no separator between prefix,
	 * excerpt and URL.
	 */
	private void bindShareContent() {
		shareText = getString(R.string.share_jinajian_text);
		if (dynamicEntity.feed_text.length() > 60) {
			shareText += dynamicEntity.feed_text.substring(0, 60);
		} else {
			shareText += dynamicEntity.feed_text;
		}
		shareText += dynamicEntity.share_url;
		switch (shareType) {
		case 2:
			pNameTv.setText(R.string.share_title_sinaweibo);
			alertTv.setText(R.string.share_remind_sinaweibo);
			break;
		case 3:
			pNameTv.setText(R.string.share_title_tencentweibo);
			alertTv.setText(R.string.share_remind_tencentweibo);
			break;
		case 4:
			pNameTv.setText(R.string.share_title_renren);
			alertTv.setText(R.string.share_remind_renren);
		default:
			break;
		}
		imageLoader.load(contentIv, dynamicEntity.feed_pid);
		contentEdt.setText(shareText);
	}

	@Override
	public void linstener() {
		shareBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void initView() {
		alertTv = (TextView) findViewById(R.id.tv_alert);
		pNameTv = (TextView) findViewById(R.id.tv_pname);
		contentEdt = (EditText) findViewById(R.id.et_content);
		contentIv = (ImageView) findViewById(R.id.iv_content);
		backBtn = (Button) findViewById(R.id.btn_back);
		shareBtn = (Button) findViewById(R.id.btn_share);
	}

	/**
	 * Does nothing for a null argument. The share listener passes a ModelResult built from whether
	 * the result code differs from 1. When its a() is true the user stays here and sees the
	 * failure toast; otherwise the screen closes through finishWithSuccess.
	 */
	@Override
	public void a(Object object) {
		if (object != null) {
			ModelResult result = (ModelResult) object;
			if (result.a()) {
				CommonUtil.showToast(this, R.string.share_failed);
			} else {
				finishWithSuccess();
			}
		}
	}

	/**
	 * The share button sends the text as edited through the platform of ptype; the service's
	 * answer comes back to a().
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_share) {
			ShareManager.getInstance().share(shareType, this, contentEdt.getText().toString(), dynamicEntity.feed_pid,
					null, new ShareResultListener() {
						@Override
						public void onResult(int resultCode) {
							a(new ModelResult(resultCode != 1));
						}
					});
		}
	}

	/**
	 * Result code 203 tells a caller that started this screen for a result that the share went
	 * through.
	 */
	public void finishWithSuccess() {
		setResult(203);
		finish();
	}
}
