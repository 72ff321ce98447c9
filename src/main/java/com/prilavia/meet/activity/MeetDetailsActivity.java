/*
 * Loads one meet by the id passed in its intent and fills the header, the list of who joined, and
 * the comment list. Actions such as join, report, comment, disband, quit and share each show a
 * loading indicator and call MeetApi with a callback class; those callbacks reach back into this
 * activity through its static accessors and package-private fields. meetDetail stays null until
 * the first load answers, and the title menu does nothing before then. finish() always returns
 * RESULT_OK, carrying dissolved and the current meetDetail.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.model.MeetCommentList;
import com.prilavia.meet.model.MeetDetail;
import com.prilavia.meet.model.MeetInfo;
import com.prilavia.meet.model.SimpleUserInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionSheetListener;
import unnamed.CommonUtil;
import unnamed.MeetApi;
import unnamed.ShareManager;
import unnamed.UserPrefs;
import unnamed.ViewUtils;

/**
 * A meet's details: the publisher (follow, profile), time, place, voice intro, who joined, and
 * the comments with replies. The title bar's menu is the owner's (edit, disband, disband with the
 * chat group), a member's (share, quit) or a visitor's (share). Its listeners and answers are the
 * MeetDetailsActivity$N classes; this class declares no anonymous classes, which javac would
 * number like them. The meet goes back to the list that opened it (request 2000): removed once
 * disbanded, else as it is now.
 */
public class MeetDetailsActivity extends BActivity implements ActionSheetListener {
    /**
     * Null until the first getMeetDetail answer arrives. The title menu, isOwner and the refresh
     * methods all read it.
     */
    MeetDetail meetDetail;
    MeetDetail originalDetail;
    /**
     * Shared with CommentAdapter, which reads this same list, so the list must be changed and then
     * the adapter notified.
     */
    List<MeetCommentList> comments = new ArrayList<MeetCommentList>();
    CommentAdapter commentAdapter;
    /**
     * replyUserId is sent with the next comment and cleared once that comment is sent; a null
     * value makes the comment top-level.
     */
    String replyUserId, replyUsername;
    ImageView playIcon;
    AnimationDrawable playAnimation;
    View contentLayout, loadingView;
    /**
     * Returned as "isDelete" by finish(); it starts false.
     */
    boolean dissolved;
    /**
     * Checked and cleared in onRestart, so the meet is reloaded only once after returning from the
     * edit screen.
     */
    boolean editing;
    private boolean commentsLoading;
    private long meetId;
    private ViewGroup commentContainer;
    private ListView commentList;
    private EditText commentEdit;
    private TextView userText, titleText, infoText, attentionText, joinText;

    /** flag 1: just published (from IssueEat/IssuePlay), 0: from a list. */
    public static void start(Context context, MeetInfo meet, int flag) {
        // Only the meet id is passed, not the whole MeetInfo; the screen loads everything else
        // itself.
        Intent intent = new Intent(context, MeetDetailsActivity.class);
        intent.putExtra("meetId", meet.meetId);
        intent.putExtra("flag", flag);
        // Only an Activity can receive a result, so request 2000 is used only then. Any other
        // context starts a new task and gets no result back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 2000);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Static accessors let the separate listener classes reach the private fields of a given host.
     */
    static List<MeetCommentList> getComments(MeetDetailsActivity host) {
        return host.comments;
    }

    static ViewGroup getCommentContainer(MeetDetailsActivity host) {
        return host.commentContainer;
    }

    /**
     * Shows either the loading view or the content, never both at once.
     */
    static void setCommentsLoading(MeetDetailsActivity host, boolean loading) {
        host.commentsLoading = loading;
        host.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        host.contentLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    static MeetDetail getOriginalDetail(MeetDetailsActivity host) {
        return host.originalDetail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.meet_details_activity;
    }

    @Override
    protected String getLeftTitle() {
        return "友约";
    }

    @Override
    protected String getCenterTitle() {
        return "活动详情";
    }

    @Override
    protected int getRightIcon2() {
        return R.drawable.icon_title_more;
    }

    @Override
    protected void initViews() {
        loadingView = findViewById(R.id.tv_loading);
        contentLayout = findViewById(R.id.ll_content);
        commentContainer = (LinearLayout) findViewById(R.id.ll_extras);
        userText = (TextView) findViewById(R.id.tv_meet_user);
        titleText = (TextView) findViewById(R.id.tv_meet_title);
        infoText = (TextView) findViewById(R.id.tv_meet_info);
        attentionText = (TextView) findViewById(R.id.tv_attention);
        joinText = (TextView) findViewById(R.id.tv_join);
        playIcon = (ImageView) findViewById(R.id.iv_play);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        commentList = (ListView) findViewById(R.id.lv_comments);
        TextView header = new TextView(this);
        header.setText("评论");
        // The header is not selectable and takes list position 0, so in item clicks position n
        // means comment n - 1. For example, a tap on position 1 is comments.get(0). On older
        // Android versions a header must be added before setAdapter, so this order must stay.
        commentList.addHeaderView(header, null, false);
        commentAdapter = new CommentAdapter(this);
        commentList.setAdapter(commentAdapter);
    }

    @Override
    protected void bindListeners() {
        commentList.setOnItemClickListener(new MeetDetailsActivity$15(this));
        loadingView.setOnClickListener(new MeetDetailsActivity$16(this));
        playIcon.setOnClickListener(new MeetDetailsActivity$17(this));
        attentionText.setOnClickListener(new MeetDetailsActivity$18(this));
        findViewById(R.id.iv_avatar).setOnClickListener(new MeetDetailsActivity$19(this));
        joinText.setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // With no "meetId" extra the id is 0, and that 0 is what is requested.
        meetId = getIntent().getLongExtra("meetId", 0);
        loadMeetDetail();
    }

    /** Loads the meet anew, the loading view showing until it comes ($20). */
    void loadMeetDetail() {
        CommonUtil.showLoading(this);
        // The loading indicator is shown here and is expected to be dismissed by the callback.
        MeetApi.getInstance().getMeetDetail(this, String.valueOf(meetId), new MeetDetailsActivity$20(this));
    }

    /** Back from the edit screen ($7): the meet is loaded again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (editing) {
            editing = false;
            loadMeetDetail();
        }
    }

    /**
     * Requires meetDetail to be non-null. isAttention 1 shows "取消关注" (unfollow), and any other
     * value shows "关注" (follow).
     */
    void refreshDetailView() {
        userText.setText(meetDetail.userName);
        titleText.setText(meetDetail.title);
        infoText.setText(CommonUtil.formatTime(meetDetail.meetTime) + "  " + meetDetail.address + "\n"
                + meetDetail.meetDescription);
        attentionText.setText(meetDetail.isAttention == 1 ? "取消关注" : "关注");
        // The play icon is hidden when the meet has no voice path.
        playIcon.setVisibility(CommonUtil.isEmpty(meetDetail.voicePath) ? View.GONE : View.VISIBLE);
    }

    void loadComments() {
        MeetApi.getInstance().getComments(this, String.valueOf(meetId), new MeetDetailsActivity$2(this));
    }

    /** Join is offered to those who are neither the owner nor in the meet. */
    void setupActionButtons() {
        // For example, the owner, or a user whose isJoin is 1, does not see the join button.
        joinText.setVisibility(isOwner() || meetDetail.isJoin == 1 ? View.GONE : View.VISIBLE);
    }

    /** Who joined: the address-book friends and the others. */
    void loadMeetExtras() {
        // Rebuilds the container from scratch, so calling it again does not add the names twice.
        // Address-book users are listed before the other users.
        commentsLoading = false;
        commentContainer.removeAllViews();
        if (meetDetail.phoneUser != null) {
            for (MeetDetail.PUser user : meetDetail.phoneUser) {
                addExtra(user.name);
            }
        }
        if (meetDetail.jianjianUser != null) {
            for (SimpleUserInfo user : meetDetail.jianjianUser) {
                addExtra(user.userName);
            }
        }
    }

    private void addExtra(String name) {
        TextView text = new TextView(this);
        text.setText(name);
        commentContainer.addView(text);
    }

    void refreshJoinState() {
        // Fetches the meet again with the same callback as loadMeetDetail, but without showing the
        // loading indicator.
        MeetApi.getInstance().getMeetDetail(this, String.valueOf(meetId), new MeetDetailsActivity$20(this));
    }

    void disbandActivity() {
        CommonUtil.showLoading(this);
        // The third argument chooses whether the chat group is disbanded too: false here, true in
        // disbandActivityAndGroup. Each variant has its own callback.
        MeetApi.getInstance().dismissMeet(this, String.valueOf(meetId), false, new MeetDetailsActivity$21(this));
    }

    void disbandActivityAndGroup() {
        CommonUtil.showLoading(this);
        MeetApi.getInstance().dismissMeet(this, String.valueOf(meetId), true, new MeetDetailsActivity$3(this));
    }

    void exitActivity() {
        CommonUtil.showLoading(this);
        MeetApi.getInstance().quitMeet(this, String.valueOf(meetId), new MeetDetailsActivity$6(this));
    }

    /** The share targets; the pick comes to onItemSelected. */
    void showShareDialog() {
        ViewUtils.showActionSheet(this, new String[]{"QQ空间", "新浪微博"}, this);
    }

    void showReplyInput() {
        commentEdit.setHint("回复" + replyUsername);
        ViewUtils.showSoftInput(commentEdit);
    }

    private boolean isOwner() {
        // With no stored user id this comparison fails, and the user is treated as a visitor.
        return meetDetail.userId == UserPrefs.getUserId(this);
    }

    @Override
    public void onItemSelected(int index, String label) {
        // Index 0, "QQ空间", is share type 1, and index 1, "新浪微博", is type 3. The order of the array
        // in showShareDialog must match these indexes.
        ShareManager.getInstance().share(index == 0 ? 1 : 3, this, meetDetail.title, null, meetDetail.shareUrl,
                new MeetDetailsActivity$14(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.iv_title_right2:
                // Before the meet has loaded, the menu is not shown, because which menu to show
                // depends on meetDetail.
                if (meetDetail == null) {
                    break;
                }
                if (isOwner()) {
                    ViewUtils.showActionSheet(this, new String[]{"编辑", "解散活动", "解散活动和讨论组"},
                            new MeetDetailsActivity$7(this));
                } else if (meetDetail.isJoin == 1) {
                    ViewUtils.showActionSheet(this, new String[]{"分享", "退出活动"}, new MeetDetailsActivity$8(this));
                } else {
                    ViewUtils.showActionSheet(this, new String[]{"分享"}, new MeetDetailsActivity$9(this));
                }
                break;
            case R.id.tv_join:
                CommonUtil.showLoading(this);
                MeetApi.getInstance().joinMeet(this, String.valueOf(meetId), new MeetDetailsActivity$5(this));
                break;
            case R.id.tv_share:
                showShareDialog();
                break;
            case R.id.tv_report:
                CommonUtil.showLoading(this);
                MeetApi.getInstance().reportMeet(this, String.valueOf(meetId), new MeetDetailsActivity$4(this));
                break;
            case R.id.tv_send:
                String text = commentEdit.getText().toString().trim();
                // Text that is empty after trimming is ignored. Otherwise the comment is sent with
                // the answer going to the $2 callback, which also handles loadComments.
                if (text.length() > 0) {
                    MeetApi.getInstance().addComment(this, String.valueOf(meetId), text, replyUserId,
                            new MeetDetailsActivity$2(this));
                    // The input is reset at once, before the server answers, so a failed send
                    // loses the typed text.
                    commentEdit.setText("");
                    commentEdit.setHint("说点什么");
                    // Clearing the reply target makes the next comment top-level until a reply is
                    // chosen again.
                    replyUserId = null;
                }
                break;
        }
    }

    /** Back to the list that opened it: removed once disbanded, else the meet as it is now. */
    @Override
    public void finish() {
        Intent data = new Intent();
        // Sent on every exit, including a plain back. If the meet never loaded, "meetInfo" is
        // null.
        data.putExtra("isDelete", dissolved);
        data.putExtra("meetInfo", meetDetail);
        setResult(RESULT_OK, data);
        super.finish();
    }

    /** The comments, each as its writer, whom it answers, and its text. */
    static class CommentAdapter extends BaseAdapter {
        /**
         * Reads comments directly from the host, so it always shows the host's current list.
         */
        private final MeetDetailsActivity host;

        CommentAdapter(MeetDetailsActivity host) {
            this.host = host;
        }

        @Override
        public int getCount() {
            // Returns 0 when the list is null, so an adapter set before any load shows nothing.
            return host.comments == null ? 0 : host.comments.size();
        }

        @Override
        public Object getItem(int position) {
            return host.comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a plain TextView, so a recycled convertView can be cast and reused.
            TextView text = convertView != null ? (TextView) convertView : new TextView(host);
            MeetCommentList c = host.comments.get(position);
            // For example, user A replying to B (reply_uid 5) with "hi" gives "A 回复 B: hi", and
            // with reply_uid 0 it gives "A: hi".
            text.setText(c.username + (c.reply_uid != 0 ? " 回复 " + c.reply_username : "") + ": " + c.text);
            return text;
        }
    }
}
