/*
 * Shows one community post with its likers, its hot and newest comments, and actions to vote,
 * like, share, comment, copy, report or delete. initData either takes the post from the intent or
 * fetches it, then netAgreelist, netNewComment and netRedComment fill the liker avatars and the
 * two comment adapters. updateDetailData redraws the whole header from communityListInfo and
 * rebinds its listeners each time that object changes, so every action that alters the post ends
 * by calling it. The header is inflated once and added as a header of the newest-comment ListView,
 * so one list scrolls the whole page, and the hot comments sit in a nested list inside that
 * header. showBottom and hideBottom animate the floating bottom buttons in and out, and finish
 * returns the latest post to the caller unless a delete has already set the DELETE result.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.HttpManager.OnHttpListener;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.AgreelistInfo;
import com.prilavia.meet.model.CommentsInfo;
import com.prilavia.meet.model.CommunityListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.TalkMedia;
import com.prilavia.meet.request.CommunityDetailsRequest;
import com.prilavia.meet.request.CommunityPraiseRequest;
import com.prilavia.meet.request.GetCommentRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.TalkAgreelistRequest;
import com.prilavia.meet.request.TalkCommentRequest;
import com.prilavia.meet.request.TalkDelcommentRequest;
import com.prilavia.meet.request.TalkDeltalkRequest;
import com.prilavia.meet.request.TalkEditcount;
import com.prilavia.meet.request.TalkVoteRequest;
import com.prilavia.meet.request.TalkreprotRequest;
import com.prilavia.meet.share.bean.QQBean;
import com.prilavia.meet.share.bean.WBBean;
import com.prilavia.meet.share.bean.WXBen;
import com.prilavia.meet.share.utils.ShareUtils;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.DialogUtils.OnCommentListener;
import com.prilavia.meet.utils.DialogUtils.OnItemListener;
import com.prilavia.meet.utils.DialogUtils.OnShareListener;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.AniProgressBar;
import com.prilavia.meet.views.RefreshLayout;
import com.prilavia.meet.views.RefreshLayout.OnLoadListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on BaseActivity through its getLayoutId, initView, initData and listener hooks; mContext
 * and imageLoader used throughout come from that base. All screen state is held in the fields
 * below and shared by the network callbacks, the delayed Handlers and the adapters, so any change
 * to a field is seen by every later redraw.
 */
public class CommunityDetail1Activity extends BaseActivity {

    /**
     * Result code sent from finish while the post still exists, carrying the latest
     * communityListInfo so the caller can replace its own copy of the post.
     */
    public static final int UPDATE = 2002;
    /**
     * Result code set after a successful topic delete. communityListInfo is nulled before finish
     * runs, so the overridden finish does not overwrite this code with UPDATE.
     */
    public static final int DELETE = 2003;
    /**
     * Header view inflated from item_community_like in initView. Most widgets below are looked up
     * inside it rather than in the activity layout, and it is added to lv_list as a header so it
     * scrolls together with the comments.
     */
    private View contenView;
    /**
     * Four liker avatar slots. updateAgreelist decides which are visible and loads their images,
     * and the clicks bound in listener pass the matching liker's userId to OtherActivity.
     */
    private ImageView civ_avatar_like1;
    private ImageView civ_avatar_like2;
    private ImageView civ_avatar_like3;
    private ImageView civ_avatar_like4;
    private TextView tv_like_number;
    private TextView tv_create_time;
    private TextView tv_persion_number;
    /**
     * One row per vote option. Depending on the option count, the first two, three or all four
     * rows are shown, and the rest are hidden.
     */
    private View rl_vote_1;
    private View rl_vote_2;
    private View rl_vote_3;
    private View rl_vote_4;
    private TextView tv_vote_1;
    private TextView tv_vote_2;
    private TextView tv_vote_3;
    private TextView tv_vote_4;
    /**
     * Tappable overlays on the option rows. They are visible only while the user has not voted,
     * and each one's click sends the vote for its own option.
     */
    private View view_vote_1;
    private View view_vote_2;
    private View view_vote_3;
    private View view_vote_4;
    /**
     * Result bars. The redraw sets them with setSuperProgress from each option's result percentage
     * once a vote exists, and resets them to 0 otherwise.
     */
    private AniProgressBar progress_vote_1;
    private AniProgressBar progress_vote_2;
    private AniProgressBar progress_vote_3;
    private AniProgressBar progress_vote_4;
    private ImageView civ_avatar;
    private TextView tv_name;
    private TextView tv_content;
    private ImageView iv_image;
    private View rl_image;
    private TextView tv_bottom_common;
    private ListView list_red;
    private ListView lv_list; // 新评论列表
    private CommentAdapter redAdapter; // 热评
    private CommentAdapter newAdapter; // 最新
    private TextView tv_bottom_common_vote;
    /**
     * Bottom bar for image and video posts. ll_bottom_vote replaces it for vote posts, and
     * updateDetailData toggles the two so only one is visible.
     */
    private View ll_bottom;
    private View ll_bottom_vote;
    private View ll_bottom_share_vote;
    private View ll_progress;
    /**
     * These bottom buttons are found in the activity layout, not in the header. They therefore
     * stay on screen while the list scrolls, and showBottom and hideBottom slide them in and out.
     */
    private ImageView iv_bottom_back;
    private ImageView iv_bottom_like_bg;
    private ImageView iv_bottom_like;
    private ImageView iv_bottom_share;
    private ImageView iv_bottom_comment;
    /**
     * Swipe layout wrapping lv_list. Its spinner is switched on in initView and switched off by
     * the detail reply or the newest-comment reply, whichever stops it first.
     */
    private RefreshLayout myRefreshListView;
    private View pb_red;
    private View pb_new;
    private TextView tv_no_data;
    private ImageView iv_icon_red;
    private ImageView iv_icon_new;
    private TextView tv_zixun;
    private ImageView iv_consultant;
    private View ll_play;
    private ImageView iv_play;
    private TextView tv_play_look;
    private TextView tv_play_time;
    /**
     * Set from the tapped row's adapter just before a comment popup opens. The delete callbacks
     * read it to remove the item from the hot list or the newest list, whichever the row came
     * from.
     */
    private boolean clickIsHot = false;

    /**
     * Post id taken from the intent or from the passed info object. Every request made by this
     * page uses it.
     */
    private String talkId;
    /**
     * Starts as an empty object so header code can read its fields before the detail arrives. It
     * is replaced by netDetail and by vote replies, and set to null after a delete.
     */
    private CommunityListInfo communityListInfo = new CommunityListInfo();
    /**
     * Current page of newest comments. It is reset to 1 on refresh, increased on load-more, and
     * stepped back by one when a later page fails to load.
     */
    public int page = 1;
    private TextView tv_tags;
    private ImageView iv_heat;

    /**
     * Replaced by the server's list on page 1 and appended to on later pages. The adapter reads
     * this field on every call, so it follows a reassignment as soon as it is notified.
     */
    public List<CommentsInfo> newCommentInfo = new ArrayList<CommentsInfo>(); // 最新

    /**
     * Hot comments. Each netRedComment reply replaces the whole list.
     */
    public List<CommentsInfo> redCommentInfo = new ArrayList<CommentsInfo>(); // 热点
    /**
     * Stays null until the first liker reply arrives. The avatar click handlers index into it by
     * slot.
     */
    private List<AgreelistInfo> agreelistInfos;
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * Reply target sent with the bottom comment box. It is cleared after a successful post, so the
     * next comment goes out without it.
     */
    public String replyId = "";
    /**
     * The service is fetched again on each copy action; these fields only keep the last service
     * and clip used by the post or a comment.
     */
    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * First visible row recorded at the last direction change during a drag. onScroll compares
     * against it to decide which way the list moved.
     */
    private int lastVisibleItemPosition = 0;

    /**
     * Layout for the activity itself, which holds lv_list, the swipe layout and the bottom
     * buttons. The header comes from item_community_like instead.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_detail1;
    }

    /**
     * Resolves the post id, then starts the three list loads. When the intent carried a full info
     * object whose talkId is set, the detail request is skipped because the header was already
     * drawn from that object. With only a talkId, the empty starting object has no talkId, so
     * netDetail runs.
     */
    @Override
    public void initData() {
        super.initData();
        // Records an analytics event each time this page opens.
        MobclickAgent.onEvent(UUApp.instance, "A1_topic_detail_enter");
        talkId = getIntent().getStringExtra("talkId");
        // Without a talkId the caller passed the whole info, so the header is drawn at once from
        // it. A missing extra leaves the info null, and the check below closes the page.
        if (Utils.isEmpty(talkId)) {
            communityListInfo = (CommunityListInfo) getIntent().getSerializableExtra("communityListInfo");
            if (communityListInfo != null) {
                talkId = communityListInfo.talkId;
                updateDetailData();
            }
        }

        // Both a missing id and a missing object mean there is nothing to show, so the page closes
        // with a toast.
        if (Utils.isEmpty(talkId) && communityListInfo == null) {
            Utils.showToast("话题不存在");
            finish();
        } else {
            // The share helpers are initialised here, before any share button can be tapped.
            ShareUtils.getInstance().shareInit(mContext);
            if (Utils.isEmpty(communityListInfo.talkId))
                netDetail();
            // netAgreelist delays its own request. The two comment loads go out at once, and each
            // callback updates only its own list and section icon.
            netAgreelist();
            netNewComment();
            netRedComment();
        }
    }

    /**
     * Fetches the full post and redraws the header. On a success code the reply replaces
     * communityListInfo; any other code shows the server message and closes the page. A network
     * failure keeps the current object and only stops the spinner and brings the bottom buttons
     * back.
     */
    public void netDetail() {
        HttpManager.getInstance().get(new CommunityDetailsRequest(mContext, talkId), new OnHttpListener() {

            @Override
            public void onSuccess(int code, ResponseObject<Result> result) {
                super.onSuccess(code, result);
                myRefreshListView.setRefreshing(false);
                if (result.code == HttpCode.SUCCESS) {
                    communityListInfo = (CommunityListInfo) result.result;
                    updateDetailData();
                    // Posts with istalk 0 get the vote layout and have no like action, so both
                    // like images are hidden right after the redraw.
                    switch (communityListInfo.istalk) {
                        case 0:
                            iv_bottom_like_bg.setVisibility(View.GONE);
                            iv_bottom_like.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    Utils.showToast(result.message);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                myRefreshListView.setRefreshing(false);
                showBottom();
            }

        });

    }

    /**
     * Loads the likers 2000 ms after the call through a one-shot Handler, then passes the list to
     * updateAgreelist. The request passes "1" and "4", and the header has four avatar slots.
     * Failures are ignored, so the previous avatars stay on screen.
     */
    public void netAgreelist() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                HttpManager.getInstance().get(new TalkAgreelistRequest(mContext, talkId, "1", "4"), new OnHttpListener() {

                    @Override
                    public void onSuccess(int code, ResponseList<? extends Result> results) {
                        super.onSuccess(code, results);
                        if (results.code == HttpCode.SUCCESS) {
                            // Kept in the field so the avatar click handlers read the same list
                            // that was drawn.
                            agreelistInfos = (List<AgreelistInfo>) results.result;
                            updateAgreelist();
                        } else {
                            Utils.showToast(results.message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                    }

                });
            }

        }.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Makes one avatar visible per liker, up to four, and hides the avatars past the list's size.
     * Sizes above four match no case, so the avatars keep their previous state.
     */
    public void updateAgreelist() {
        if (agreelistInfos != null) {
            // The cascade hides every slot at or beyond the list size. For example, size 2 hides
            // slots 3 and 4, and the switch below then shows slots 1 and 2.
            if (agreelistInfos.size() < 4) civ_avatar_like4.setVisibility(View.GONE);
            if (agreelistInfos.size() < 3) civ_avatar_like3.setVisibility(View.GONE);
            if (agreelistInfos.size() < 2) civ_avatar_like2.setVisibility(View.GONE);
            if (agreelistInfos.size() < 1) civ_avatar_like1.setVisibility(View.GONE);
            // Each case shows as many slots as there are likers and loads avatar i from element i,
            // with icon_avatar_def passed through Utils.getImageOps as the placeholder.
            switch (agreelistInfos.size()) {
                case 0:

                    break;
                case 1:
                    civ_avatar_like1.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(agreelistInfos.get(0).avatarUrl, civ_avatar_like1, Utils.getImageOps(R.drawable.icon_avatar_def));
                    break;
                case 2:
                    civ_avatar_like1.setVisibility(View.VISIBLE);
                    civ_avatar_like2.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(agreelistInfos.get(0).avatarUrl, civ_avatar_like1, Utils.getImageOps(R.drawable.icon_avatar_def));
                    imageLoader.displayImage(agreelistInfos.get(1).avatarUrl, civ_avatar_like2, Utils.getImageOps(R.drawable.icon_avatar_def));
                    break;
                case 3:
                    civ_avatar_like1.setVisibility(View.VISIBLE);
                    civ_avatar_like2.setVisibility(View.VISIBLE);
                    civ_avatar_like3.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(agreelistInfos.get(0).avatarUrl, civ_avatar_like1, Utils.getImageOps(R.drawable.icon_avatar_def));
                    imageLoader.displayImage(agreelistInfos.get(1).avatarUrl, civ_avatar_like2, Utils.getImageOps(R.drawable.icon_avatar_def));
                    imageLoader.displayImage(agreelistInfos.get(2).avatarUrl, civ_avatar_like3, Utils.getImageOps(R.drawable.icon_avatar_def));
                    break;
                case 4:
                    civ_avatar_like1.setVisibility(View.VISIBLE);
                    civ_avatar_like2.setVisibility(View.VISIBLE);
                    civ_avatar_like3.setVisibility(View.VISIBLE);
                    civ_avatar_like4.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(agreelistInfos.get(0).avatarUrl, civ_avatar_like1, Utils.getImageOps(R.drawable.icon_avatar_def));
                    imageLoader.displayImage(agreelistInfos.get(1).avatarUrl, civ_avatar_like2, Utils.getImageOps(R.drawable.icon_avatar_def));
                    imageLoader.displayImage(agreelistInfos.get(2).avatarUrl, civ_avatar_like3, Utils.getImageOps(R.drawable.icon_avatar_def));
                    imageLoader.displayImage(agreelistInfos.get(3).avatarUrl, civ_avatar_like4, Utils.getImageOps(R.drawable.icon_avatar_def));
                    break;
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Redraws the whole header from communityListInfo and rebinds every header listener. It runs
     * after the detail loads and after votes, likes, comments and deletes, and setOnClickListener
     * replaces rather than adds, so repeated calls leave one listener per view. The switch on
     * istalk picks the vote (0), image (1) or video (2) layout; any other value draws only the
     * shared parts after the switch.
     */
    public void updateDetailData() {
        // The bottom buttons are brought in on every redraw. showBottom does nothing while they
        // are already shown.
        showBottom();
        switch (communityListInfo.istalk) {

            case 0: // 投票
                // Vote posts swap the regular bottom bar for the vote bar and show the option
                // block in place of the image.
                ll_bottom.setVisibility(View.GONE);
                ll_bottom_vote.setVisibility(View.VISIBLE);
                ll_progress.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                // Hides the like images after 1000 ms. That is later than any bottom-button step
                // queued by showBottom or hideBottom (500 to 800 ms), so they end hidden even if
                // an entrance was pending. clearAnimation stops any running view animation first.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        iv_bottom_like_bg.clearAnimation();
                        iv_bottom_like.clearAnimation();
                        iv_bottom_like_bg.setVisibility(View.GONE);
                        iv_bottom_like.setVisibility(View.GONE);
                        super.handleMessage(msg);
                    }

                }.sendEmptyMessageDelayed(0, 1000);
                // Voter count and the vote bar's comment count. A zero comment count hides the
                // badge entirely.
                tv_persion_number.setText("投票人数" + communityListInfo.usernum + "人");
                tv_bottom_common_vote.setText(communityListInfo.commentedTimes + "");
                if (communityListInfo.commentedTimes == 0) {
                    tv_bottom_common_vote.setVisibility(View.GONE);
                } else {
                    tv_bottom_common_vote.setVisibility(View.VISIBLE);
                }

                // talkvote_statu 0 means the user has not voted. The overlays are shown so an
                // option can be tapped, the bars stay empty, and each option is lettered A to D.
                // Any other value is the voteId the user picked, which the loop further down uses
                // to highlight a bar.
                if (communityListInfo.talkvote_statu == 0) {
                    view_vote_1.setVisibility(View.VISIBLE);
                    view_vote_2.setVisibility(View.VISIBLE);
                    view_vote_3.setVisibility(View.VISIBLE);
                    view_vote_4.setVisibility(View.VISIBLE);
                    progress_vote_1.setSuperProgress(0);
                    progress_vote_2.setSuperProgress(0);
                    progress_vote_3.setSuperProgress(0);
                    progress_vote_4.setSuperProgress(0);
                    // Only 0, 3 and 4 options have their own case. The default covers 2 and more
                    // than 4 options and shows just the first two rows; a single option fails its
                    // size check and leaves the rows as they were.
                    switch (communityListInfo.talkVote.size()) {
                        case 0:
                            rl_vote_1.setVisibility(View.GONE);
                            rl_vote_2.setVisibility(View.GONE);
                            rl_vote_3.setVisibility(View.GONE);
                            rl_vote_4.setVisibility(View.GONE);
                            break;
                        case 3:
                            rl_vote_1.setVisibility(View.VISIBLE);
                            rl_vote_2.setVisibility(View.VISIBLE);
                            rl_vote_3.setVisibility(View.VISIBLE);
                            // Letters are prefixed only in the not-voted state. The voted branch
                            // shows each question followed by its percentage instead.
                            tv_vote_1.setText("A." + communityListInfo.talkVote.get(0).question);
                            tv_vote_2.setText("B." + communityListInfo.talkVote.get(1).question);
                            tv_vote_3.setText("C." + communityListInfo.talkVote.get(2).question);
                            break;
                        case 4:
                            rl_vote_1.setVisibility(View.VISIBLE);
                            rl_vote_2.setVisibility(View.VISIBLE);
                            rl_vote_3.setVisibility(View.VISIBLE);
                            rl_vote_4.setVisibility(View.VISIBLE);
                            tv_vote_1.setText("A." + communityListInfo.talkVote.get(0).question);
                            tv_vote_2.setText("B." + communityListInfo.talkVote.get(1).question);
                            tv_vote_3.setText("C." + communityListInfo.talkVote.get(2).question);
                            tv_vote_4.setText("D." + communityListInfo.talkVote.get(3).question);
                            break;
                        default:
                            if (communityListInfo.talkVote.size() >= 2) {
                                rl_vote_1.setVisibility(View.VISIBLE);
                                rl_vote_2.setVisibility(View.VISIBLE);
                                tv_vote_1.setText("A." + communityListInfo.talkVote.get(0).question);
                                tv_vote_2.setText("B." + communityListInfo.talkVote.get(1).question);
                                rl_vote_3.setVisibility(View.GONE);
                                rl_vote_4.setVisibility(View.GONE);
                            }
                            break;

                    }
                } else {
                    // Voted state: the overlays go away so the rows can no longer be tapped. Each
                    // shown row displays its question and percentage, and its bar is set to that
                    // percentage.
                    view_vote_1.setVisibility(View.GONE);
                    view_vote_2.setVisibility(View.GONE);
                    view_vote_3.setVisibility(View.GONE);
                    view_vote_4.setVisibility(View.GONE);
                    progress_vote_1.setSuperProgress(0);
                    progress_vote_2.setSuperProgress(0);
                    progress_vote_3.setSuperProgress(0);
                    progress_vote_4.setSuperProgress(0);
                    // Same option-count cases as the not-voted branch. Each row that is shown gets
                    // its percentage text and its bar value.
                    switch (communityListInfo.talkVote.size()) {
                        case 0:
                            rl_vote_1.setVisibility(View.GONE);
                            rl_vote_2.setVisibility(View.GONE);
                            rl_vote_3.setVisibility(View.GONE);
                            rl_vote_4.setVisibility(View.GONE);
                            break;
                        case 3:
                            rl_vote_1.setVisibility(View.VISIBLE);
                            rl_vote_2.setVisibility(View.VISIBLE);
                            rl_vote_3.setVisibility(View.VISIBLE);
                            // For a question "Yes" with result 62, the row reads "Yes 62%" and its
                            // bar is set to 62.
                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                            tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                            progress_vote_1.setSuperProgress(communityListInfo.talkVote.get(0).result);
                            progress_vote_2.setSuperProgress(communityListInfo.talkVote.get(1).result);
                            progress_vote_3.setSuperProgress(communityListInfo.talkVote.get(2).result);
                            break;
                        case 4:
                            rl_vote_1.setVisibility(View.VISIBLE);
                            rl_vote_2.setVisibility(View.VISIBLE);
                            rl_vote_3.setVisibility(View.VISIBLE);
                            rl_vote_4.setVisibility(View.VISIBLE);
                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                            tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                            tv_vote_4.setText(communityListInfo.talkVote.get(3).question + " " + communityListInfo.talkVote.get(3).result + "%");
                            progress_vote_1.setSuperProgress(communityListInfo.talkVote.get(0).result);
                            progress_vote_2.setSuperProgress(communityListInfo.talkVote.get(1).result);
                            progress_vote_3.setSuperProgress(communityListInfo.talkVote.get(2).result);
                            progress_vote_4.setSuperProgress(communityListInfo.talkVote.get(3).result);
                            break;
                        default:
                            rl_vote_1.setVisibility(View.VISIBLE);
                            rl_vote_2.setVisibility(View.VISIBLE);
                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                            progress_vote_1.setSuperProgress(communityListInfo.talkVote.get(0).result);
                            progress_vote_2.setSuperProgress(communityListInfo.talkVote.get(1).result);
                            rl_vote_3.setVisibility(View.GONE);
                            rl_vote_4.setVisibility(View.GONE);
                            break;

                    }
                    // Marks the chosen option: the row whose voteId equals talkvote_statu gets
                    // progressbar_color, and the other three get progressbar_color_n. For example,
                    // voteIds 11, 12 and 13 with talkvote_statu 12 match at i = 1, so only bar 2
                    // is highlighted. If nothing matches, the drawables stay as they were.
                    for (int i = 0; i < communityListInfo.talkVote.size(); i++) {
                        if (communityListInfo.talkvote_statu == communityListInfo.talkVote.get(i).voteId) {
                            switch (i) {
                                case 0:
                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    break;
                                case 1:
                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    break;
                                case 2:
                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    break;
                                case 3:
                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                    break;

                            }
                        }
                    }
                }

                // Each overlay sends a vote for its option's voteId together with the post's
                // talkId. The four handlers differ only in the option index, 0 to 3.
                view_vote_1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A progress dialog is shown before the vote request goes out.
                        DialogUtils.showDialog(mContext);
                        HttpManager.getInstance().get(new TalkVoteRequest(mContext, communityListInfo.talkVote.get(0).voteId + "", communityListInfo.talkId), new OnHttpListener() {

                            @Override
                            public void onSuccess(int code, ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                if (result.code == HttpCode.SUCCESS) {
                                    // The reply is the updated post. It is held in comm while the
                                    // rows are first redrawn from the current object, and only
                                    // then swapped in.
                                    CommunityListInfo comm = (CommunityListInfo) result.result;
                                    // This highlight pass reads communityListInfo before the swap,
                                    // so it uses the talkvote_statu held before this vote was
                                    // sent.
                                    for (int i = 0; i < communityListInfo.talkVote.size(); i++) {
                                        if (communityListInfo.talkvote_statu == communityListInfo.talkVote.get(i).voteId) {
                                            switch (i) {
                                                case 0:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 1:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 2:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 3:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    break;

                                            }
                                        }
                                    }

                                    // The overlays are hidden at once, which removes the tap
                                    // targets while the reply is being applied.
                                    view_vote_1.setVisibility(View.GONE);
                                    view_vote_2.setVisibility(View.GONE);
                                    view_vote_3.setVisibility(View.GONE);
                                    view_vote_4.setVisibility(View.GONE);

                                    // Bars are cleared with setSuperProgress(0) and then given the
                                    // current results through setProgress, whereas the full redraw
                                    // uses setSuperProgress.
                                    progress_vote_1.setSuperProgress(0);
                                    progress_vote_2.setSuperProgress(0);
                                    progress_vote_3.setSuperProgress(0);
                                    progress_vote_4.setSuperProgress(0);

                                    // Size 0 leaves the rows alone; any size other than 3 or 4
                                    // writes only the first two rows.
                                    switch (communityListInfo.talkVote.size()) {
                                        case 0:

                                            break;
                                        case 3:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            progress_vote_3.setProgress(communityListInfo.talkVote.get(2).result);
                                            break;
                                        case 4:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                                            tv_vote_4.setText(communityListInfo.talkVote.get(3).question + " " + communityListInfo.talkVote.get(3).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            progress_vote_3.setProgress(communityListInfo.talkVote.get(2).result);
                                            progress_vote_4.setProgress(communityListInfo.talkVote.get(3).result);
                                            break;
                                        default:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            break;

                                    }
                                    // The server's post replaces the local one, and a full redraw
                                    // follows 510 ms later, so the interim rows drawn above are on
                                    // screen first.
                                    communityListInfo = comm;
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            updateDetailData();
                                        }

                                    }.sendEmptyMessageDelayed(0, 510);
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                        });

                    }
                });
                // Second option: same flow as the first overlay, using option index 1.
                view_vote_2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.showDialog(mContext);
                        HttpManager.getInstance().get(new TalkVoteRequest(mContext, communityListInfo.talkVote.get(1).voteId + "", communityListInfo.talkId), new OnHttpListener() {

                            @Override
                            public void onSuccess(int code, ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                if (result.code == HttpCode.SUCCESS) {
                                    CommunityListInfo comm = (CommunityListInfo) result.result;
                                    for (int i = 0; i < communityListInfo.talkVote.size(); i++) {
                                        if (communityListInfo.talkvote_statu == communityListInfo.talkVote.get(i).voteId) {
                                            switch (i) {
                                                case 0:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 1:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 2:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 3:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    break;

                                            }
                                        }
                                    }

                                    view_vote_1.setVisibility(View.GONE);
                                    view_vote_2.setVisibility(View.GONE);
                                    view_vote_3.setVisibility(View.GONE);
                                    view_vote_4.setVisibility(View.GONE);
                                    progress_vote_1.setSuperProgress(0);
                                    progress_vote_2.setSuperProgress(0);
                                    progress_vote_3.setSuperProgress(0);
                                    progress_vote_4.setSuperProgress(0);

                                    switch (communityListInfo.talkVote.size()) {
                                        case 0:

                                            break;
                                        case 3:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            progress_vote_3.setProgress(communityListInfo.talkVote.get(2).result);
                                            break;
                                        case 4:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                                            tv_vote_4.setText(communityListInfo.talkVote.get(3).question + " " + communityListInfo.talkVote.get(3).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            progress_vote_3.setProgress(communityListInfo.talkVote.get(2).result);
                                            progress_vote_4.setProgress(communityListInfo.talkVote.get(3).result);
                                            break;
                                        default:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            break;

                                    }
                                    communityListInfo = comm;
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            updateDetailData();
                                        }

                                    }.sendEmptyMessageDelayed(0, 510);
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                        });

                    }
                });
                // Third option: same flow, using option index 2.
                view_vote_3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.showDialog(mContext);
                        HttpManager.getInstance().get(new TalkVoteRequest(mContext, communityListInfo.talkVote.get(2).voteId + "", communityListInfo.talkId), new OnHttpListener() {

                            @Override
                            public void onSuccess(int code, ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                if (result.code == HttpCode.SUCCESS) {
                                    CommunityListInfo comm = (CommunityListInfo) result.result;
                                    for (int i = 0; i < communityListInfo.talkVote.size(); i++) {
                                        if (communityListInfo.talkvote_statu == communityListInfo.talkVote.get(i).voteId) {
                                            switch (i) {
                                                case 0:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 1:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 2:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 3:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    break;

                                            }
                                        }
                                    }
                                    view_vote_1.setVisibility(View.GONE);
                                    view_vote_2.setVisibility(View.GONE);
                                    view_vote_3.setVisibility(View.GONE);
                                    view_vote_4.setVisibility(View.GONE);

                                    progress_vote_1.setSuperProgress(0);
                                    progress_vote_2.setSuperProgress(0);
                                    progress_vote_3.setSuperProgress(0);
                                    progress_vote_4.setSuperProgress(0);

                                    switch (communityListInfo.talkVote.size()) {
                                        case 0:

                                            break;
                                        case 3:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            progress_vote_3.setProgress(communityListInfo.talkVote.get(2).result);
                                            break;
                                        case 4:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                                            tv_vote_4.setText(communityListInfo.talkVote.get(3).question + " " + communityListInfo.talkVote.get(3).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            progress_vote_3.setProgress(communityListInfo.talkVote.get(2).result);
                                            progress_vote_4.setProgress(communityListInfo.talkVote.get(3).result);
                                            break;
                                        default:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            break;

                                    }
                                    communityListInfo = comm;
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            updateDetailData();
                                        }

                                    }.sendEmptyMessageDelayed(0, 510);
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                        });

                    }
                });
                // Fourth option: same flow, using option index 3.
                view_vote_4.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.showDialog(mContext);
                        HttpManager.getInstance().get(new TalkVoteRequest(mContext, communityListInfo.talkVote.get(3).voteId + "", communityListInfo.talkId), new OnHttpListener() {

                            @Override
                            public void onSuccess(int code, ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                if (result.code == HttpCode.SUCCESS) {
                                    CommunityListInfo comm = (CommunityListInfo) result.result;

                                    for (int i = 0; i < communityListInfo.talkVote.size(); i++) {
                                        if (communityListInfo.talkvote_statu == communityListInfo.talkVote.get(i).voteId) {
                                            switch (i) {
                                                case 0:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 1:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 2:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    break;
                                                case 3:
                                                    progress_vote_1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_n));
                                                    progress_vote_4.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                                                    break;

                                            }
                                        }
                                    }
                                    view_vote_1.setVisibility(View.GONE);
                                    view_vote_2.setVisibility(View.GONE);
                                    view_vote_3.setVisibility(View.GONE);
                                    view_vote_4.setVisibility(View.GONE);

                                    progress_vote_1.setSuperProgress(0);
                                    progress_vote_2.setSuperProgress(0);
                                    progress_vote_3.setSuperProgress(0);
                                    progress_vote_4.setSuperProgress(0);

                                    switch (communityListInfo.talkVote.size()) {
                                        case 0:

                                            break;
                                        case 3:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            progress_vote_3.setProgress(communityListInfo.talkVote.get(2).result);
                                            break;
                                        case 4:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                                            tv_vote_4.setText(communityListInfo.talkVote.get(3).question + " " + communityListInfo.talkVote.get(3).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            progress_vote_3.setProgress(communityListInfo.talkVote.get(2).result);
                                            progress_vote_4.setProgress(communityListInfo.talkVote.get(3).result);
                                            break;
                                        default:
                                            tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                                            tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                                            progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                                            progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                                            break;

                                    }
                                    communityListInfo = comm;
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            updateDetailData();
                                        }

                                    }.sendEmptyMessageDelayed(0, 510);
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                        });

                    }
                });
                // Vote posts share from their own bar. The positions below map to the same targets
                // as the bottom share button bound in listener.
                ll_bottom_share_vote.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        DialogUtils.showShare(mContext, new OnShareListener() {

                            @Override
                            public void onShare(int position) {
                                // Going by the helpers called, position 0 shares to Weibo, 1 and 2
                                // to WeChat, 3 to QQ, 4 to Qzone and 5 to Douban.
                                switch (position) {
                                    case 0:
                                        WBBean wbBean = new WBBean();
                                        wbBean.tagUrl = communityListInfo.shareUrl;
                                        // The Weibo text is a fixed bracketed prefix plus at most
                                        // 30 characters of content. A 45-character post is sent as
                                        // its first 30 characters followed by "...", while 30
                                        // characters or fewer are sent whole.
                                        if (communityListInfo.content.length() > 30) {
                                            wbBean.appContent = "[百合见见]" + communityListInfo.content.substring(0, 30) + "...";
                                        } else {
                                            wbBean.appContent = "[百合见见]" + communityListInfo.content;
                                        }
                                        ShareUtils.shareWeiBo(wbBean);
                                        break;
                                    case 1:
                                        WXBen wxBen2 = new WXBen();
                                        // flag = 1 is the only field that differs from case 2's
                                        // WeChat object. What it selects is decided inside
                                        // ShareUtils.
                                        wxBen2.flag = 1;
                                        wxBen2.appTitle = "来自 " + communityListInfo.user.nickname + " 的见见";
                                        wxBen2.tagUrl = communityListInfo.shareUrl;
                                        wxBen2.appContent = communityListInfo.content;
                                        ShareUtils.shareToWechat(wxBen2);
                                        break;
                                    case 2:
                                        WXBen wxBen = new WXBen();
                                        wxBen.appTitle = "来自 " + communityListInfo.user.nickname + " 的见见";
                                        wxBen.tagUrl = communityListInfo.shareUrl;
                                        // This second assignment replaces the title set two lines
                                        // up, so the title sent is the post content.
                                        wxBen.appTitle = communityListInfo.content;
                                        ShareUtils.shareToWechat(wxBen);
                                        break;
                                    case 3:
                                        QQBean qqBean = new QQBean();
                                        qqBean.appName = "来自 " + communityListInfo.user.nickname + " 的见见";
                                        qqBean.tagUrl = communityListInfo.shareUrl;
                                        qqBean.appContent = communityListInfo.content;
                                        ShareUtils.shareQQ(mContext, qqBean);
                                        break;
                                    case 4:
                                        QQBean qzoneBean = new QQBean();
                                        qzoneBean.appName = "来自 " + communityListInfo.user.nickname + " 的见见";
                                        qzoneBean.tagUrl = communityListInfo.shareUrl;
                                        qzoneBean.appContent = communityListInfo.content;
                                        ShareUtils.shareToQzone(qzoneBean);
                                        break;
                                    case 5:
                                        // Douban sharing goes through its own auth screen, which
                                        // receives the share URL.
                                        DoubanAuthActivity.invoke(mContext, communityListInfo.shareUrl);
                                        break;

                                }
                            }
                        });
                    }
                });
                break;
            // Image post: the regular bottom bar, a like count that is hidden at zero, and a photo
            // box sized below.
            case 1: // 图文
                ll_bottom.setVisibility(View.VISIBLE);
                ll_bottom_vote.setVisibility(View.GONE);
                ll_progress.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                tv_like_number.setText(communityListInfo.agreedTimes + "个人已赞");
                if (communityListInfo.agreedTimes == 0) {
                    tv_like_number.setVisibility(View.GONE);
                } else {
                    tv_like_number.setVisibility(View.VISIBLE);
                }

                // An empty photo URL hides only iv_image; rl_image keeps whatever visibility and
                // size it had before.
                if (!Utils.isEmpty(communityListInfo.photos.url)) {
                    rl_image.setVisibility(View.VISIBLE);
                    iv_image.setVisibility(View.VISIBLE);
                    // A width of 0 skips the ratio test, so the divisions below never use it, and
                    // falls back to the fixed box.
                    if (communityListInfo.photos.width != 0) {
                        // Near-square photos keep their own shape: height/width from 1 to 1.4, or
                        // width/height from 1 to 1.3. For example, 600×800 gives 1.33, so on a
                        // 1080 px wide screen the zoom is 1.8 and the box becomes 1080×1440.
                        if (((float) communityListInfo.photos.height / communityListInfo.photos.width) >= 1 && ((float) communityListInfo.photos.height / communityListInfo.photos.width) <= 1.4
                                || ((float) communityListInfo.photos.width / communityListInfo.photos.height) >= 1 && ((float) communityListInfo.photos.width / communityListInfo.photos.height) <= 1.3) {
                            float w = Utils.getScreenWidth(mContext);
                            float zoom = w / communityListInfo.photos.width;
                            int paramsW = (int) (communityListInfo.photos.width * zoom);
                            int paramsH = (int) (communityListInfo.photos.height * zoom);

                            LayoutParams lParams = new LayoutParams(paramsW, paramsH);
                            rl_image.setLayoutParams(lParams);
                        } else {
                            // Any other shape gets a box as wide as the screen and 0.625 of that
                            // tall, so a 1080 px screen gives 1080×675 whatever the photo's own
                            // ratio. These are the LinearLayout params imported above.
                            LayoutParams lParams = new LayoutParams(Utils.getScreenWidth(mContext), (int) (Utils.getScreenWidth(mContext) * 0.625));
                            rl_image.setLayoutParams(lParams);

                        }
                    } else {
                        LayoutParams lParams = new LayoutParams(Utils.getScreenWidth(mContext), (int) (Utils.getScreenWidth(mContext) * 0.625));
                        rl_image.setLayoutParams(lParams);
                    }

                    ImageLoader.getInstance().displayImage(communityListInfo.photos.url, iv_image, Utils.getImageOps(R.drawable.icon_image_def));
                } else {
                    iv_image.setVisibility(View.GONE);
                }

                // Tapping the photo opens it in CommunityBigPicActivity. The URL is read at tap
                // time, so it comes from whichever object the latest redraw used.
                iv_image.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommunityBigPicActivity.invoke(mContext, communityListInfo.photos.url);
                    }
                });
                // agreed "0" shows the _n like icon; any other value, including a missing one,
                // shows the _p icon.
                if ("0".equals(communityListInfo.agreed)) {
                    iv_bottom_like.setImageResource(R.drawable.icon_com_detail_like_n);
                } else {
                    iv_bottom_like.setImageResource(R.drawable.icon_com_detail_like_p);
                }
                break;
            // Video post: like the image case, but the cover box always uses the fixed 0.625
            // ratio, the play overlay is shown, and the play count and duration are filled in.
            case 2: // 视频
                ll_bottom.setVisibility(View.VISIBLE);
                ll_bottom_vote.setVisibility(View.GONE);
                ll_progress.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                ll_play.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.VISIBLE);
                tv_like_number.setText(communityListInfo.agreedTimes + "个人已赞");
                if (communityListInfo.agreedTimes == 0) {
                    tv_like_number.setVisibility(View.GONE);
                } else {
                    tv_like_number.setVisibility(View.VISIBLE);
                }
                // The cover needs a non-null talkMedia with a videoImageUrl; otherwise the whole
                // image box is hidden.
                if (communityListInfo.talkMedia != null && !Utils.isEmpty(communityListInfo.talkMedia.videoImageUrl)) {
                    rl_image.setVisibility(View.VISIBLE);
                    LayoutParams lParams = new LayoutParams(Utils.getScreenWidth(mContext), (int) (Utils.getScreenWidth(mContext) * 0.625));
                    rl_image.setLayoutParams(lParams);
                    ImageLoader.getInstance().displayImage(communityListInfo.talkMedia.videoImageUrl, iv_image, Utils.getImageOps(R.drawable.icon_image_def));
                } else {
                    rl_image.setVisibility(View.GONE);
                }

                tv_play_look.setText(communityListInfo.talkMedia.playCount + "人看过");
                tv_play_time.setText(communityListInfo.talkMedia.playTime);

                // Without network, only a toast is shown. Otherwise the player opens with videoUrl
                // and TalkEditcount is sent; its reply replaces talkMedia, but nothing is redrawn,
                // so the new play count appears on the next updateDetailData.
                iv_image.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Utils.isNet(mContext)) {
                            Utils.showToast("请检查网络");
                        } else {
                            VideoViewPlayingActivity.invoke(mContext, communityListInfo.talkMedia.videoUrl);
                            HttpManager.getInstance().get(new TalkEditcount(mContext, communityListInfo.talkId), new OnHttpListener() {

                                @Override
                                public void onSuccess(int code, ResponseObject<Result> result) {
                                    super.onSuccess(code, result);
                                    if (result.code == HttpCode.SUCCESS) {
                                        TalkMedia talkMedia = (TalkMedia) result.result;
                                        communityListInfo.talkMedia = talkMedia;
                                    }
                                }
                            });
                        }
                    }
                });
                if ("0".equals(communityListInfo.agreed)) {
                    iv_bottom_like.setImageResource(R.drawable.icon_com_detail_like_n);
                } else {
                    iv_bottom_like.setImageResource(R.drawable.icon_com_detail_like_p);
                }
                break;
        }

        if ("1".equals(communityListInfo.istalk)) {

        }

        // The poster's avatar opens OtherActivity only when anonymous is "0". The numeric userId
        // is turned into a String for the call.
        civ_avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(communityListInfo.anonymous)) {
                    OtherActivity.invoke(mContext, communityListInfo.user.userId + "");
                }
            }
        });
        // Name badge: system accounts get icon_xiaomi and the menu icon becomes INVISIBLE, which
        // keeps its space in the layout. isCounselor 2 gets icon_zixunshi, and everyone else gets
        // no badge. setBounds is needed because setCompoundDrawables draws each drawable with its
        // own bounds, which start empty.
        if (communityListInfo.user.isSystem == 1) {
            iv_heat.setVisibility(View.INVISIBLE);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
        } else {
            if (2 == communityListInfo.user.isCounselor) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_zixunshi);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_name.setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_name.setCompoundDrawables(null, null, null, null);
            }
            iv_heat.setVisibility(View.VISIBLE);

        }
        // The tags row is hidden when tags is empty and shows the tags text otherwise.
        if (Utils.isEmpty(communityListInfo.tags)) {
            tv_tags.setVisibility(View.GONE);
        } else {
            tv_tags.setVisibility(View.VISIBLE);
            tv_tags.setText(communityListInfo.tags);
        }

        tv_create_time.setText(communityListInfo.createdAt);
        // The poster's avatar uses icon_image_def as its placeholder, not the icon_avatar_def used
        // for likers.
        imageLoader.displayImage(communityListInfo.user.avatarUrl, civ_avatar, Utils.getImageOps(R.drawable.icon_image_def));
        tv_name.setText(communityListInfo.user.nickname);
        tv_content.setText(communityListInfo.content);
        // A long press offers copy and cancel, and only index 0 acts, putting the post text on the
        // clipboard as plain text. Returning true consumes the press, so no click follows it.
        tv_content.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                DialogUtils.showMenu(mContext, new OnItemListener() {
                    @Override
                    public void onIndex(int index, String text) {
                        switch (index) {
                            case 0:
                                myClipboard = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                                myClip = ClipData.newPlainText("text", communityListInfo.content);
                                myClipboard.setPrimaryClip(myClip);
                                Utils.showToast("复制成功");
                                break;
                        }
                    }
                }, "复制", "取消");
                return true;
            }
        });

        // Comment count on the regular bottom bar, hidden at zero just like the vote bar's count.
        tv_bottom_common.setText(communityListInfo.commentedTimes + "");
        if (communityListInfo.commentedTimes == 0) {
            tv_bottom_common.setVisibility(View.GONE);
        } else {
            tv_bottom_common.setVisibility(View.VISIBLE);
        }

        // The menu icon's options depend on rolesid: 3 gets report, delete and cancel; 2 gets
        // delete and cancel; 0 and 1 get report and cancel. Any other value opens nothing.
        iv_heat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (communityListInfo.rolesid) {
                    case 3: // 管理员

                        // Indexes 0 to 2 send a report with code index + 1, so the third item
                        // sends "3". Index 3 opens the list of delete reasons, and index 4 is
                        // cancel.
                        DialogUtils.showMenu(mContext, new OnItemListener() {
                            @Override
                            public void onIndex(int index, String text) {
                                switch (index) {
                                    case 3:

                                        DialogUtils.showMenu(mContext, new OnItemListener() {
                                            @Override
                                            public void onIndex(int index, String text) {
                                                // Any reason except the cancel item asks for
                                                // confirmation, then sends the delete with the
                                                // chosen item's text as the reason.
                                                if(!text.equals("取消")){
                                                    DialogUtils.showHint(mContext, "您确定要删除该话题吗？", new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            DialogUtils.showDialog(mContext);
                                                            HttpManager.getInstance().post(new TalkDeltalkRequest(mContext, communityListInfo.talkId, text), new OnHttpListener() {

                                                                @Override
                                                                public void onSuccess(int code, ResponseObject<Result> result) {
                                                                    super.onSuccess(code, result);
                                                                    if (result.code == HttpCode.SUCCESS) {
                                                                        Utils.showToast("删除成功");
                                                                        // The object is nulled before finish, so the
                                                                        // overridden finish keeps the DELETE result instead
                                                                        // of writing UPDATE over it.
                                                                        communityListInfo = null;
                                                                        Intent intent = new Intent();
                                                                        setResult(DELETE, intent);
                                                                        finish();
                                                                    } else {
                                                                        Utils.showToast(result.message);
                                                                    }
                                                                }

                                                            });
                                                        }
                                                    });
                                                }
                                            }
                                        }, "垃圾信息", "淫秽信息", "敏感信息", "取消");
                                        break;
                                    case 4:
                                        break;
                                    default:
                                        DialogUtils.showDialog(mContext);
                                        HttpManager.getInstance().post(new TalkreprotRequest(mContext, communityListInfo.talkId, (index + 1) + ""), new OnHttpListener() {

                                            @Override
                                            public void onSuccess(int code, ResponseObject<Result> result) {
                                                super.onSuccess(code, result);
                                                if (result.code == HttpCode.SUCCESS) {
                                                    Utils.showToast("举报成功");
                                                } else {
                                                    Utils.showToast(result.message);
                                                }
                                            }

                                        });
                                        break;
                                }

                            }
                        }, "垃圾广告", "淫秽色情", "敏感信息", "删除(您目前是管理员权限)", "取消");
                        break;
                    case 2:

                        // Role 2 deletes straight from index 0 with no reason and no confirmation;
                        // the success path is the same as the admin delete.
                        DialogUtils.showMenu(mContext, new OnItemListener() {
                            @Override
                            public void onIndex(int index, String text) {
                                switch (index) {
                                    case 0:
                                        DialogUtils.showDialog(mContext);
                                        HttpManager.getInstance().post(new TalkDeltalkRequest(mContext, communityListInfo.talkId), new OnHttpListener() {

                                            @Override
                                            public void onSuccess(int code, ResponseObject<Result> result) {
                                                super.onSuccess(code, result);
                                                if (result.code == HttpCode.SUCCESS) {
                                                    Utils.showToast("删除成功");
                                                    Intent intent = new Intent();
                                                    communityListInfo = null;
                                                    setResult(DELETE, intent);
                                                    finish();

                                                } else {
                                                    Utils.showToast(result.message);
                                                }
                                            }

                                        });
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }, "删除", "取消");
                        break;

                    case 1:
                    case 0:
                        DialogUtils.showMenu(mContext, new OnItemListener() {
                            @Override
                            public void onIndex(int index, String text) {
                                switch (index) {
                                    // Index 3 is cancel. Indexes 0 to 2 report with code index +
                                    // 1, without the progress dialog that the admin path shows.
                                    case 3:
                                        break;
                                    default:
                                        HttpManager.getInstance().post(new TalkreprotRequest(mContext, communityListInfo.talkId, (index + 1) + ""), new OnHttpListener() {

                                            @Override
                                            public void onSuccess(int code, ResponseObject<Result> result) {
                                                super.onSuccess(code, result);
                                                if (result.code == HttpCode.SUCCESS) {
                                                    Utils.showToast("举报成功");
                                                } else {
                                                    Utils.showToast(result.message);
                                                }
                                            }

                                        });
                                        break;
                                }

                            }
                        }, "垃圾广告", "淫秽色情", "敏感信息", "取消");
                        break;
                }
            }
        });
    }

    /**
     * Loads one page of newest comments for the current page value. Page 1 replaces the list and
     * later pages append to it. The section icon shows only when the list is non-empty, and
     * clearLoading then decides whether to show the empty-comments text.
     */
    public void netNewComment() {
        HttpManager.getInstance().get(new GetCommentRequest(mContext, talkId, page + "", "1"), new OnHttpListener() {

            @Override
            public void onSuccess(int code, ResponseList<? extends Result> results) {
                super.onSuccess(code, results);
                // This reply also stops the swipe spinner, whichever of it and the detail reply
                // comes first.
                myRefreshListView.setRefreshing(false);
                pb_new.setVisibility(View.GONE);
                if (results.code == HttpCode.SUCCESS) {
                    if (page == 1) {
                        newCommentInfo = (List<CommentsInfo>) results.result;
                    } else {
                        newCommentInfo.addAll((List<CommentsInfo>) results.result);
                    }
                    if (newCommentInfo.size() == 0) {
                        iv_icon_new.setVisibility(View.GONE);
                    } else {
                        iv_icon_new.setVisibility(View.VISIBLE);
                    }
                    newAdapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(results.message);
                }
                clearLoading();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                pb_new.setVisibility(View.GONE);
                // A failed later page steps page back, so the next load-more asks for the same
                // page again. For example, page 3 failing returns page to 2, and onLoad then
                // raises it to 3.
                if (page > 1) {
                    page--;
                }
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    /**
     * Loads the hot comments in one request and replaces the whole list each time. It does not
     * call clearLoading, so the empty text reflects the hot list as it stood when the
     * newest-comment reply arrived.
     */
    public void netRedComment() {
        HttpManager.getInstance().get(new GetCommentRequest(mContext, talkId, "1", "3", "2"), new OnHttpListener() {

            @Override
            public void onSuccess(int code, ResponseList<? extends Result> results) {
                super.onSuccess(code, results);
                pb_red.setVisibility(View.GONE);
                if (results.code == HttpCode.SUCCESS) {
                    redCommentInfo = (List<CommentsInfo>) results.result;
                    if (redCommentInfo.size() == 0) {
                        iv_icon_red.setVisibility(View.GONE);
                    } else {
                        iv_icon_red.setVisibility(View.VISIBLE);
                    }
                    redAdapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(results.message);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                pb_red.setVisibility(View.GONE);
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    /**
     * Shows the no-comments text only when both lists are empty. It is called after the
     * newest-comment reply and after a comment delete.
     */
    public void clearLoading() {
        if (redCommentInfo.size() == 0 && newCommentInfo.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
            tv_no_data.setText("暂无评论,快来抢沙发吧.");
        } else {
            tv_no_data.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the header and looks up its widgets in contenView, then finds the bottom buttons,
     * the list and the swipe layout in the activity layout and attaches both adapters.
     */
    @Override
    public void initView() {
        super.initView();
        contenView = View.inflate(mContext, R.layout.item_community_like, null);
        civ_avatar_like1 = (ImageView) contenView.findViewById(R.id.civ_avatar_like1);
        civ_avatar_like2 = (ImageView) contenView.findViewById(R.id.civ_avatar_like2);
        civ_avatar_like3 = (ImageView) contenView.findViewById(R.id.civ_avatar_like3);
        civ_avatar_like4 = (ImageView) contenView.findViewById(R.id.civ_avatar_like4);
        tv_like_number = (TextView) contenView.findViewById(R.id.tv_like_number);
        tv_tags = (TextView) contenView.findViewById(R.id.tv_tags);
        tv_create_time = (TextView) contenView.findViewById(R.id.tv_create_time);
        tv_zixun = (TextView) contenView.findViewById(R.id.tv_zixun);
        iv_consultant = (ImageView) contenView.findViewById(R.id.iv_consultant);

        rl_vote_1 = contenView.findViewById(R.id.rl_vote_1);
        rl_vote_2 = contenView.findViewById(R.id.rl_vote_2);
        rl_vote_3 = contenView.findViewById(R.id.rl_vote_3);
        rl_vote_4 = contenView.findViewById(R.id.rl_vote_4);

        progress_vote_1 = (AniProgressBar) contenView.findViewById(R.id.progress_vote_1);
        progress_vote_2 = (AniProgressBar) contenView.findViewById(R.id.progress_vote_2);
        progress_vote_3 = (AniProgressBar) contenView.findViewById(R.id.progress_vote_3);
        progress_vote_4 = (AniProgressBar) contenView.findViewById(R.id.progress_vote_4);

        view_vote_1 = contenView.findViewById(R.id.view_vote_1);
        view_vote_2 = contenView.findViewById(R.id.view_vote_2);
        view_vote_3 = contenView.findViewById(R.id.view_vote_3);
        view_vote_4 = contenView.findViewById(R.id.view_vote_4);

        tv_vote_1 = (TextView) contenView.findViewById(R.id.tv_vote_1);
        tv_vote_2 = (TextView) contenView.findViewById(R.id.tv_vote_2);
        tv_vote_3 = (TextView) contenView.findViewById(R.id.tv_vote_3);
        tv_vote_4 = (TextView) contenView.findViewById(R.id.tv_vote_4);

        tv_persion_number = (TextView) contenView.findViewById(R.id.tv_persion_number);
        civ_avatar = (ImageView) contenView.findViewById(R.id.civ_avatar);
        tv_name = (TextView) contenView.findViewById(R.id.tv_name);
        tv_content = (TextView) contenView.findViewById(R.id.tv_content);
        iv_image = (ImageView) contenView.findViewById(R.id.iv_image);
        rl_image = contenView.findViewById(R.id.rl_image);
        iv_play = (ImageView) contenView.findViewById(R.id.iv_play);
        ll_play = contenView.findViewById(R.id.ll_play);
        tv_play_time = (TextView) contenView.findViewById(R.id.tv_play_time);
        tv_play_look = (TextView) contenView.findViewById(R.id.tv_play_look);

        tv_bottom_common = (TextView) contenView.findViewById(R.id.tv_bottom_common);
        iv_heat = (ImageView) contenView.findViewById(R.id.iv_heat);
        ll_bottom = contenView.findViewById(R.id.ll_bottom);
        ll_bottom_vote = contenView.findViewById(R.id.ll_bottom_vote);
        ll_bottom_share_vote = contenView.findViewById(R.id.ll_bottom_share_vote);
        tv_bottom_common_vote = (TextView) contenView.findViewById(R.id.tv_bottom_common_vote);
        ll_progress = contenView.findViewById(R.id.ll_progress);
        tv_no_data = (TextView) contenView.findViewById(R.id.tv_no_data);

        // These views come from the activity layout through findViewById, unlike the header
        // widgets above, which come from contenView.
        iv_bottom_back = (ImageView) findViewById(R.id.iv_bottom_back);
        iv_bottom_like_bg = (ImageView) findViewById(R.id.iv_bottom_like_bg);
        iv_bottom_like = (ImageView) findViewById(R.id.iv_bottom_like);
        iv_bottom_share = (ImageView) findViewById(R.id.iv_bottom_share);
        iv_bottom_comment = (ImageView) findViewById(R.id.iv_bottom_comment);
        list_red = (ListView) contenView.findViewById(R.id.list_red);
        iv_icon_red = (ImageView) contenView.findViewById(R.id.iv_icon_red);
        pb_red = contenView.findViewById(R.id.pb_red);
        pb_new = contenView.findViewById(R.id.pb_new);
        iv_icon_new = (ImageView) contenView.findViewById(R.id.iv_icon_new);
        // The hot list is nested inside the header, with its own adapter over redCommentInfo.
        list_red.setDivider(null);
        redAdapter = new CommentAdapter(true);
        list_red.setAdapter(redAdapter);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDivider(null);
        myRefreshListView = (RefreshLayout) findViewById(R.id.swipe_layout);
        // The spinner sits from 0 to 100 px below the top without scaling. It is switched on here
        // and off by the first reply that stops it.
        myRefreshListView.setProgressViewOffset(false, 0, 100);
        myRefreshListView.setRefreshing(true);
        // The header is added before setAdapter, which older Android releases require for a header
        // to appear.
        lv_list.addHeaderView(contenView);
        newAdapter = new CommentAdapter(false);
        lv_list.setAdapter(newAdapter);
    }

    /**
     * Wires the controls that last for the page's whole life: back, refresh, load-more, share,
     * like, comment, the scroll-direction tracker and the four liker avatars. Binding them once is
     * enough here, unlike the header listeners that updateDetailData rebinds on each redraw.
     */
    @Override
    public void listener() {
        super.listener();
        iv_bottom_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and reloads everything, so netNewComment replaces
                // the newest list rather than appending to it.
                page = 1;
                netDetail();
                netAgreelist();
                netNewComment();
                netRedComment();
            }
        });

        myRefreshListView.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more asks for the next page, and netNewComment steps the page back if that
                // request fails.
                page++;
                netNewComment();
            }
        });

        iv_bottom_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // After a delete the object is null, and the bottom share, like and comment
                // buttons then do nothing.
                if (communityListInfo != null) {
                    DialogUtils.showShare(mContext, new OnShareListener() {

                        @Override
                        public void onShare(int position) {
                            // Same positions as the vote bar's share menu, except that position 2
                            // here sets only the URL and a title taken from the content.
                            switch (position) {
                                case 0:
                                    WBBean wbBean = new WBBean();
                                    wbBean.tagUrl = communityListInfo.shareUrl;
                                    if (communityListInfo.content.length() > 30) {
                                        wbBean.appContent = "[百合见见]" + communityListInfo.content.substring(0, 30) + "...";
                                    } else {
                                        wbBean.appContent = "[百合见见]" + communityListInfo.content;
                                    }
                                    ShareUtils.shareWeiBo(wbBean);
                                    break;
                                case 1:
                                    WXBen wxBen2 = new WXBen();
                                    wxBen2.flag = 1;
                                    wxBen2.appTitle = "来自 " + communityListInfo.user.nickname + " 的见见";
                                    wxBen2.tagUrl = communityListInfo.shareUrl;
                                    wxBen2.appContent = communityListInfo.content;
                                    ShareUtils.shareToWechat(wxBen2);
                                    break;
                                case 2:
                                    WXBen wxBen = new WXBen();
                                    wxBen.tagUrl = communityListInfo.shareUrl;
                                    wxBen.appTitle = communityListInfo.content;
                                    ShareUtils.shareToWechat(wxBen);
                                    break;
                                case 3:
                                    QQBean qqBean = new QQBean();
                                    qqBean.appName = "来自 " + communityListInfo.user.nickname + " 的见见";
                                    qqBean.tagUrl = communityListInfo.shareUrl;
                                    qqBean.appContent = communityListInfo.content;
                                    ShareUtils.shareQQ(mContext, qqBean);
                                    break;
                                case 4:
                                    QQBean qzoneBean = new QQBean();
                                    qzoneBean.appName = "来自 " + communityListInfo.user.nickname + " 的见见";
                                    qzoneBean.tagUrl = communityListInfo.shareUrl;
                                    qzoneBean.appContent = communityListInfo.content;
                                    ShareUtils.shareToQzone(qzoneBean);
                                    break;
                                case 5:
                                    DoubanAuthActivity.invoke(mContext, communityListInfo.shareUrl);
                                    break;
                            }
                        }
                    });
                }
            }
        });

        iv_bottom_like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (communityListInfo != null) {
                    MobclickAgent.onEvent(UUApp.instance, "A1_laud");
                    // Likes the post. The second argument is "1" here, while the comment likes
                    // elsewhere pass "2" with a talkCommentId.
                    HttpManager.getInstance().get(new CommunityPraiseRequest(mContext, communityListInfo.talkId + "", "1"), new OnHttpListener() {

                        // The progress dialog opens when the request starts and is closed in both
                        // onSuccess and onFailure.
                        public void onHttpStart() {
                            super.onHttpStart();
                            DialogUtils.showDialog(mContext);
                        }

                        @Override
                        public void onSuccess(int code, ResponseObject<Result> result) {
                            super.onSuccess(code, result);
                            DialogUtils.closeDialog();
                            if (result.code == HttpCode.SUCCESS) {
                                // The local count and flag change at once. The icon then bounces
                                // (up 100 px, down to 50, back to 0) and fades out and in over 200
                                // ms.
                                communityListInfo.agreedTimes++;
                                communityListInfo.agreed = "1";
                                iv_bottom_like.setImageResource(R.drawable.icon_com_detail_like_p);
                                ObjectAnimator.ofFloat(iv_bottom_like, "translationY", 0, -100, 50, 0).setDuration(200).start();
                                ObjectAnimator.ofFloat(iv_bottom_like, "alpha", 1, 0, 1).setDuration(200).start();

                                // The redraw and liker refetch run 200 ms later, after the bounce.
                                // With netAgreelist's own 2000 ms delay, the avatars update about
                                // 2.2 s after the tap.
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        updateDetailData();
                                        netAgreelist();
                                        super.handleMessage(msg);
                                    }
                                }.sendEmptyMessageDelayed(0, 200);

                            } else {
                                Utils.showToast(result.message);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            DialogUtils.closeDialog();
                        }

                    });
                }
            }
        });

        iv_bottom_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (communityListInfo != null) {
                    // The bottom comment box posts a comment for talkId together with the current
                    // replyId.
                    DialogUtils.showCommentEdit(mContext, communityListInfo.talkId, "", "请输入评论内容", new OnCommentListener() {

                        @Override
                        public void onComment(boolean isAnonymity, String content) {
                            DialogUtils.showDialog(mContext);
                            HttpManager.getInstance().post(new TalkCommentRequest(mContext, talkId, content, replyId + "", isAnonymity), new OnHttpListener() {

                                @Override
                                public void onSuccess(int code, ResponseObject<Result> result) {
                                    super.onSuccess(code, result);
                                    if (result.code == HttpCode.SUCCESS) {
                                        iv_icon_new.setVisibility(View.VISIBLE);
                                        // The new comment is inserted at the front of the newest
                                        // list, the header count rises by one, and the empty text
                                        // is hidden because at least one comment now exists.
                                        communityListInfo.commentedTimes++;
                                        updateDetailData();
                                        CommentsInfo commentsInfo = (CommentsInfo) result.result;
                                        newCommentInfo.add(0, commentsInfo);
                                        // replyId is cleared here so the next comment from the
                                        // bottom box is not sent as a reply.
                                        replyId = "";
                                        newAdapter.notifyDataSetChanged();
                                        tv_no_data.setVisibility(View.GONE);
                                    } else {
                                        Utils.showToast(result.message);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        // Dragging toward later rows hides the bottom buttons, and dragging back shows them. They
        // also come back whenever scrolling stops at the very top or the very bottom.
        myRefreshListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        // The last row visible at rest means the end of the list is on screen, and
                        // a first position of 0 means the header is in view; either one brings the
                        // buttons back.
                        if (lv_list.getLastVisiblePosition() == (lv_list.getCount() - 1)) {
                            showBottom();
                        }
                        if (lv_list.getFirstVisiblePosition() == 0) {
                            showBottom();
                        }
                        break;
                    // Only finger-driven scrolling counts toward direction. Flings clear the flag,
                    // so their onScroll calls are ignored.
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;

                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;

                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollFlag) {
                    // Example: the first visible row moving from 3 to 4 hides the buttons, and
                    // moving from 4 to 2 shows them. An unchanged row returns early and keeps the
                    // stored position.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        hideBottom();
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        showBottom();
                    } else {
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
        // Each liker avatar passes that liker's userId to OtherActivity, unless the nickname
        // equals the fixed string also checked in getClickableSpan. It reads agreelistInfos by
        // slot, so the list must hold an entry for that slot.
        civ_avatar_like1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"匿名用户".equals(agreelistInfos.get(0).nickname)) {
                    OtherActivity.invoke(mContext, agreelistInfos.get(0).userId);
                }
            }
        });
        civ_avatar_like2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"匿名用户".equals(agreelistInfos.get(1).nickname)) {
                    OtherActivity.invoke(mContext, agreelistInfos.get(1).userId);
                }

            }
        });
        civ_avatar_like3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"匿名用户".equals(agreelistInfos.get(2).nickname)) {
                    OtherActivity.invoke(mContext, agreelistInfos.get(2).userId);
                }

            }
        });
        civ_avatar_like4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"匿名用户".equals(agreelistInfos.get(3).nickname)) {
                    OtherActivity.invoke(mContext, agreelistInfos.get(3).userId);
                }
            }
        });
    }

    /**
     * Slides the bottom buttons away once per shown state; isBottomShow blocks repeat calls until
     * showBottom runs. The steps are staggered: comment at 500 ms, share at 600, like at 700, back
     * at 800. Each lasts 500 ms, with the back button moving 300 px left and the others dropping
     * 200 px while spinning a full turn.
     */
    public void hideBottom() {
        if (isBottomShow) {
            isBottomShow = false;
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ObjectAnimator.ofFloat(iv_bottom_back, "translationX", 0, -300).setDuration(500).start();
                    iv_bottom_back.setVisibility(View.VISIBLE);
                }

            }.sendEmptyMessageDelayed(0, 800);

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ObjectAnimator.ofFloat(iv_bottom_like, "translationY", 0, 200).setDuration(500).start();

                    ObjectAnimator.ofFloat(iv_bottom_like, "rotation", 0, 360).setDuration(500).start();
                    ObjectAnimator.ofFloat(iv_bottom_like_bg, "translationY", 0, 200).setDuration(500).start();
                    ObjectAnimator.ofFloat(iv_bottom_like_bg, "rotation", 0, 360).setDuration(500).start();
                    // The like images are made visible only for istalk 1 posts, and then slide
                    // away with the other buttons.
                    if (communityListInfo != null && communityListInfo.istalk == 1) {
                        iv_bottom_like_bg.setVisibility(View.VISIBLE);
                        iv_bottom_like.setVisibility(View.VISIBLE);
                    }

                }

            }.sendEmptyMessageDelayed(0, 700);
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ObjectAnimator.ofFloat(iv_bottom_share, "translationY", 0, 200).setDuration(500).start();
                    ObjectAnimator.ofFloat(iv_bottom_share, "rotation", 0, 360).setDuration(500).start();
                    iv_bottom_share.setVisibility(View.VISIBLE);
                }
            }.sendEmptyMessageDelayed(0, 600);

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ObjectAnimator.ofFloat(iv_bottom_comment, "translationY", 0, 200).setDuration(500).start();
                    ObjectAnimator.ofFloat(iv_bottom_comment, "rotation", 0, 360).setDuration(500).start();
                    iv_bottom_comment.setVisibility(View.VISIBLE);
                }
            }.sendEmptyMessageDelayed(0, 500);

        }
    }

    /**
     * False at the start, so the first showBottom animates the buttons in. Only showBottom and
     * hideBottom change it.
     */
    private boolean isBottomShow = false;

    /**
     * Mirror of hideBottom with the same 500 to 800 ms stagger. The back button enters from -200
     * px, overshoots to 100 and settles at 0, while the others rise from 200 px past -100 to 0 and
     * spin back. The like images take part only when istalk is not 0, which keeps them off vote
     * posts.
     */
    public void showBottom() {
        if (!isBottomShow) {
            isBottomShow = true;
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ObjectAnimator.ofFloat(iv_bottom_back, "translationX", -200, 100, 0).setDuration(500).start();
                    iv_bottom_back.setVisibility(View.VISIBLE);
                }

            }.sendEmptyMessageDelayed(0, 800);

            if (communityListInfo.istalk != 0) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        ObjectAnimator.ofFloat(iv_bottom_like, "translationY", 200, -100, 0).setDuration(500).start();
                        ObjectAnimator.ofFloat(iv_bottom_like, "rotation", 360, 0).setDuration(500).start();
                        ObjectAnimator.ofFloat(iv_bottom_like_bg, "translationY", 200, -100, 0).setDuration(500).start();
                        ObjectAnimator.ofFloat(iv_bottom_like_bg, "rotation", 360, 0).setDuration(500).start();
                        iv_bottom_like_bg.setVisibility(View.VISIBLE);
                        iv_bottom_like.setVisibility(View.VISIBLE);
                    }
                }.sendEmptyMessageDelayed(0, 700);
            }
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ObjectAnimator.ofFloat(iv_bottom_share, "translationY", 200, -100, 0).setDuration(500).start();
                    ObjectAnimator.ofFloat(iv_bottom_share, "rotation", 360, 0).setDuration(500).start();
                    iv_bottom_share.setVisibility(View.VISIBLE);
                }
            }.sendEmptyMessageDelayed(0, 600);

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ObjectAnimator.ofFloat(iv_bottom_comment, "translationY", 200, -100, 0).setDuration(500).start();
                    ObjectAnimator.ofFloat(iv_bottom_comment, "rotation", 360, 0).setDuration(500).start();
                    iv_bottom_comment.setVisibility(View.VISIBLE);
                }
            }.sendEmptyMessageDelayed(0, 500);

        }
    }

    /**
     * Every exit, back button included, returns the latest object as UPDATE, so the caller
     * (request code 9001 in invoke) can refresh its copy. After a delete the object is null, and
     * the earlier DELETE result is kept.
     */
    @Override
    public void finish() {
        if (communityListInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("communityListInfo", communityListInfo);
            setResult(UPDATE, intent);
        }
        super.finish();
    }

    /**
     * Action popup for another user's comment, offering chat, like and reply. It is a focusable
     * wrap-content PopupWindow shown at the left edge; tapping its background or any action
     * dismisses it.
     */
    public void showPopupOther(View v, final ViewHolder holder, final CommentsInfo info, final int position) {
        View contentview = LayoutInflater.from(mContext).inflate(
                R.layout.pup_detail_comment, null);
        final PopupWindow popupWindow = new PopupWindow(contentview,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        contentview.setFocusableInTouchMode(true);
        contentview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView tv_1 = (TextView) contentview.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) contentview.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) contentview.findViewById(R.id.tv_3);

        tv_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat receives the comment's whole user object, not just an id.
                ChatActivity.invoke(mContext, info.user);
                popupWindow.dismiss();
            }
        });
        tv_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UUApp.instance, "A1_laud");
                popupWindow.dismiss();
                // The comment like sends talkCommentId with "2". On success it updates the
                // captured info and holder, then notifies newAdapter, so newest rows redraw from
                // info.agreed.
                HttpManager.getInstance().get(
                        new CommunityPraiseRequest(mContext, info.talkCommentId
                                + "", "2"), new OnHttpListener() {

                            public void onHttpStart() {
                                super.onHttpStart();
                                DialogUtils.showDialog(mContext);
                            }

                            @Override
                            public void onSuccess(int code,
                                                  ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                DialogUtils.closeDialog();
                                if (result.code == HttpCode.SUCCESS) {
                                    info.agreedTimes++;
                                    info.agreed = "1";
                                    holder.iv_common_god.setImageResource(R.drawable.icon_detail_praise_p);
                                    holder.iv_common_god.setVisibility(View.VISIBLE);
                                    holder.tv_common_god.setTextColor(getResources().getColor(R.color.theme_color));
                                    newAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                DialogUtils.closeDialog();
                            }

                        });
            }
        });
        tv_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The edit box hint is a fixed prefix plus the commenter's nickname. The request
                // below sends info.talkCommentId as the comment being replied to.
                DialogUtils.showCommentEdit(mContext, communityListInfo.talkId,
                        communityListInfo.talkCommentId, "回复" + info.user.nickname,
                        new OnCommentListener() {

                            @Override
                            public void onComment(boolean isAnonymity, String content) {

                                DialogUtils.showDialog(mContext);
                                HttpManager.getInstance().post(
                                        new TalkCommentRequest(mContext, talkId, content, info.talkCommentId, isAnonymity), new OnHttpListener() {

                                            @Override
                                            public void onSuccess(int code, ResponseObject<Result> result) {
                                                super.onSuccess(code, result);
                                                if (result.code == HttpCode.SUCCESS) {
                                                    CommentsInfo commentsInfo = (CommentsInfo) result.result;
                                                    // The reply is inserted at the top of the newest
                                                    // list, whichever list the tapped comment came from,
                                                    // and the header count rises by one.
                                                    newCommentInfo.add(0, commentsInfo);
                                                    newAdapter.notifyDataSetChanged();
                                                    communityListInfo.commentedTimes++;
                                                    updateDetailData();
                                                } else {
                                                    Utils.showToast(result.message);
                                                }
                                            }
                                        });
                            }
                        });
            }
        });

        // A transparent background drawable lets the PopupWindow close on outside touches on older
        // Android releases without drawing a frame.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 显示PopupWindow
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The content slides in from 500 px to the right, overshoots to -100 and settles at 0
        // while fading in, over 500 ms.
        ObjectAnimator.ofFloat(contentview, "translationX", 500, -100, 0).setDuration(500).start();
        ObjectAnimator.ofFloat(contentview, "alpha", 0, 1).setDuration(500).start();
        // Shown at x 0, with y set to the row's screen top plus half its height minus 25. A row at
        // 600 px that is 120 px tall puts the popup at 635.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, location[1] + v.getHeight() / 2 - 25);
    }

    /**
     * Popup shown to rolesid 3 on other users' comments, offering chat, like, reply and delete. It
     * matches showPopupOther apart from the delete action.
     */
    public void showPopupManager(View v, final ViewHolder holder, final CommentsInfo info, final int position) {
        View contentview = LayoutInflater.from(mContext).inflate(
                R.layout.pup_detail_comment_manager, null);
        final PopupWindow popupWindow = new PopupWindow(contentview,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        contentview.setFocusableInTouchMode(true);
        contentview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView tv_1 = (TextView) contentview.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) contentview.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) contentview.findViewById(R.id.tv_3);
        TextView tv_4 = (TextView) contentview.findViewById(R.id.tv_4);

        tv_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.invoke(mContext, info.user);
                popupWindow.dismiss();
            }
        });
        tv_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UUApp.instance, "A1_laud");
                popupWindow.dismiss();
                HttpManager.getInstance().get(
                        new CommunityPraiseRequest(mContext, info.talkCommentId
                                + "", "2"), new OnHttpListener() {

                            public void onHttpStart() {
                                super.onHttpStart();
                                DialogUtils.showDialog(mContext);
                            }

                            @Override
                            public void onSuccess(int code,
                                                  ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                DialogUtils.closeDialog();
                                if (result.code == HttpCode.SUCCESS) {
                                    info.agreedTimes++;
                                    info.agreed = "1";
                                    holder.iv_common_god.setImageResource(R.drawable.icon_detail_praise_p);
                                    holder.iv_common_god.setVisibility(View.VISIBLE);
                                    holder.tv_common_god.setTextColor(getResources().getColor(R.color.theme_color));
                                    newAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                DialogUtils.closeDialog();
                            }

                        });
            }
        });
        tv_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Unlike showPopupOther, the edit box here is given the tapped comment's
                // talkCommentId.
                DialogUtils.showCommentEdit(mContext, communityListInfo.talkId,
                        info.talkCommentId, "回复" + info.user.nickname,
                        new OnCommentListener() {

                            @Override
                            public void onComment(boolean isAnonymity, String content) {
                                DialogUtils.showDialog(mContext);

                                HttpManager.getInstance().post(
                                        new TalkCommentRequest(mContext, talkId, content, info.talkCommentId, isAnonymity), new OnHttpListener() {

                                            @Override
                                            public void onSuccess(int code, ResponseObject<Result> result) {
                                                super.onSuccess(code, result);
                                                if (result.code == HttpCode.SUCCESS) {
                                                    CommentsInfo commentsInfo = (CommentsInfo) result.result;
                                                    newCommentInfo.add(0, commentsInfo);
                                                    communityListInfo.commentedTimes++;
                                                    updateDetailData();
                                                    newAdapter.notifyDataSetChanged();
                                                } else {
                                                    Utils.showToast(result.message);
                                                }

                                            }
                                        });
                            }
                        });

            }
        });
        // Delete removes position from the list the row came from, as chosen by clickIsHot, then
        // lowers the header count, redraws and rechecks the empty text. position indexes the list
        // directly, because ListView passes header-free positions to getView.
        tv_4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                DialogUtils.showDialog(mContext);
                HttpManager.getInstance().post(
                        new TalkDelcommentRequest(mContext, info.talkCommentId), new OnHttpListener() {

                            @Override
                            public void onSuccess(int code, ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                DialogUtils.closeDialog();
                                if (result.code == HttpCode.SUCCESS) {
                                    if(clickIsHot){
                                        redCommentInfo.remove(position);
                                        redAdapter.notifyDataSetChanged();
                                    }else{
                                        newCommentInfo.remove(position);
                                        newAdapter.notifyDataSetChanged();
                                    }
                                    communityListInfo.commentedTimes--;
                                    updateDetailData();
                                    clearLoading();
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                DialogUtils.closeDialog();
                            }

                        });
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 显示PopupWindow
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        ObjectAnimator.ofFloat(contentview, "translationX", 500, -100, 0).setDuration(500).start();
        ObjectAnimator.ofFloat(contentview, "alpha", 0, 1).setDuration(500).start();
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, location[1] + v.getHeight() / 2 - 25);
    }

    /**
     * Popup for the user's own comments, offering chat, like and delete, with no reply. Deletion
     * follows the same path as in showPopupManager.
     */
    public void showPopupCurrent(View v, final ViewHolder holder, final CommentsInfo info, final int position) {
        View contentview = LayoutInflater.from(mContext).inflate(
                R.layout.pup_detail_comment_current, null);
        final PopupWindow popupWindow = new PopupWindow(contentview,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        contentview.setFocusableInTouchMode(true);
        contentview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView tv_1 = (TextView) contentview.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) contentview.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) contentview.findViewById(R.id.tv_3);

        tv_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.invoke(mContext, info.user);
                popupWindow.dismiss();
            }
        });
        // This like sends no analytics event, unlike the likes in the other two popups.
        tv_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                HttpManager.getInstance().get(
                        new CommunityPraiseRequest(mContext, info.talkCommentId
                                + "", "2"), new OnHttpListener() {

                            public void onHttpStart() {
                                super.onHttpStart();
                                DialogUtils.showDialog(mContext);
                            }

                            @Override
                            public void onSuccess(int code, ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                DialogUtils.closeDialog();
                                if (result.code == HttpCode.SUCCESS) {
                                    info.agreedTimes++;
                                    info.agreed = "1";
                                    holder.iv_common_god.setImageResource(R.drawable.icon_detail_praise_p);
                                    holder.iv_common_god.setVisibility(View.VISIBLE);
                                    holder.tv_common_god.setTextColor(getResources().getColor(R.color.theme_color));
                                    newAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                DialogUtils.closeDialog();
                            }

                        });
            }
        });
        tv_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                DialogUtils.showDialog(mContext);

                HttpManager.getInstance().post(
                        new TalkDelcommentRequest(mContext, info.talkCommentId), new OnHttpListener() {

                            @Override
                            public void onSuccess(int code, ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                DialogUtils.closeDialog();
                                if (result.code == HttpCode.SUCCESS) {
                                    if(clickIsHot){
                                        redCommentInfo.remove(position);
                                        redAdapter.notifyDataSetChanged();
                                    }else{
                                        newCommentInfo.remove(position);
                                        newAdapter.notifyDataSetChanged();
                                    }
                                    communityListInfo.commentedTimes--;
                                    updateDetailData();
                                    clearLoading();
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                DialogUtils.closeDialog();
                            }

                        });
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 显示PopupWindow
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        ObjectAnimator.ofFloat(contentview, "translationX", 500, -100, 0).setDuration(500).start();
        ObjectAnimator.ofFloat(contentview, "alpha", 0, 1).setDuration(500).start();
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, location[1] + v.getHeight() / 2 - 25);
    }

    /**
     * One adapter class serves both comment lists; isHot selects redCommentInfo or newCommentInfo.
     * It reads the field on every call, so the activity can reassign a list and then notify.
     */
    class CommentAdapter extends BaseAdapter implements showOtherPop {
        private boolean isHot;

        public CommentAdapter(boolean isHot) {
            this.isHot = isHot;
        }

        @Override
        public int getCount() {
            return isHot ? redCommentInfo.size() : newCommentInfo.size();
        }

        /**
         * getItem returns the position rather than the comment; rows read the comment straight
         * from the lists.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the holder, inflating and tagging a new row only when convertView is
         * null. Every listener is rebound on each call, because a recycled row would otherwise
         * keep the previous comment's info.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_commnet_one, null);
                holder.contenView = convertView;
                holder.civ_common_avatar = (ImageView) convertView.findViewById(R.id.civ_common_avatar);
                holder.tv_common_name = (TextView) convertView.findViewById(R.id.tv_common_name);
                holder.tv_common_content = (TextView) convertView.findViewById(R.id.tv_common_content);
                holder.ll_common_god = convertView.findViewById(R.id.ll_common_god);
                holder.iv_common_god = (ImageView) convertView.findViewById(R.id.iv_common_god);
                holder.tv_common_god = (TextView) convertView.findViewById(R.id.tv_common_god);
                holder.tv_common_create_time = (TextView) convertView.findViewById(R.id.tv_common_create_time);
                holder.iv_common_consultant = (ImageView) convertView.findViewById(R.id.iv_common_consultant);
                holder.tv_common_zixun = (TextView) convertView.findViewById(R.id.tv_common_zixun);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // info is captured by each listener below, so every handler acts on the comment this
            // row shows now.
            final CommentsInfo info;
            if (isHot) {
                info = redCommentInfo.get(position);
            } else {
                info = newCommentInfo.get(position);
            }

            // The commenter's avatar opens OtherActivity only when the comment's anonymous field
            // is "0".
            holder.civ_common_avatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("0".equals(info.anonymous)) {
                        OtherActivity.invoke(mContext, info.user.userId + "");
                    }
                }
            });
            holder.tv_common_create_time.setText(info.createdAt);

            // Same badge rules as the post header. Counsellor names also get the
            // buttom_buttom_text_p color and all other users, system accounts included, black.
            if (info.user.isSystem == 1) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_common_name.setCompoundDrawables(null, null, drawable, null);
                holder.tv_common_name.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                if (2 == info.user.isCounselor) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_zixunshi);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_common_name.setCompoundDrawables(null, null, drawable, null);
                    holder.tv_common_name.setTextColor(mContext.getResources().getColor(R.color.buttom_buttom_text_p));
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_common_name.setCompoundDrawables(null, null, null, null);
                    holder.tv_common_name.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }
            imageLoader.displayImage(info.user.avatarUrl, holder.civ_common_avatar, Utils.getImageOps(R.drawable.icon_image_def));
            holder.tv_common_name.setText(info.user.nickname);
            // The like count is INVISIBLE at zero so the row keeps its space. Liked comments get
            // the _p icon and the buttom_buttom_text_p colour, and the others get the _n icon and
            // a light grey.
            holder.tv_common_god.setText(info.agreedTimes + "");
            if ("1".equals(info.agreed)) {
                holder.iv_common_god.setImageResource(R.drawable.icon_detail_praise_p);
                holder.tv_common_god.setTextColor(getResources().getColor(R.color.buttom_buttom_text_p));
            } else {
                holder.iv_common_god.setImageResource(R.drawable.icon_detail_praise_n);
                holder.tv_common_god.setTextColor(Color.parseColor("#bfb6b6"));
            }
            if (info.agreedTimes == 0) {
                holder.tv_common_god.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_common_god.setVisibility(View.VISIBLE);
            }

            // LinkMovementMethod routes taps to the nickname span built by getClickableSpan;
            // without it, the span would not react to taps.
            holder.tv_common_content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_common_content.setClickable(true);
            holder.tv_common_content.setText(getClickableSpan(info, holder, position));
            // A long press copies the comment text the same way the post text is copied.
            holder.tv_common_content.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.showMenu(mContext, new OnItemListener() {
                        @Override
                        public void onIndex(int index, String text) {
                            switch (index) {
                                case 0:
                                    myClipboard = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                                    myClip = ClipData.newPlainText("text", info.content);
                                    myClipboard.setPrimaryClip(myClip);
                                    Utils.showToast("复制成功");
                                    break;
                            }
                        }
                    }, "复制", "取消");
                    return true;
                }
            });
            // The like area likes this comment and updates the holder directly, without notifying
            // either adapter.
            holder.ll_common_god.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    HttpManager.getInstance().get(
                            new CommunityPraiseRequest(mContext, info.talkCommentId
                                    + "", "2"), new OnHttpListener() {

                                @Override
                                public void onHttpStart() {
                                    super.onHttpStart();
                                    DialogUtils.showDialog(mContext);
                                }

                                @Override
                                public void onSuccess(int code, ResponseObject<Result> result) {
                                    super.onSuccess(code, result);
                                    DialogUtils.closeDialog();
                                    if (result.code == HttpCode.SUCCESS) {
                                        info.agreedTimes++;
                                        info.agreed = "1";
                                        holder.iv_common_god.setImageResource(R.drawable.icon_detail_praise_p);
                                        holder.iv_common_god.setVisibility(View.VISIBLE);
                                        holder.tv_common_god.setTextColor(getResources().getColor(R.color.buttom_buttom_text_p));
                                    } else {
                                        Utils.showToast(result.message);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                    DialogUtils.closeDialog();
                                }

                            });
                }
            });
            final ViewHolder holder2 = holder;
            // A row tap records in clickIsHot which list the row belongs to, then lets
            // showPopupWindow pick the popup for this commenter.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickIsHot = isHot;
                    showPopupWindow(holder2.contenView,holder2, info, position);
                }

            });

            return convertView;
        }

    }

    /**
     * Row widgets cached per recycled view. contenView is the row itself and is used as the anchor
     * for the popups.
     */
    class ViewHolder {
        ImageView civ_common_avatar;
        TextView tv_common_name;
        TextView tv_common_content;

        TextView tv_common_god;
        TextView tv_common_create_time;

        View ll_common_god;
        ImageView iv_common_god;
        ImageView iv_common_consultant;
        TextView tv_common_zixun;

        View contenView;
    }

    public class ViewHolderDetail {
        TextView tv_like_number;
        TextView tv_persion_number;
        View rl_vote_1;
        View rl_vote_2;
        View rl_vote_3;
        View rl_vote_4;
        TextView tv_vote_1;
        TextView tv_vote_2;
        TextView tv_vote_3;
        TextView tv_vote_4;
        View view_vote_1;
        View view_vote_2;
        View view_vote_3;
        View view_vote_4;
        AniProgressBar progress_vote_1;
        AniProgressBar progress_vote_2;
        AniProgressBar progress_vote_3;
        AniProgressBar progress_vote_4;
        ImageView civ_avatar;
        TextView tv_name;
        TextView tv_content;
        View ll_image;
        ImageView iv_image;
        View ll_bottom;
        View ll_bottom_vote;
        View ll_bottom_share;
        View ll_bottom_share_vote;
        View ll_progress;
        ImageView iv_heat;
        ImageView civ_common_avatar;
        TextView tv_common_name;
        TextView tv_common_content;
        View ll_common;
        TextView tv_common_god;
        public TextView tv_bottom_common;
        TextView tv_bottom_common_vote;
        View ll_bottom_common;
        View ll_bottom_common_vote;
        View ll_common_god;
        ImageView iv_common_god;
        public ImageView iv_bottom_like;
    }

    /**
     * Span for the replied-to nickname. ClickableSpan.onClick and View.OnClickListener.onClick
     * share a signature, so one method serves both and forwards to the wrapped listener.
     * updateDrawState colours the span comment_text and removes the underline.
     */
    class Clickable extends ClickableSpan implements OnClickListener {
        private final OnClickListener mListener;

        public Clickable(OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.comment_text));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same forwarding span, but updateDrawState only removes the underline and leaves the colour
     * as the TextView paints it.
     */
    class Clickable2 extends ClickableSpan implements OnClickListener {
        private final OnClickListener mListener;

        public Clickable2(OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Picks the popup: the logged-in user's own comment gets showPopupCurrent, otherwise rolesid 3
     * gets showPopupManager and everyone else gets showPopupOther. The own-comment check comes
     * first, so it applies even to rolesid 3.
     */
    public void showPopupWindow(View v, final ViewHolder holder, final CommentsInfo info, final int position) {
        if (info.user.userId == PreManager.instance(mContext).getUserId()) { // 当前用户

            showPopupCurrent(v, holder, info, position);

        } else if (communityListInfo.rolesid == 3) { // 管理员
            showPopupManager(v, holder, info, position);
        } else {
            showPopupOther(v, holder, info, position);
        }
    }

    /**
     * Returns plain content when there is no reply target. Otherwise it builds the reply prefix,
     * the nickname, " : " and the content, and spans only the nickname.
     */
    private SpannableString getClickableSpan(CommentsInfo info, ViewHolder holder, int position) {
        SpannableString spanableInfo;
        if (Utils.isEmpty(info.at.nickname)) {
            spanableInfo = new SpannableString(info.content);
        } else {
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps open the replied-to user in OtherActivity, unless the nickname equals
                    // the fixed string also checked by the liker avatars.
                    if (!"匿名用户".equals(info.at.nickname)) {
                        OtherActivity.invoke(mContext, info.at.userId + "");
                    }
                }
            };

            String content = "回复" + info.at.nickname + " : " + info.content;
            spanableInfo = new SpannableString(content);
            int start = 2;
            // The prefix is two characters long, so a nickname "Amy" is spanned from 2 to 5, an
            // exclusive end that stops before " : ".
            int end = info.at.nickname.length() + 2;
            spanableInfo.setSpan(new Clickable(listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanableInfo;
    }

    /**
     * Opens the page for a post id; with no network it only shows a toast. Request code 9001 lets
     * the caller receive the UPDATE or DELETE result set here.
     */
    public static void invoke(Activity context, String talkId) {
        if (!Utils.isNet(context)) {
            Utils.showToast("啊偶~网络开小差了");
            return;
        }
        Intent intent = new Intent(context, CommunityDetail1Activity.class);
        intent.putExtra("talkId", talkId);
        context.startActivityForResult(intent, 9001);
    }

    /**
     * Opens the page with a full post object. initData draws it at once and skips the detail
     * request when its talkId is set.
     */
    public static void invoke(Activity context, CommunityListInfo communityListInfo) {
        if (!Utils.isNet(context)) {
            Utils.showToast("啊偶~网络开小差了");
            return;
        }
        Intent intent = new Intent(context, CommunityDetail1Activity.class);
        intent.putExtra("communityListInfo", communityListInfo);
        context.startActivityForResult(intent, 9001);
    }
}
