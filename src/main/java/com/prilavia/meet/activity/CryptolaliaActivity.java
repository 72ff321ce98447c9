/*
 * Shows one feed post with its author, images and like, share and report controls, plus a paged
 * comment list with an input box for new comments and replies. The post either arrives serialized
 * in the starting intent or is fetched by id through loadDynamic. Either way, initView and then
 * loadComments run only once entity is set, because both read entity's fields. Network results
 * reach the UI through the handler's codes 1001, 1002 and 1003 and through runOnUiThread. Leaving
 * through the title's left button returns the post, with any like or comment counts changed here,
 * to the caller as the result.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.DynamicComment;
import com.prilavia.meet.model.NDynamicEntity;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.ResponseObject;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserBind;
import com.prilavia.meet.third.model.ThirdResultInfo;
import com.prilavia.meet.views.CircleImageView;
import com.prilavia.meet.view.DynamicScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.CommentAdapter;
import unnamed.CommonUtil;
import unnamed.DynamicManager;
import unnamed.HttpCallback2;
import unnamed.ImageClickListener;
import unnamed.LoginManager;
import unnamed.ResumeStyle;
import unnamed.ShareActionListener;
import unnamed.ShareCallback;
import unnamed.ShareDialog;
import unnamed.ShareManager;
import unnamed.StringUtils;
import unnamed.UserPrefs;

/**
 * Pull-to-refresh is wired only for the list's end. onPullUpToRefresh fetches the next comment
 * page, and onPullDownToRefresh does nothing.
 */
public class CryptolaliaActivity extends BaseActivity implements OnRefreshListener2<ListView> {

    static final String TAG = CryptolaliaActivity.class.getSimpleName();

    /**
     * Set true when a comment row is tapped and false when the comment count is tapped. While
     * true, a sent comment carries replyTarget's user_id.
     */
    boolean isReplying;

    DynamicComment replyTarget;

    /**
     * The post on screen, shared through getEntity with the anonymous listeners. Like and comment
     * callbacks change its counters in place, and finishWithResult hands it back to the caller.
     */
    NDynamicEntity entity;

    /**
     * Holds the id of the post last opened in the share dialog, so shareListener can record the
     * share after the third-party result arrives.
     */
    String shareId;

    CommentAdapter commentAdapter;

    private CircleImageView avatarView;// 头像
    PullToRefreshListView commentListView;

    private ListView listView;

    private TextView userNameView;// 名字

    private LinearLayout genderLayout;// 性别

    private ImageView genderIcon;

    private TextView ageView;// 年龄

    private TextView declarationView;// 宣言

    private TextView distanceView;// 距离

    private ImageView warnIcon;// 举报

    private TextView timeView;// 时间

    private DynamicScrollView imagesScrollView; // 多图

    private TextView contentView;// 内容

    TextView likeView;// 喜欢数量

    private RelativeLayout likeLayout;

    private RelativeLayout shareLayout;

    private TextView shareLineView;// 分享下边线

    TextView commentView;// 评论数量

    EditText inputEdit;// 输入框

    private Button sendButton;

    /**
     * Read from the intent with a default of 10001. It only chooses which code the report screen
     * is started with.
     */
    int fromCode;
    /**
     * Post id from startById, used only when no entity was passed in.
     */
    private String fId;
    /**
     * Read only when fId is non-empty. Otherwise it keeps its default of 0, so the title falls
     * into the 0-or-2 branch.
     */
    private int type;

    public static NDynamicEntity getEntity(CryptolaliaActivity activity) {
        return activity.entity;
    }

    /**
     * Comment rows backing the adapter. A first-page load replaces this reference, and later pages
     * append to it.
     */
    List<DynamicComment> comments = new ArrayList<DynamicComment>();

    public static List getComments(CryptolaliaActivity activity) {
        return activity.comments;
    }

    /**
     * Next comment page to request, starting at 1. It is advanced only after a successful page and
     * reset to 1 after a new comment is posted, so the list reloads from the top.
     */
    int page = 1;

    /**
     * Taken from the server's have_record flag on each page. When false, the handler disables
     * pulling so no further page is requested.
     */
    boolean hasMoreComments;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the activity. Code 1001 builds the screen after a fetched post, 1002 installs a new adapter
     * after page one, and 1003 refreshes after later pages or a failed comment post.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    initView();
                    loadComments();
                    break;

                case 1002:
                    setupAdapter();
                    // After the first page, pulling is turned off as soon as the server reports
                    // nothing more. This stops an empty pull-up request.
                    if (!hasMoreComments) {
                        commentListView.setMode(Mode.DISABLED);
                    }
                    break;
                case 1003:
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }
                    if (!hasMoreComments) {
                        commentListView.setMode(Mode.DISABLED);
                    }
                    // Code 1003 also arrives from a failed comment post, where no refresh is
                    // running. Completing it there just resets the list's indicator.
                    commentListView.onRefreshComplete();
                    break;
            }

        }

    };

    /**
     * Called by ShareManager with 1 for success; any other value shows the failure toast. The
     * toast and the action record are posted to the UI thread because the caller's thread is not
     * fixed here.
     */
    ShareCallback shareListener = new ShareCallback() {

        @Override
        public void onResult(final int result) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (result == 1) {
                        Toast.makeText(mContext, R.string.share_success_msg, Toast.LENGTH_SHORT).show();

                        CommonUtil.recordAction(CryptolaliaActivity.this, "share", shareId);
                    } else {
                        Toast.makeText(mContext, R.string.share_failed_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cryptolalia_activity);
        readIntent();
        // The title follows the post's source: 1, 0 or 2, 4, and anything else each get their own
        // text. With no entity yet, the intent's type picks the title using the same mapping
        // before the post is fetched.
        if (entity != null) {
            if (entity.source == 1) {
                setTitle(findViewById(R.id.llUpload), true, false, true, true, "心情详情", "动态", null);
            } else if ((entity.source == 0) || (entity.source == 2)) {
                setTitle(findViewById(R.id.llUpload), true, false, true, true, "说说详情", "动态", null);
            } else if (entity.source == 4) {
                setTitle(findViewById(R.id.llUpload), true, false, true, true, "密语详情", "动态", null);
            } else {
                setTitle(findViewById(R.id.llUpload), true, false, true, true, "动态详情", "动态", null);
            }
        } else {
            if (type == 1) {
                setTitle(findViewById(R.id.llUpload), true, false, true, true, "心情详情", "动态", null);
            } else if ((type == 0) || (type == 2)) {
                setTitle(findViewById(R.id.llUpload), true, false, true, true, "说说详情", "动态", null);
            } else if (type == 4) {
                setTitle(findViewById(R.id.llUpload), true, false, true, true, "密语详情", "动态", null);
            } else {
                setTitle(findViewById(R.id.llUpload), true, false, true, true, "动态详情", "动态", null);
            }
        }

        // Runs after setTitle, so the header exists before initData either builds the views or
        // starts the fetch.
        initData();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // 已有实体
        entity = (NDynamicEntity) intent.getSerializableExtra("entity");
        // 没有实体
        fId = intent.getStringExtra("fId");
        if (!StringUtils.isEmpty(fId)) {
            type = intent.getIntExtra("type", 0);
        }

        // When the intent carries both an entity and an fId, the entity wins, because initData
        // checks entity first.
        fromCode = intent.getIntExtra("fromCode", 10001);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                // Returns through finishWithResult instead of a plain finish, so the caller
                // receives the updated post. super.onClick still runs afterwards for any
                // base-class handling of the same view.
                finishWithResult();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void initView() {
        inputEdit = (EditText) findViewById(R.id.etMsg);
        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before checking, so "  hi  " is sent as "hi" (length 2). An
                // all-space entry becomes empty and gets the empty-comment toast. Anything over
                // 140 characters after trimming gets the too-long toast and is not sent.
                String content = inputEdit.getText().toString().trim();
                if (content.length() < 1 || content.length() > 140) {
                    if (StringUtils.isEmpty(content)) {
                        CommonUtil.showToast(CryptolaliaActivity.this, "输入的评论字数不能为空");
                    } else {
                        CommonUtil.showToast(CryptolaliaActivity.this, "输入的评论字数不能大于140个字");
                    }
                    return;
                }
                // The progress shown here is not dismissed on success in this callback. The
                // loadComments call it triggers dismisses it when its own answer arrives.
                CommonUtil.showProgress(CryptolaliaActivity.this);
                DynamicManager.getInstance().addComment(CryptolaliaActivity.this, entity.id + "", content, isReplying ? replyTarget.user_id : "",
                        new HttpCallback2() {

                            @Override
                            public void onResponse(Response<? extends Result> response) {
                                // A rejected comment only shows the server's message.
                                if (response.code != 0) {
                                    CommonUtil.dismissProgress();
                                    CommonUtil.showToast(null, response.message);
                                    return;
                                }
                                // Resetting page before loadComments makes the reload take the
                                // page-one path. That replaces the list and builds a fresh
                                // adapter, so the new comment shows at its server position.
                                page = 1;
                                loadComments();
                                // The count is raised locally instead of being re-read, for
                                // example from 3 to 4. The label then reads "(4)", and
                                // finishWithResult passes the 4 back to the caller.
                                getEntity(CryptolaliaActivity.this).feed_comm_count = getEntity(CryptolaliaActivity.this).feed_comm_count + 1;

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (getEntity(CryptolaliaActivity.this).feed_comm_count > 0) {
                                            commentView.setText("(" + getEntity(CryptolaliaActivity.this).feed_comm_count + ")");
                                        } else {
                                            commentView.setText("");
                                        }
                                        inputEdit.setText("");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable t, int code, String msg) {
                                CommonUtil.dismissProgress();
                                // Sends 1003 to notify the adapter and complete any refresh
                                // indicator after a network failure. The typed text is left in the
                                // box for another try.
                                handler.sendEmptyMessage(1003);
                            }
                        });

            }
        });
        avatarView = (CircleImageView) findViewById(R.id.riv_dynamic_touxiang);
        commentListView = (PullToRefreshListView) findViewById(R.id.lv_comment);

        commentListView.setOnRefreshListener(this);
        // Only pulling from the end is enabled, which matches the paging: each pull-up asks for
        // the next page of 20.
        commentListView.setMode(Mode.PULL_FROM_END);

        listView = commentListView.getRefreshableView();
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
        genderIcon = (ImageView) findViewById(R.id.iv_gender_icon);
        ageView = (TextView) findViewById(R.id.tv_age);
        declarationView = (TextView) findViewById(R.id.tv_declaration);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        warnIcon = (ImageView) findViewById(R.id.iv_dynamic_warn);
        timeView = (TextView) findViewById(R.id.tv_dynamic_time);
        imagesScrollView = (DynamicScrollView) findViewById(R.id.ds_dynamic_imgs);
        imagesScrollView.addImageViews(9);
        contentView = (TextView) findViewById(R.id.tv_dynamic_content);
        likeView = (TextView) findViewById(R.id.tv_dynamic_like);
        commentView = (TextView) findViewById(R.id.tv_dynamic_comment);
        commentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the comment count switches from reply mode back to a plain comment. It
                // also clears any half-typed text and resets the hint.
                isReplying = false;
                CommonUtil.showSoftInput(inputEdit);
                inputEdit.setText("");
                inputEdit.setHint("评论");
            }
        });
        likeLayout = (RelativeLayout) findViewById(R.id.rl_dynamic_like);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_dynamic_share);
        shareLineView = (TextView) findViewById(R.id.tv_share_line);

        if (entity.source == 4) {
            shareLayout.setVisibility(View.GONE);
            shareLineView.setVisibility(View.GONE);
            genderLayout.setVisibility(View.GONE);
            declarationView.setVisibility(View.GONE);
            avatarView.setEnabled(false);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
            shareLineView.setVisibility(View.VISIBLE);
            genderLayout.setVisibility(View.VISIBLE);
            declarationView.setVisibility(View.VISIBLE);
            avatarView.setEnabled(true);
        }

        // The distance label is always hidden, although its text is still set further down.
        distanceView.setVisibility(View.GONE);
        // Only the exact string "1" selects the boy drawables. Null, empty or any other value gets
        // the girl drawables.
        if ("1".equals(entity.feed_user_gender)) {
            genderLayout.setBackgroundResource(R.drawable.icon_boy);
            genderIcon.setImageResource(R.drawable.chioce_smallg_icon);
        } else {
            genderLayout.setBackgroundResource(R.drawable.icon_girl_one);
            genderIcon.setImageResource(R.drawable.chioce_smallb_icon);
        }

        avatarView.setBorderWidth(2);
        // An empty gender is treated as "1" before parsing it to an int for the border color. A
        // non-numeric value would make Integer.valueOf throw NumberFormatException here.
        avatarView.setBorderColor(CommonUtil.getGenderColor(this, Integer.valueOf(StringUtils.isEmpty(entity.feed_user_gender) ? "1" : entity.feed_user_gender)));

        // The avatar is loaded only when a URL is present, so an empty value leaves the view's
        // current image in place.
        if (!StringUtils.isEmpty(entity.feed_user_avatar)) {
            imageLoader.displayImage(entity.feed_user_avatar, avatarView, CommonUtil.getImageOptions(R.drawable.default_header));
        }

        if (entity.source != 4) {
            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserProfileActivity.start(mContext, entity.user_id);
                }
            });
        }
        userNameView.setText(entity.feed_user_name);
        ageView.setText(entity.feed_user_age + "");
        contentView.setText(entity.feed_text);
        timeView.setText(CommonUtil.formatTime(entity.ctime + ""));
        distanceView.setText(CommonUtil.formatDistance(entity.distance));
        warnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CryptolaliaActivity.this, "Newsfeed_Report");
                // The report screen gets 1002 when opened from the default origin 10001, and 1010
                // for any other fromCode.
                if (fromCode == 10001) {
                    ReportActivity.start(CryptolaliaActivity.this, entity.user_id, entity.id + "", 1002);
                } else {
                    ReportActivity.start(CryptolaliaActivity.this, entity.user_id, entity.id + "", 1010);
                }

            }
        });
        if (entity.lauded == 1) {
            likeView.setSelected(true);
        } else {
            likeView.setSelected(false);
        }
        findViewById(R.id.rl_dynamic_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isNetworkAvailable(CryptolaliaActivity.this)) {
                    CommonUtil.showToastRes(CryptolaliaActivity.this, R.string.net_slow_msg);
                } else {
                    // The flag sent is the opposite of the current state: 1 to like an unliked
                    // post, 0 to unlike a liked one.
                    int flag = (getEntity(CryptolaliaActivity.this).lauded == 0) ? 1 : 0;
                    CommonUtil.showProgress(CryptolaliaActivity.this);

                    LoginManager.getInstance().requestLaud(CryptolaliaActivity.this.mContext, String.valueOf(getEntity(CryptolaliaActivity.this).id), flag,
                            new HttpCallback2() {
                                @Override
                                public void onSuccess(Object t) {
                                    CommonUtil.dismissProgress();
                                }

                                @Override
                                public void onResponse(Response<? extends Result> response) {
                                    CommonUtil.dismissProgress();
                                    // Local state flips only after the server accepts. For
                                    // example, lauded 0 with 5 likes becomes lauded 1 with 6 and
                                    // shows "(6)". Unliking a post with 1 like leaves 0, and the
                                    // label becomes empty.
                                    if (response.code == 0) {
                                        if (getEntity(CryptolaliaActivity.this).lauded == 0) {
                                            getEntity(CryptolaliaActivity.this).lauded = 1;
                                            getEntity(CryptolaliaActivity.this).feed_like_count = getEntity(CryptolaliaActivity.this).feed_like_count + 1;
                                            CommonUtil.showToastRes(null, R.string.dynamic_like_sucess);
                                        } else {
                                            getEntity(CryptolaliaActivity.this).lauded = 0;
                                            getEntity(CryptolaliaActivity.this).feed_like_count = getEntity(CryptolaliaActivity.this).feed_like_count - 1;
                                            CommonUtil.showToastRes(null, R.string.dynamic_concel_like_sucess);
                                        }

                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (getEntity(CryptolaliaActivity.this).feed_like_count > 0) {
                                                    likeView.setText("(" + getEntity(CryptolaliaActivity.this).feed_like_count + ")");
                                                } else {
                                                    likeView.setText("");
                                                }
                                                likeView.setSelected(getEntity(CryptolaliaActivity.this).lauded == 1 ? true : false);
                                            }
                                        });
                                    } else {
                                        CommonUtil.showToast(CryptolaliaActivity.this, response.message);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t, int code, String msg) {
                                    CommonUtil.dismissProgress();
                                    // A failure only dismisses the progress and logs the
                                    // throwable's message. The like state and count stay
                                    // unchanged.
                                    Analytics.log(TAG, "zan faile  " + t.getMessage());
                                }
                            });

                }
            }
        });
        findViewById(R.id.rl_dynamic_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CryptolaliaActivity.this, "Newsfeed_Share");
                // Stored before the dialog opens, because shareListener reads it when the share
                // result arrives.
                shareId = entity.id + "";
                ShareDialog.show(CryptolaliaActivity.this, new ShareActionListener() { // 分享操作
                    @Override
                    public void actionChanged(int action) {
                        String thumbUrl = null;
                        // The first thumbnail, if any, serves as the share image. Otherwise null
                        // is passed.
                        if (entity.feed_pids_thumbnail != null && entity.feed_pids_thumbnail.size() > 0) {
                            thumbUrl = entity.feed_pids_thumbnail.get(0);
                        }
                        switch (action) {
                            case 101:
                                // Actions 101, 104, 105 and 106 pass the post text with the share
                                // URL appended to shareTo under different channel numbers, and
                                // report back through shareListener. Actions 102 and 103 take the
                                // shareWeb path instead.
                                ShareManager.getInstance().shareTo(3, CryptolaliaActivity.this, entity.feed_text + entity.share_url, thumbUrl, entity.share_url,
                                        shareListener);
                                break;
                            case 102:
                                // Actions 102 and 103 first store the post id in UserPrefs and
                                // then call shareWeb. They differ only in the boolean passed, and
                                // they do not use shareListener.
                                UserPrefs.getInstance(CryptolaliaActivity.this).setSharedFeedId(entity.id + "");
                                ShareManager.getInstance().shareWeb(CryptolaliaActivity.this, true, entity.feed_text, entity.share_url, thumbUrl);
                                break;
                            case 103:
                                UserPrefs.getInstance(CryptolaliaActivity.this).setSharedFeedId(entity.id + "");
                                ShareManager.getInstance().shareWeb(CryptolaliaActivity.this, false, entity.feed_text, entity.share_url, thumbUrl);
                                break;
                            case 104:
                                ShareManager.getInstance().shareTo(4, CryptolaliaActivity.this, entity.feed_text + entity.share_url, thumbUrl, entity.share_url,
                                        shareListener);
                                break;
                            case 105:
                                ShareManager.getInstance().shareTo(1, CryptolaliaActivity.this, entity.feed_text + entity.share_url, thumbUrl, entity.share_url,
                                        shareListener);
                                break;
                            case 106:
                                ShareManager.getInstance().shareTo(9, CryptolaliaActivity.this, entity.feed_text + entity.share_url, thumbUrl, entity.share_url,
                                        shareListener);
                                break;
                            case 107:
                                // Action 107 sends only the share URL by SMS, and 108 copies the
                                // same URL to the clipboard.
                                CommonUtil.sendSms(CryptolaliaActivity.this, entity.share_url);
                                break;
                            case 108:
                                if (CryptolaliaActivity.this != null) {
                                    copyToClipboard(entity.share_url);
                                }
                                break;
                        }
                    }
                });
            }
        });

        if (!StringUtils.isEmpty(entity.feed_user_purpose) && entity.source != 4) {
            declarationView.setVisibility(View.VISIBLE);
            declarationView.setText(entity.feed_user_purpose);
        } else {
            declarationView.setVisibility(View.GONE);
        }
        if (entity.feed_like_count > 0) {
            likeView.setText("(" + entity.feed_like_count + ")");
        } else {
            likeView.setText("");
        }
        if (entity.feed_comm_count > 0) {
            commentView.setText("(" + entity.feed_comm_count + ")");
        } else {
            commentView.setText("");
        }

        // Thumbnails are shown in the strip, and a tap opens the full-size pictures list at the
        // same index. A negative index is ignored. With no thumbnails the strip is hidden.
        if (entity.feed_pids_thumbnail != null && entity.feed_pids_thumbnail.size() > 0) {
            imagesScrollView.setVisibility(View.VISIBLE);
            imagesScrollView.setImages(entity.feed_pids_thumbnail, new ImageClickListener() { // 先显示缩略图，缩略图点击后显示大图

                @Override
                public void onImageClick(int index) {
                    if (index < 0) {
                        return;
                    }
                    DynamicBigPicActivity.start(CryptolaliaActivity.this, getEntity(CryptolaliaActivity.this).pictures, index, getEntity(CryptolaliaActivity.this).user_id + "",
                            getEntity(CryptolaliaActivity.this).id + "");
                }
            });
        } else {
            imagesScrollView.setVisibility(View.GONE);
        }

        // The base initView runs last, after every view this class needs has been bound and
        // filled.
        super.initView();
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        // The entity extra carries the counters and like state as changed on this screen. It is
        // null when a fetch by id failed before any post was loaded.
        intent.putExtra("entity", entity);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @SuppressLint("NewApi")
    public void copyToClipboard(String text) {
        // Below API 11 nothing is copied and no toast is shown.
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
            CommonUtil.showToast(this, "复制成功");
        }
    }

    private void loadDynamic(String id) {
        DynamicManager.getInstance().requestDynamic(this, id, new HttpCallback2() {

            @Override
            public void onSuccess(Object t) {
                // the raw body comes with every answer: onResponse shows the feed or closes
            }

            @Override
            public void onResponse(Response<? extends Result> response) {
                // Answers that arrive after the activity has started finishing are dropped, so no
                // views are built on a closing screen.
                if (!isFinishing())
                    if (response.code == 0 & response.result != null) {// 请求到动态
                        // The post is the first element of the result list. Message 1001 then runs
                        // initView and loadComments, in that order, because the comment request
                        // reads entity's id and source.
                        entity = (NDynamicEntity) response.result.get(0);
                        handler.sendEmptyMessage(1001);
                    } else {
                        CommonUtil.showToast(mContext, response.message);
                        // A rejected fetch shows the server's message and closes the screen. A
                        // transport failure closes it without a message.
                        finishWithResult();
                    }
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                finishWithResult();
            }
        });
    }

    @Override
    protected void initData() {
        // With a passed-in entity the screen is built at once. Otherwise building waits for
        // loadDynamic's 1001 message.
        if (entity == null) { // 如果传来的实体为空，通过ID请求数据
            loadDynamic(fId);
        } else {
            initView();
            loadComments();
        }
        super.initData();
    }

    final void setupAdapter() {
        // A new adapter is built on every page-one load, because loadComments replaces the
        // comments reference. Notifying the old adapter would not show the new list.
        commentAdapter = new CommentAdapter(this, this, 0, comments);
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonUtil.showSoftInput(inputEdit);
                isReplying = true;
                // The clicked position is reduced by one to index comments, so position 1 selects
                // the first comment.
                replyTarget = (DynamicComment) getComments(CryptolaliaActivity.this).get(position - 1);
                inputEdit.setHint("回复 " + replyTarget.username);
            }
        });
    }

    /**
     * Starts the screen with a post already loaded. No fId is set, so readIntent leaves type at 0
     * and no fetch is made.
     */
    public static void start(Activity activity, NDynamicEntity entity, int fromCode) {
        Intent mIntent = new Intent(activity, CryptolaliaActivity.class);
        mIntent.putExtra("entity", entity);
        mIntent.putExtra("fromCode", fromCode);
        activity.startActivity(mIntent);
    }

    /**
     * Starts the screen with only an id and type. The post is then fetched, and the type picks the
     * title meanwhile.
     */
    public static void startById(Context context, String id, int type) {
        Intent mIntent = new Intent(context, CryptolaliaActivity.class);
        mIntent.putExtra("fId", id);// 动态Id,
        mIntent.putExtra("type", type);// 动态type
        context.startActivity(mIntent);
    }

    final void loadComments() {
        HttpCallback2 callback = new HttpCallback2() {

            @Override
            public void onSuccess(Object t) {
                CommonUtil.dismissProgress();
            }

            @Override
            public void onResponse(Response<? extends Result> response) {
                CommonUtil.dismissProgress();
                if (!isFinishing())
                    if (response == null) {
                        CommonUtil.showToast(CryptolaliaActivity.this, "请求出现问题");
                        endRefresh();
                    } else if (response.code == 0) {
                        if (response.result != null) {
                            ResponseObject obj = (ResponseObject) response;
                            // A have_record of 0 means the server has no further pages. Any other
                            // value leaves pull-up enabled.
                            hasMoreComments = obj.other.have_record != 0;
                            // Page one replaces the list and goes through 1002. Later pages append
                            // and go through 1003. For example, the first load of 20 rows leaves
                            // page at 2, and the next pull-up requests page 2.
                            if (page == 1) {
                                comments = obj.result;
                                handler.sendEmptyMessage(1002);
                            } else {
                                getComments(CryptolaliaActivity.this).addAll(obj.result);
                                handler.sendEmptyMessage(1003);
                            }
                            // Only a successful answer with a result advances the page. Errors and
                            // empty results retry the same page on the next pull.
                            ++page;
                        } else {
                            endRefresh();
                        }
                    } else {
                        CommonUtil.showToast(null, response.message);
                        endRefresh();
                    }
            }

            @Override
            public void onFailure(Throwable t, int code, String msg) {
                CommonUtil.dismissProgress();
                CommonUtil.showToast(null, getString(R.string.hint_net_msg));
                endRefresh();
            }
        };
        // Requests are sent with the post's id and source, the current page and a page size of 20.
        LoginManager.getInstance().requestComments(this, entity.id + "", entity.source, page, 20, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 19003 stores a third-party binding for the current user, built from the returned
        // token data. The expiry is saved as an absolute time in milliseconds: expires_in "7200"
        // adds 7,200,000 to the current time.
        if (requestCode == 19003) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            ThirdResultInfo thirdResultInfo = (ThirdResultInfo) bundle.getSerializable("thirdResult");
            if (thirdResultInfo != null && thirdResultInfo != null) {
                // 绑定到豆瓣
                UserBind douban = new UserBind();
                douban.access_token = thirdResultInfo.access_token;
                douban.expires_time = String.valueOf(Integer.valueOf(thirdResultInfo.expires_in).intValue() * 1000L + System.currentTimeMillis());
                douban.token = thirdResultInfo.uId;
                douban.userId = UserPrefs.getInstance(this).getUserId();
                // The binding is tagged with the DOUBAN source value before DBAdapter stores it.
                douban.source = ResumeStyle.DOUBAN.getValue();
                DBAdapter.instance(this).addThirdBind(douban);
            }
        } else if (requestCode == 3001) {
            // Result 3001 with isDel set passes the deletion on. It copies isDel into this
            // screen's own intent, returns it with result code 3001 and finishes.
            if (data == null)
                return;
            boolean isDel = data.getBooleanExtra("isDel", false);
            if (isDel) {
                Intent intent = getIntent();
                intent.putExtra("isDel", isDel);
                setResult(3001, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posted through runOnUiThread so the refresh indicator is completed on the main thread,
     * whichever thread delivers the callback.
     */
    private void endRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Fetches whatever page is stored in page. The handler or endRefresh completes the refresh in
     * every outcome of loadComments.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadComments();
    }

}
