/*
 * Lets the user write a comment on a feed entry, or a reply to another user's comment, and hands
 * the finished comment back to the calling screen. initData reads the feed id and optional reply
 * target from the intent. The text watcher updates a remaining-characters counter through a
 * handler. Pressing the title's right button sends the text through LoginManager.addComment. On
 * success a DynamicComment is built locally from the stored profile and returned with result code
 * 2011. Leaving with unsent text first asks for confirmation.
 */
package com.prilavia.meet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.DynamicComment;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;

import unnamed.ActivityUtil;
import unnamed.Analytics;
import unnamed.CommonUtil;
import unnamed.DialogCallback;
import unnamed.DialogUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.StringUtils;
import unnamed.UserPrefs;

/**
 * 动态评论界面
 * 
 */
public class CommentActivity extends BaseActivity {
    private EditText commentEdit;
    /**
     * Tag used for the Analytics log lines written by the send callbacks.
     */
    final String tag = CommentActivity.class.getSimpleName();
    private String feedId;// 动态id
    private String replyUid;// 回复人id
    private String replyName;// 回复人昵称
    private int replyGender;// 被回复人性别
    TextView numText;// 评论字数显示
    /**
     * The counter shows this limit minus the current length: 15 typed characters display "105字".
     */
    int TotalCount = 120;// 评论字数限制
    int textCount;
    /**
     * Stays null until a send succeeds, so leaving without sending returns a null commentEnty
     * extra.
     */
    private DynamicComment comment;

    /**
     * Created on the UI thread, so counter updates posted from the text watcher run on that
     * thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                numText.setText(String.valueOf(TotalCount - textCount) + "字");
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        setTitle(findViewById(R.id.llUpload), true,
                false, true, true, getString(R.string.dynamic_comment),
                null, null);
        setRightTitle(R.drawable.icon_find_ok);
        // The views are found before the intent data is read.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        feedId = intent.getStringExtra("feedId");
        replyUid = intent.getStringExtra("replyUid");
        replyName = intent.getStringExtra("replyName");
        // Defaults to 0 when no reply gender is passed.
        replyGender = intent.getIntExtra("replyGender", 0);

        super.initData();
    }

    @Override
    protected void initView() {
        commentEdit = (EditText) findViewById(R.id.et_commmet);// 评论内容
        numText = (TextView) findViewById(R.id.tv_num);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                textCount = s.length();
                // 1001 is the only message code the handler acts on.
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {// 输入前

            }

            @Override
            public void afterTextChanged(Editable s) {// 输入完成
            }
        });
        super.initView();
    }

    final void finishWithResult() {
        // Reuses the launching intent, so the caller gets its own extras back along with the
        // comment.
        Intent intent = getIntent();
        intent.putExtra("commentEnty", comment);
        // The caller must check for result code 2011, not RESULT_OK, to pick up the comment.
        setResult(2011, intent);
        finish();
        ActivityUtil.afterFinish(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_right:// 发布回复评论
            // Whitespace-only text is not sent, but the text that is sent keeps its spaces.
            if (0 < commentEdit.getText().toString().trim().length()) {
                sendComment(feedId, commentEdit.getText().toString(), replyUid,
                        replyName, replyGender);
            }
            break;
        case R.id.ll_title_left:
            // With text typed, leaving needs confirmation and cancelling keeps the screen open.
            // With no text, it closes at once.
            if (0 < commentEdit.getText().toString().trim().length()) {
                DialogUtil
                        .showConfirmDialog(
                                mContext,
                                R.string.dynamic_cancel_comment,
                                R.string.btn_yes,
                                R.string.btn_no,
                                new DialogCallback() {

                                    @Override
                                    public void onConfirm() {
                                        finishWithResult();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
            } else {
                finishWithResult();
            }
            break;
        }
        // The base class also sees every click after these cases.
        super.onClick(v);
    }

    /** 发布动态评论 */
    private void sendComment(String feedId, final String content,
            final String replyUid, final String replyName,
            final int replyGender) {
        // Without a network the send is dropped silently, before any progress is shown.
        if (!CommonUtil.isNetworkAvailable(this)) {
            return;
        }
        final DynamicComment entry = new DynamicComment();
        // The author fields come from the locally stored profile of the signed-in user, not from
        // the server reply.
        UserInfo selfInfo = DBAdapter.instance(this).getUserInfo(
                UserPrefs.getInstance(this).getUserId());
        entry.user_id = selfInfo.id + "";
        entry.avatar = selfInfo.avatar;
        entry.username = selfInfo.username;
        entry.gender = selfInfo.getGender();
        entry.text = content;
        // The timestamp is made on the device from the current milliseconds, passed as a string.
        entry.ctime = CommonUtil.formatTime(System.currentTimeMillis()
                + "");
        // The reply fields are filled only for a reply, so a plain comment leaves them at their
        // defaults.
        if (StringUtils.isNotEmpty(replyUid)) {
            entry.reply_uid = replyUid;
            entry.reply_gender = replyGender;
            entry.reply_username = replyName;
        }
        // The progress dialog is shown before the request and dismissed in both onSuccess and
        // onFailure.
        CommonUtil.showProgress(this);
        LoginManager.getInstance().addComment(this, feedId, content,
                replyUid, new HttpCallback2() {

                    @Override
                    public void onSuccess(Object t) {
                        Analytics.log(tag,
                                "add comment sucess : " + t.toString());
                        CommonUtil.dismissProgress();
                        // Stored on success so finishWithResult can return it.
                        comment = entry;
                        finishWithResult();
                    }

                    // Unused; the outcome is handled in onSuccess and onFailure.
                    @Override
                    public void onResponse(Response<? extends Result> t) {

                    }

                    // On failure the screen stays open and the failure is logged.
                    @Override
                    public void onFailure(Throwable error, int code,
                            String msg) {
                        CommonUtil.dismissProgress();
                        Analytics.log(tag, "add comment falie : "
                                + msg);
                    }
                });
    }
}
