/*
 * Binds a list of community posts to reusable list rows and wires every control in a row to server
 * requests or to other screens. getView inflates a row or reuses a recycled one through the
 * ViewHolder kept in its tag. It picks one of four layouts from istalk, then fills the author,
 * content, counters, the first hot comment and the entry animation. Taps send requests through the
 * HttpManager singleton; on success the handlers change or replace the entry in the shared list
 * and call notifyDataSetChanged, so getView rebinds the row from the updated data. The list, the
 * highest animated position and the last opened position are adapter state shared by every row and
 * callback.
 */
package com.prilavia.meet.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.UUApp;
import com.prilavia.meet.activity.CommunityBigPicActivity;
import com.prilavia.meet.activity.CommunityDetail1Activity;
import com.prilavia.meet.activity.DoubanAuthActivity;
import com.prilavia.meet.activity.OtherActivity;
import com.prilavia.meet.activity.VideoViewPlayingActivity;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.HttpManager.OnHttpListener;
import com.prilavia.meet.model.CommentsInfo;
import com.prilavia.meet.model.CommunityListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.TalkMedia;
import com.prilavia.meet.model.WebViewActivity;
import com.prilavia.meet.request.CommunityPraiseRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.TalkCommentRequest;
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
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row comes from the same item_community layout, so each bind must reset any section that an
 * earlier occupant of a recycled row may have shown, hidden or recolored.
 */
public class CommunityAdapter extends BaseAdapter {

    /**
     * Backing list for the rows. The constructor and notifyDataSetChanged(ArrayList) replace it.
     * Delete and vote callbacks change it in place, using the position captured when the row's
     * listeners were built.
     */
    public List<CommunityListInfo> communityListInfos = new ArrayList<>();
    /**
     * Image loader singleton, kept for avatar and hot-comment avatar loading; setCommunityData
     * fetches the singleton again itself.
     */
    public ImageLoader imageLoader;
    /**
     * Activity used to inflate rows, read resources and colors, show dialogs, reach the clipboard
     * and start other screens.
     */
    public Activity mContext;

    public int mActivityType;
    /**
     * Starts at 1, so positions 0 and 1 never pass the currentPosition < position test and always
     * appear without the scale animation.
     */
    public int currentPosition = 1;// 已播放入场动画的最大position
    /**
     * Set just before the detail screen opens from the content text, the row body or either
     * comment button; it stays -1 until the first such tap.
     */
    public int clickDetialPosition = -1;// 上一次点击跳转item的position
    /**
     * Filled when the copy entry of the long-press menu is chosen, and fetched again on each later
     * copy.
     */
    private ClipboardManager myClipboard;
    /**
     * Row image size, created once on first need from the screen width, then shared by every row's
     * image container.
     */
    private LinearLayout.LayoutParams lParams;
    private ClipData myClip;
    /**
     * Type code passed to OnDataListener.onDataType after a post deleted through the author's
     * delete menu has been removed from the list.
     */
    public static final int DATA_DELETE = 0;
    /**
     * Optional; it is null-checked before use, so rows are still removed and refreshed when no
     * listener is set.
     */
    public OnDataListener onDataListener;
    public static final int COMMUNITY = 0;
    public static final int MY = 1;
    public static final int OTHER = 2;

    /**
     * The list argument is stored by reference and not copied. Removals and vote replacements made
     * here therefore also appear in the caller's list, and changes the caller makes show up after
     * the next refresh.
     */
    public CommunityAdapter(Activity context, int activityType, ArrayList<CommunityListInfo> list) {
        imageLoader = ImageLoader.getInstance();
        mContext = context;
        this.mActivityType = activityType;
        communityListInfos = list;
    }

    @Override
    public int getCount() {
        // Size of the current backing list; a delete callback shrinks it by one just before it
        // refreshes.
        return communityListInfos.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, boxed as an Integer, not the post; code that needs the post
        // reads communityListInfos directly.
        return position;
    }

    /**
     * Swaps in a new list and refreshes. A null argument is ignored entirely: the old list stays
     * and no refresh happens.
     */
    public void notifyDataSetChanged(ArrayList<CommunityListInfo> mCommunityListInfos) {
        if (mCommunityListInfos != null) {
            communityListInfos = mCommunityListInfos;
            // Calls the inherited no-argument refresh, which this overload shares its name with.
            super.notifyDataSetChanged();
        }
    }

    public void updateItem(CommunityListInfo info) {
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id moves to a different post after a removal
        // above it.
        return position;
    }

    /**
     * Registers the receiver of delete notifications, replacing any earlier one.
     */
    public void setOnDataListener(OnDataListener dataListener) {
        this.onDataListener = dataListener;
    }

    @Override
    public View getView(final int position, View contenView, ViewGroup arg2) {
        // Looked up by position on every bind. The listeners below capture this entry and this
        // position, so a later tap acts on the data the row held when it was bound.
        final CommunityListInfo communityListInfo = communityListInfos.get(position);
        ViewHolder viewHolder;
        // A null recycled view means a new row: inflate the layout and cache its children through
        // setViewId. Otherwise the ViewHolder that setViewId stored in the tag is reused.
        if (contenView == null) {
            viewHolder = new ViewHolder();
            contenView = View.inflate(mContext, R.layout.item_community, null);
            setViewId(contenView, viewHolder);
        } else {
            viewHolder = (ViewHolder) contenView.getTag();
        }
        // ischeck chooses the prompt icon. "1" hides both icons, "2" shows only iv_prompt_one, and
        // any other value, null included, shows only iv_prompt_two. Calling equals on the literal
        // keeps a null ischeck from throwing.
        if ("1".equals(communityListInfo.ischeck)) {
            viewHolder.iv_prompt_one.setVisibility(View.GONE);
            viewHolder.iv_prompt_two.setVisibility(View.GONE);
        } else if ("2".equals(communityListInfo.ischeck)) {
            viewHolder.iv_prompt_two.setVisibility(View.GONE);
            viewHolder.iv_prompt_one.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_prompt_two.setVisibility(View.VISIBLE);
            viewHolder.iv_prompt_one.setVisibility(View.GONE);
        }
        // istalk chooses the row layout. 0 shows the vote block, 1 a post with an optional photo,
        // 2 a post with a video cover and play overlay, and 3 a post whose taps open shareUrl in a
        // web page when it is set. In case 3, goneAdvertisement runs after goneVote so that its
        // hidden actions and disabled menu icon win over the visible defaults goneVote has just
        // set.
        switch (communityListInfo.istalk) {
            case 0:
                goneCommunity(viewHolder);
                gonePlay(viewHolder);
                setVoteData(position, communityListInfo, viewHolder);
                break;
            case 1:
                goneVote(viewHolder);
                gonePlay(viewHolder);
                setCommunityData(communityListInfo, viewHolder);
                break;
            case 2:
                goneVote(viewHolder);
                showPlay(viewHolder);
                setCommunityData(communityListInfo, viewHolder);
                break;
            case 3:
                goneVote(viewHolder);
                goneAdvertisement(viewHolder);
                gonePlay(viewHolder);
                setCommunityData(communityListInfo, viewHolder);
                break;

            default:
                break;
        }
        viewHolder.civ_avatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns at once when Utils.isForeground reports the named profile screen class,
                // so an avatar tap opens nothing while that screen is in front.
                if (Utils.isForeground(mContext, "com.prilavia.meet.activity.OtherActivity")) {
                	return;
                }
                // The avatar acts only when anonymous equals "0"; any other value, null included,
                // makes the tap do nothing. For istalk 3 with a non-empty shareUrl it opens the
                // web page titled with the nickname; otherwise it opens the author's profile with
                // userId turned into a string.
                if ("0".equals(communityListInfo.anonymous)) {
                    if (communityListInfo.istalk == 3 && !Utils.isEmpty(communityListInfo.shareUrl)) {
                        WebViewActivity.invoke(mContext, communityListInfo.user.nickname, communityListInfo.shareUrl);
                    } else {
                        OtherActivity.invoke(mContext, communityListInfo.user.userId + "");
                    }
                }
            }
        });
        // Declared outside the branches so that the hot-comment section further down can reuse the
        // same variables.
        Drawable iconDrawable;
        Drawable icon_xiaomi;
        // Author badge. When isSystem is 1, icon_xiaomi goes to the right of the name and the menu
        // icon is hidden but keeps its space (INVISIBLE). Otherwise, isCounselor 2 shows
        // icon_zixunshi, any other value clears the badge, and the menu icon is shown. setBounds
        // is needed because setCompoundDrawables draws nothing for a drawable without bounds.
        if (communityListInfo.user.isSystem == 1) {
            viewHolder.iv_heat.setVisibility(View.INVISIBLE);
            icon_xiaomi = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
            icon_xiaomi.setBounds(0, 0, icon_xiaomi.getMinimumWidth(), icon_xiaomi.getMinimumHeight());
            viewHolder.tv_name.setCompoundDrawables(null, null, icon_xiaomi, null);
        }else {
            if (2 == communityListInfo.user.isCounselor) {
                iconDrawable = mContext.getResources().getDrawable(R.drawable.icon_zixunshi);
                iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                viewHolder.tv_name.setCompoundDrawables(null, null, iconDrawable, null);
            }  else {
                icon_xiaomi = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
                icon_xiaomi.setBounds(0, 0, icon_xiaomi.getMinimumWidth(), icon_xiaomi.getMinimumHeight());
                // Clears every compound drawable, so a recycled row that showed a badge loses it.
                viewHolder.tv_name.setCompoundDrawables(null, null, null, null);
            }
            viewHolder.iv_heat.setVisibility(View.VISIBLE);
        }
        // createdAt is shown exactly as received; no date formatting happens here.
        viewHolder.tv_create_time.setText(communityListInfo.createdAt);
        // The tags view collapses when Utils.isEmpty reports the tags empty, so it takes no space
        // in the row.
        if (Utils.isEmpty(communityListInfo.tags)) {
            viewHolder.tv_tags.setVisibility(View.GONE);
        } else {
            viewHolder.tv_tags.setVisibility(View.VISIBLE);
            viewHolder.tv_tags.setText(communityListInfo.tags);
        }

        // Loads the avatar asynchronously with the options Utils.getImageOps builds from
        // icon_image_def.
        imageLoader.displayImage(communityListInfo.user.avatarUrl, viewHolder.civ_avatar, Utils.getImageOps(R.drawable.icon_image_def));
        viewHolder.tv_name.setText(communityListInfo.user.nickname);
        viewHolder.tv_content.setText(communityListInfo.content);
        // The count text is always set, but the view is hidden at zero, so a post without comments
        // shows no "0".
        viewHolder.tv_bottom_common.setText(communityListInfo.commentedTimes + "");
        if (communityListInfo.commentedTimes == 0) {
            viewHolder.tv_bottom_common.setVisibility(View.GONE);
        } else {
            viewHolder.tv_bottom_common.setVisibility(View.VISIBLE);
        }

        // 内容长按复制
        viewHolder.tv_content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Shows a two-entry menu. Only index 0, the copy entry, acts: it puts the post
                // content on the system clipboard as plain text labelled "text" and shows a toast.
                // Cancelling or dismissing does nothing. Returning true consumes the long press,
                // so the content's click listener does not also fire.
                DialogUtils.showMenu(mContext, new OnItemListener() {
                    @Override
                    public void onIndex(int index, String name) {
                        if (index == 0) {
                            /* 获取的剪贴板 */
                            myClipboard = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                            /* 设置文本类型 */
                            myClip = ClipData.newPlainText("text", communityListInfo.content);
                            /* 复制到剪贴板 */
                            myClipboard.setPrimaryClip(myClip);
                            Utils.showToast("复制成功");
                        }
                    }
                }, "复制", "取消");
                return true;
            }
        });
        // 普通
        viewHolder.tv_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The content text and the whole row open the same target. For istalk 3 with a
                // shareUrl, that is the web page titled with the nickname; otherwise it is the
                // detail screen for this position, after the position is recorded. The text needs
                // its own listener because a long-clickable view consumes its touches, so the
                // row's listener never sees taps on the text.
                if (communityListInfo.istalk == 3 && !Utils.isEmpty(communityListInfo.shareUrl)) {
                    WebViewActivity.invoke(mContext, communityListInfo.user.nickname, communityListInfo.shareUrl);
                } else {
                    // 标记上次点击跳转的Item
                    clickDetialPosition = position;
                    // Reads the list again instead of using the captured entry; the two match
                    // unless the list has changed since this row was bound.
                    CommunityDetail1Activity.invoke(mContext, communityListInfos.get(position));
                }
            }
        });
        viewHolder.contenView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same routing as the content text, so a tap anywhere on the row behaves the same
                // way.
                if (communityListInfo.istalk == 3 && !Utils.isEmpty(communityListInfo.shareUrl)) {
                    WebViewActivity.invoke(mContext, communityListInfo.user.nickname, communityListInfo.shareUrl);
                } else {
                    // 标记上次点击跳转的Item
                    clickDetialPosition = position;
                    CommunityDetail1Activity.invoke(mContext, communityListInfos.get(position));
                }
            }
        });
        // 热度
        viewHolder.iv_heat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu icon's options depend on rolesid: 0 or 1 get a report menu, 2 a delete
                // menu, and 3 a menu that can both report and delete. Any other value shows no
                // menu at all.
                switch (communityListInfo.rolesid) {// 根据角色判断
                    case 0:
                    case 1:
                        DialogUtils.showMenu(mContext, new OnItemListener() {

                            @Override
                            public void onIndex(int index, String name) {
                                // Four entries, where index 3 is cancel. Indexes 0 to 2 send a
                                // report whose type is index + 1 as a string, so the second entry
                                // sends "2" and the third "3".
                                switch (index) {
                                    case 3:
                                        break;

                                    default:
                                        HttpManager.getInstance().post(
                                                new TalkreprotRequest(mContext, communityListInfo.talkId, (index + 1) + ""), new OnHttpListener() {

                                                    @Override
                                                    public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                                        // The base callback runs first; the code that
                                                        // follows only looks at the response code.
                                                        super.onSuccess(statusCode, responseObject);
                                                        // HttpCode.SUCCESS shows a fixed confirmation toast;
                                                        // any other code shows the server's message.
                                                        if (responseObject.code == HttpCode.SUCCESS) {
                                                            Utils.showToast("举报成功");
                                                        } else {
                                                            Utils.showToast(responseObject.message);
                                                        }
                                                    }
                                                });
                                        break;
                                }
                            }
                        }, "垃圾广告", "淫秽色情", "敏感信息", "取消");
                        break;
                    case 2:
                        DialogUtils.showMenu(mContext, new OnItemListener() {

                            @Override
                            public void onIndex(int index, String name) {
                                // Two entries. Index 0 first asks for confirmation through
                                // showHint, and only the confirm listener sends the delete. Index
                                // 1, cancel, falls to default and does nothing.
                                switch (index) {
                                    case 0:// 删除
                                        DialogUtils.showHint(mContext, "您确定要删除该话题吗？", new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // Shows the progress dialog before the delete
                                                // request is sent.
                                                DialogUtils.showDialog(mContext);
                                                HttpManager.getInstance().post(new TalkDeltalkRequest(mContext, communityListInfo.talkId),
                                                        new OnHttpListener() {

                                                            @Override
                                                            public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                                                super.onSuccess(statusCode, responseObject);
                                                                if (responseObject.code == HttpCode.SUCCESS) {
                                                                    Utils.showToast("删除成功");
                                                                    // Removes by the position captured at bind time and
                                                                    // refreshes, then reports DATA_DELETE so the host
                                                                    // can react to the shorter list.
                                                                    communityListInfos.remove(position);
                                                                    notifyDataSetChanged();
                                                                    if (onDataListener != null) {
                                                                        onDataListener.onDataType(DATA_DELETE);
                                                                    }
                                                                } else {
                                                                    // A refused delete leaves the list unchanged and
                                                                    // only shows the server's message.
                                                                    Utils.showToast(responseObject.message);
                                                                }
                                                            }
                                                        });
                                            }
                                        });
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }, "删除", "取消");
                        break;
                    case 3:// 管理员
                        DialogUtils.showMenu(mContext, new OnItemListener() {

                            @Override
                            public void onIndex(final int index, String name) {
                                // Five entries. Indexes 0 to 2 report exactly as the role 0 and 1
                                // menu does, index 3 opens a second menu that picks a reason for
                                // deleting, and index 4 is cancel.
                                switch (index) {
                                    case 3:// 删除
                                        DialogUtils.showMenu(mContext, new OnItemListener() {

                                            @Override
                                            public void onIndex(int index, final String name) {
                                                // Any entry except the cancel label goes on. The
                                                // text of the chosen label is sent with the delete
                                                // request as its reason, so renaming a menu label
                                                // changes the value the server receives.
                                                if (!name.equals("取消")) {
                                                    DialogUtils.showHint(mContext, "您确定要删除该话题吗？", new OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            DialogUtils.showDialog(mContext);
                                                            HttpManager.getInstance().post(
                                                                    new TalkDeltalkRequest(mContext, communityListInfo.talkId, name),
                                                                    new OnHttpListener() {

                                                                        @Override
                                                                        public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                                                            super.onSuccess(statusCode, responseObject);
                                                                            if (responseObject.code == HttpCode.SUCCESS) {
                                                                                Utils.showToast("删除成功");
                                                                                // On success the entry at the captured position is
                                                                                // removed and the list is refreshed.
                                                                                communityListInfos.remove(position);
                                                                                notifyDataSetChanged();
                                                                            } else {
                                                                                Utils.showToast(responseObject.message);
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                    });
                                                }
                                            }
                                        }, "垃圾信息", "淫秽信息", "敏感信息", "取消");
                                        break;
                                    // Cancel entry of the five-entry menu; nothing happens.
                                    case 4:
                                        break;
                                    default:
                                        // Same report request as the role 0 and 1 menu, type index
                                        // + 1, but shown with a progress dialog first.
                                        DialogUtils.showDialog(mContext);
                                        HttpManager.getInstance().post(
                                                new TalkreprotRequest(mContext, communityListInfo.talkId, (index + 1) + ""), new OnHttpListener() {

                                                    @Override
                                                    public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                                        super.onSuccess(statusCode, responseObject);
                                                        if (responseObject.code == HttpCode.SUCCESS) {
                                                            Utils.showToast("举报成功");
                                                        } else {
                                                            Utils.showToast(responseObject.message);
                                                        }
                                                    }
                                                });
                                        break;
                                }
                            }
                        }, "垃圾广告", "淫秽色情", "敏感信息", "删除(您目前是管理员权限)", "取消");
                        break;
                }
            }
        });
        // 评论
        viewHolder.ll_bottom_common.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no comments yet, the button opens an inline comment editor instead of the
                // detail screen; once there is at least one comment it opens the detail screen,
                // just as a row tap does.
                if (communityListInfo.commentedTimes == 0) {
                    DialogUtils.showCommentEdit(mContext, communityListInfo.talkId, "", "请输入评论内容", new OnCommentListener() {

                        @Override
                        public void onComment(final boolean isAnonymity, final String content) {
                            DialogUtils.showDialog(mContext);
                            // The editor hands back the anonymity choice and the text, and both
                            // are sent with the talkId. On success the local count goes up by one
                            // and the refresh rebinds the row, which makes the counter visible; on
                            // failure only a toast is shown.
                            HttpManager.getInstance().post(
                                    new TalkCommentRequest(mContext, communityListInfo.talkId, content, "", isAnonymity), new OnHttpListener() {

                                        @Override
                                        public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                            super.onSuccess(statusCode, responseObject);
                                            if (responseObject.code == HttpCode.SUCCESS) {
                                                // The count is raised locally instead of fetched
                                                // again, so 0 becomes 1 and the next tap on this
                                                // button opens the detail screen.
                                                communityListInfo.commentedTimes++;
                                                notifyDataSetChanged();
                                            } else {
                                                Utils.showToast(responseObject.message);
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    clickDetialPosition = position;
                    CommunityDetail1Activity.invoke(mContext, communityListInfos.get(position));
                }
            }
        });
        viewHolder.ll_bottom_common_vote.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Comment button of the vote layout, with the same logic as the post layout's. The
                // raised commentedTimes is what setVoteData shows in the vote counter after the
                // refresh.
                if (communityListInfo.commentedTimes == 0) {
                    DialogUtils.showCommentEdit(mContext, communityListInfo.talkId, "", "请输入评论内容", new OnCommentListener() {

                        @Override
                        public void onComment(final boolean isAnonymity, final String content) {
                            DialogUtils.showDialog(mContext);
                            HttpManager.getInstance().post(
                                    new TalkCommentRequest(mContext, communityListInfo.talkId, content, "", isAnonymity), new OnHttpListener() {

                                        @Override
                                        public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                            super.onSuccess(statusCode, responseObject);
                                            if (responseObject.code == HttpCode.SUCCESS) {
                                                communityListInfo.commentedTimes++;
                                                notifyDataSetChanged();
                                            } else {
                                                Utils.showToast(responseObject.message);
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    clickDetialPosition = position;
                    CommunityDetail1Activity.invoke(mContext, communityListInfos.get(position));
                }
            }
        });
        // 分享
        viewHolder.ll_bottom_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog's index shadows the row position, which is not used inside this
                // listener.
                DialogUtils.showShare(mContext, new OnShareListener() {

                    @Override
                    public void onShare(int position) {
                        // Share targets by index: 0 uses ShareUtils.shareWeiBo with shortened
                        // text, 1 and 2 both use shareToWechat, 3 uses shareQQ, and 4 uses
                        // shareToQzone. Any other index does nothing.
                        switch (position) {
                            case 0:// 微博

                                WBBean wbBean = new WBBean();
                                wbBean.tagUrl = communityListInfo.shareUrl;
                                // Content longer than 30 characters is cut: a 45-character post
                                // becomes the fixed bracketed prefix, its first 30 characters and
                                // "...". Content of 30 characters or fewer is used whole after the
                                // prefix.
                                if (communityListInfo.content.length() > 30) {
                                    wbBean.appContent = "[百合见见]" + communityListInfo.content.substring(0, 30) + "...";
                                } else {
                                    wbBean.appContent = "[百合见见]" + communityListInfo.content;
                                }
                                ShareUtils.shareWeiBo(wbBean);

                                break;
                            case 1:// 朋友圈
                                // Index 1 sets flag to 1, a title built around the author's
                                // nickname, and the content as the body.
                                WXBen Wxbean2 = new WXBen();
                                Wxbean2.flag = 1;
                                Wxbean2.tagUrl = communityListInfo.shareUrl;
                                Wxbean2.appTitle = "来自 " + communityListInfo.user.nickname + " 的见见";
                                Wxbean2.appContent = communityListInfo.content;
                                ShareUtils.shareToWechat(Wxbean2);

                                break;
                            case 2:// 微信好友
                                // Index 2 leaves flag at its default and puts the content in the
                                // title, with no separate body.
                                WXBen Wxbean = new WXBen();
                                Wxbean.tagUrl = communityListInfo.shareUrl;
                                Wxbean.appTitle = communityListInfo.content;
                                ShareUtils.shareToWechat(Wxbean);

                                break;
                            case 3:// QQ 好友
                                // Index 3 is the only target that also passes the activity to
                                // ShareUtils.
                                QQBean qqBean = new QQBean();
                                qqBean.tagUrl = communityListInfo.shareUrl;
                                qqBean.appName = "来自 " + communityListInfo.user.nickname + " 的见见";
                                qqBean.appContent = communityListInfo.content;
                                ShareUtils.shareQQ(mContext,qqBean);

                                break;
                            case 4:// QQ空间
                                QQBean qzoneBean = new QQBean();
                                qzoneBean.appName = "来自 " + communityListInfo.user.nickname + " 的见见";
                                qzoneBean.tagUrl = communityListInfo.shareUrl;
                                qzoneBean.appContent = communityListInfo.content;
                                ShareUtils.shareToQzone(qzoneBean);

                                break;
                        }
                    }
                });
            }
        });
        // 评论
        if (communityListInfo.hotComments != null && communityListInfo.hotComments.size() > 0) {
            viewHolder.ll_common.setVisibility(View.VISIBLE);
            viewHolder.view_line.setVisibility(View.VISIBLE);
            // Comment avatar, loaded with the same default-image options as the author avatar.
            imageLoader.displayImage(communityListInfo.hotComments.get(0).user.avatarUrl, viewHolder.civ_common_avatar,
                    Utils.getImageOps(R.drawable.icon_image_def));
            viewHolder.tv_common_create_time.setText(communityListInfo.hotComments.get(0).createdAt);
            // Same badge rules as the author name, plus a name color: black for system and
            // ordinary users, buttom_buttom_text_p for counselors. Each branch sets both the
            // drawable and the color, so a recycled row keeps neither.
            if (1 == communityListInfo.hotComments.get(0).user.isSystem) {
                icon_xiaomi = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
                icon_xiaomi.setBounds(0, 0, icon_xiaomi.getMinimumWidth(), icon_xiaomi.getMinimumHeight());
                viewHolder.tv_common_name.setCompoundDrawables(null, null, icon_xiaomi, null);
                viewHolder.tv_common_name.setTextColor(mContext.getResources().getColor(R.color.black));
            } else if (2 == communityListInfo.hotComments.get(0).user.isCounselor) {
                iconDrawable = mContext.getResources().getDrawable(R.drawable.icon_zixunshi);
                iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                viewHolder.tv_common_name.setCompoundDrawables(null, null, iconDrawable, null);
                viewHolder.tv_common_name.setTextColor(mContext.getResources().getColor(R.color.buttom_buttom_text_p));
            } else {
                icon_xiaomi = mContext.getResources().getDrawable(R.drawable.icon_xiaomi);
                icon_xiaomi.setBounds(0, 0, icon_xiaomi.getMinimumWidth(), icon_xiaomi.getMinimumHeight());
                viewHolder.tv_common_name.setCompoundDrawables(null, null, null, null);
                viewHolder.tv_common_name.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            viewHolder.civ_common_avatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // For istalk 3 with a shareUrl the comment avatar opens that page through the
                    // one-argument invoke, with no title. Otherwise it opens the commenter's
                    // profile, but only when that comment's anonymous is "0".
                    if (communityListInfo.istalk == 3 && !Utils.isEmpty(communityListInfo.shareUrl)) {
                        WebViewActivity.invoke(mContext, communityListInfo.shareUrl);
                    } else if ("0".equals(communityListInfo.hotComments.get(0).anonymous)){
                        OtherActivity.invoke(mContext, communityListInfo.hotComments.get(0).user.userId + "");

                    }
                }
            });
            // LinkMovementMethod passes taps on to the ClickableSpan in the reply text; without it
            // the nickname span would not respond.
            viewHolder.tv_common_content.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.tv_common_content.setClickable(true);
            // Text built by getClickableSpan, which puts a clickable reply target in front when
            // the comment has one.
            viewHolder.tv_common_content.setText(getClickableSpan(communityListInfo.hotComments.get(0), viewHolder, position));
            viewHolder.tv_common_name.setText(communityListInfo.hotComments.get(0).user.nickname);
            // agreedTimes is shown even when it is zero, unlike the post counters, which hide at
            // zero.
            viewHolder.tv_common_god.setText(communityListInfo.hotComments.get(0).agreedTimes + "");

            // agreed "0" means not yet liked: grey icon and #bfb6b6 text. Any other value shows
            // the pressed icon in buttom_buttom_text_p.
            if ("0".equals(communityListInfo.hotComments.get(0).agreed)) {
                viewHolder.iv_common_god.setImageResource(R.drawable.icon_com_praise_n);
                viewHolder.tv_common_god.setTextColor(Color.parseColor("#bfb6b6"));
            } else {
                viewHolder.iv_common_god.setImageResource(R.drawable.icon_com_praise_p);
                viewHolder.tv_common_god.setTextColor(mContext.getResources().getColor(R.color.buttom_buttom_text_p));
            }
            // Final copy of the holder so the listener below can update this row's views directly
            // on success.
            final ViewHolder holder = viewHolder;
            // 点赞
            viewHolder.ll_common_god.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Records the analytics event "A1_laud" before the request; the post like
                    // button records the same event.
                    MobclickAgent.onEvent(UUApp.instance, "A1_laud");
                    // Likes the comment by its talkCommentId with type "2", while a post like
                    // sends talkId with type "1". onHttpStart shows the progress dialog, and both
                    // success and failure close it.
                    HttpManager.getInstance().get(
                            new CommunityPraiseRequest(mContext, String.valueOf(communityListInfo.hotComments.get(0).talkCommentId), "2"),
                            new OnHttpListener() {

                                @Override
                                public void onHttpStart() {
                                    super.onHttpStart();
                                    DialogUtils.showDialog(mContext);
                                }

                                @Override
                                public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                    super.onSuccess(statusCode, responseObject);
                                    DialogUtils.closeDialog();
                                    if (responseObject.code == HttpCode.SUCCESS) {
                                        // Changes the local flags first so that the following
                                        // refresh, which rebinds from agreed and agreedTimes,
                                        // keeps the liked state.
                                        communityListInfo.hotComments.get(0).agreedTimes++;
                                        communityListInfo.hotComments.get(0).agreed = "1";
                                        holder.iv_common_god.setImageResource(R.drawable.icon_com_praise_p);
                                        holder.tv_common_god.setTextColor(mContext.getResources().getColor(R.color.red));
                                        // Rebinding sets the text color from agreed again, so
                                        // buttom_buttom_text_p replaces the red set just above.
                                        notifyDataSetChanged();
                                    } else {
                                        Utils.showToast(responseObject.message);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, int errorNo, String strMsg) {
                                    super.onFailure(error, errorNo, strMsg);
                                    // Failure only closes the dialog; the like count and icon stay
                                    // as they were.
                                    DialogUtils.closeDialog();
                                }
                            });

                }
            });

        } else {
            viewHolder.ll_common.setVisibility(View.GONE);
            viewHolder.view_line.setVisibility(View.GONE);
        }

        // Scales in only rows past the highest position already animated. Scrolling from row 3 to
        // row 5 scales row 5 from 0.8 to 1.0 on both axes over 800 ms and sets currentPosition to
        // 5; rows at 5 or less, including rows scrolled back to, show unscaled.
        if (currentPosition < position) {
            ObjectAnimator.ofFloat(contenView, "scaleX", 0.8f, 1.0f).setDuration(800).start();
            ObjectAnimator.ofFloat(contenView, "scaleY", 0.8f, 1.0f).setDuration(800).start();
            currentPosition = position;
        }
        return contenView;
    }

    /**
     * Returns the plain content when Utils.isEmpty reports the reply target's nickname empty.
     * Otherwise it returns "回复", the nickname, " : " and the content, with only the nickname
     * clickable. For nickname "Ann" and content "hi" the text is 回复Ann : hi and the span covers
     * indexes 2 to 5. commentInfo.at is read before anything else, so it must not be null.
     */
    public SpannableString getClickableSpan(final CommentsInfo commentInfo, ViewHolder viewHolder, final int position) {
        SpannableString spanableInfo;

        if (Utils.isEmpty(commentInfo.at.nickname)) {
            spanableInfo = new SpannableString(commentInfo.content);
        } else {
            // 点击被回复人昵称时的监听
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Tapping the nickname opens that user's profile unless the nickname equals
                	// the fixed anonymous placeholder string.
                	if (!"匿名用户".equals(commentInfo.at.nickname)) {
                		OtherActivity.invoke(mContext, commentInfo.at.userId + "");
					}
                }
            };

            spanableInfo = new SpannableString("回复" + commentInfo.at.nickname + " : " + commentInfo.content);
            Clickable clickable = new Clickable(l);
            // Length of the two-character prefix, which is where the nickname begins.
            int start = 2;// "回复"
            // End is exclusive, so the span covers exactly the nickname's characters.
            int end = start + commentInfo.at.nickname.length();
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at either
            // of its edges.
            spanableInfo.setSpan(clickable, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanableInfo;
    }

    /**
     * ClickableSpan and View.OnClickListener both declare onClick(View), so this single method
     * serves both and forwards to the wrapped listener. As an inner class it can reach mContext
     * for the link color.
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

        /**
         * 设置链接文字颜色并去掉下划线
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // The color comes from comment_text in the activity's resources and applies only to
            // the span's range.
            ds.setColor(mContext.getResources().getColor(R.color.comment_text));
            ds.setUnderlineText(false);
        }

    }

    /**
     * Fills the vote layout: the voter count, the comment counter, and then either the unvoted
     * options or the results, chosen by talkvote_statu. 0 means no vote yet; any other value is
     * compared with each option's voteId to highlight the chosen bar. Then it binds the four
     * option taps and the share button.
     */
    private void setVoteData(final int position, final CommunityListInfo communityListInfo, final ViewHolder viewHolder) {
        // usernum is shown between fixed text, with no number formatting.
        viewHolder.tv_persion_number.setText("投票人数" + communityListInfo.usernum + "人");
        // Same zero-hiding rule as the post comment counter, applied to the vote layout's own
        // counter view.
        viewHolder.tv_bottom_common_vote.setText(communityListInfo.commentedTimes + "");
        if (communityListInfo.commentedTimes == 0) {
            viewHolder.tv_bottom_common_vote.setVisibility(View.GONE);
        } else {
            viewHolder.tv_bottom_common_vote.setVisibility(View.VISIBLE);
        }
        if (communityListInfo.talkvote_statu == 0) {
            setVoteQuestion(communityListInfo, viewHolder);
        } else {
            setVoteResult(communityListInfo, viewHolder);
            setCurrentProgressColor(communityListInfo, viewHolder);
        }

        // First option: sends the first voteId with the talkId. The result is the whole updated
        // post; it replaces the entry at this position, the chosen bar is recolored, and the tap
        // overlays are hidden, which zeroes the bars. Only then are the results set, so the bars
        // fill from zero. The refresh is delayed so that the rebind, which draws results without
        // animation, comes after the fill.
        viewHolder.view_vote_1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(mContext);
                HttpManager.getInstance().get(new TalkVoteRequest(mContext, communityListInfo.talkVote.get(0).voteId + "", communityListInfo.talkId),
                        new OnHttpListener() {

                            @Override
                            public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                super.onSuccess(statusCode, responseObject);
                                if (responseObject.code == HttpCode.SUCCESS) {
                                    // This local shadows the bound entry; from here on the
                                    // callback works on the server's copy, not on the one captured
                                    // at bind time.
                                    CommunityListInfo communityListInfo = (CommunityListInfo) responseObject.result;
                                    communityListInfos.remove(position);
                                    communityListInfos.add(position, communityListInfo);
                                    // Colors the bar before the overlays are hidden and the fill
                                    // starts, using talkvote_statu from the server's copy.
                                    setCurrentProgressColor(communityListInfo, viewHolder);
                                    goneViewVote(viewHolder);
                                    setVoteAniResult(communityListInfo, viewHolder);
                                    Handler handler = new Handler() { // 等进度动画结束后刷新列表
                                        @Override
                                        public void handleMessage(android.os.Message msg) {
                                            super.handleMessage(msg);
                                            notifyDataSetChanged();
                                        }
                                    };
                                    handler.sendEmptyMessageDelayed(0, 510);
                                } else {
                                    Utils.showToast(responseObject.message);
                                }
                            }
                        });
            }
        });

        // Second option, the same flow with the entry at index 1; talkVote must hold at least two
        // options.
        viewHolder.view_vote_2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(mContext);
                HttpManager.getInstance().get(new TalkVoteRequest(mContext, communityListInfo.talkVote.get(1).voteId + "", communityListInfo.talkId),
                        new OnHttpListener() {

                            @Override
                            public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                super.onSuccess(statusCode, responseObject);
                                if (responseObject.code == HttpCode.SUCCESS) {
                                    CommunityListInfo communityListInfo = (CommunityListInfo) responseObject.result;
                                    communityListInfos.remove(position);
                                    communityListInfos.add(position, communityListInfo);
                                    setCurrentProgressColor(communityListInfo, viewHolder);
                                    goneViewVote(viewHolder);
                                    setVoteAniResult(communityListInfo, viewHolder);
                                    Handler handler = new Handler() { // 等进度动画结束后刷新列表
                                        @Override
                                        public void handleMessage(android.os.Message msg) {
                                            super.handleMessage(msg);
                                            notifyDataSetChanged();
                                        }
                                    };
                                    handler.sendEmptyMessageDelayed(0, 510);
                                } else {
                                    Utils.showToast(responseObject.message);
                                }
                            }
                        });
            }
        });

        // Third option, the same flow with the entry at index 2.
        viewHolder.view_vote_3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(mContext);
                HttpManager.getInstance().get(new TalkVoteRequest(mContext, communityListInfo.talkVote.get(2).voteId + "", communityListInfo.talkId),
                        new OnHttpListener() {

                            @Override
                            public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                super.onSuccess(statusCode, responseObject);
                                if (responseObject.code == HttpCode.SUCCESS) {
                                    CommunityListInfo communityListInfo = (CommunityListInfo) responseObject.result;
                                    communityListInfos.remove(position);
                                    communityListInfos.add(position, communityListInfo);
                                    setCurrentProgressColor(communityListInfo, viewHolder);
                                    goneViewVote(viewHolder);
                                    setVoteAniResult(communityListInfo, viewHolder);
                                    Handler handler = new Handler() { // 等进度动画结束后刷新列表
                                        @Override
                                        public void handleMessage(android.os.Message msg) {
                                            super.handleMessage(msg);
                                            notifyDataSetChanged();
                                        }
                                    };
                                    handler.sendEmptyMessageDelayed(0, 510);
                                } else {
                                    Utils.showToast(responseObject.message);
                                }
                            }
                        });
            }
        });

        // Fourth option, the same flow with the entry at index 3.
        viewHolder.view_vote_4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(mContext);
                HttpManager.getInstance().get(new TalkVoteRequest(mContext, communityListInfo.talkVote.get(3).voteId + "", communityListInfo.talkId),
                        new OnHttpListener() {

                            @Override
                            public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                super.onSuccess(statusCode, responseObject);
                                if (responseObject.code == HttpCode.SUCCESS) {
                                    CommunityListInfo communityListInfo = (CommunityListInfo) responseObject.result;
                                    communityListInfos.remove(position);
                                    communityListInfos.add(position, communityListInfo);
                                    setCurrentProgressColor(communityListInfo, viewHolder);
                                    goneViewVote(viewHolder);
                                    setVoteAniResult(communityListInfo, viewHolder);
                                    Handler handler = new Handler() { // 等进度动画结束后刷新列表
                                        @Override
                                        public void handleMessage(android.os.Message msg) {
                                            super.handleMessage(msg);
                                            notifyDataSetChanged();
                                        }
                                    };
                                    handler.sendEmptyMessageDelayed(0, 510);
                                } else {
                                    Utils.showToast(responseObject.message);
                                }
                            }
                        });
            }
        });

        // 分享
        viewHolder.ll_bottom_share_vote.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogUtils.showShare(mContext, new OnShareListener() {

                    @Override
                    public void onShare(int position) {
                        // Same targets 0 to 4 as the post share, with the bean fields set in a
                        // different order, plus index 5, which opens DoubanAuthActivity with the
                        // shareUrl.
                        switch (position) {
                            case 0:// 微博
                                WBBean wbBean = new WBBean();
                                wbBean.tagUrl = communityListInfo.shareUrl;
                                if (communityListInfo.content.length() > 30) {
                                    wbBean.appContent = "[百合见见]" + communityListInfo.content.substring(0, 30) + "...";
                                } else {
                                    wbBean.appContent = "[百合见见]" + communityListInfo.content;
                                }
                                ShareUtils.shareWeiBo(wbBean);
                                break;
                            case 1: // 朋友圈
                                WXBen Wxbean2 = new WXBen();
                                Wxbean2.flag = 1;
                                Wxbean2.appTitle = "来自 " + communityListInfo.user.nickname + " 的见见";
                                Wxbean2.tagUrl = communityListInfo.shareUrl;
                                Wxbean2.appContent = communityListInfo.content;
                                ShareUtils.shareToWechat(Wxbean2);
                                break;
                            case 2: // 微信好友
                                WXBen Wxbean = new WXBen();
                                Wxbean.tagUrl = communityListInfo.shareUrl;
                                Wxbean.appTitle = communityListInfo.content;
                                ShareUtils.shareToWechat(Wxbean);
                                break;
                            case 3: // QQ 好友
                                QQBean qqBean = new QQBean();
                                qqBean.tagUrl = communityListInfo.shareUrl;
                                qqBean.appContent = communityListInfo.content;
                                qqBean.appName = "来自 " + communityListInfo.user.nickname + " 的见见";
                                ShareUtils.shareQQ(mContext,qqBean);
                                break;
                            case 4: // QQ空间
                                QQBean qzoneBean = new QQBean();
                                qzoneBean.tagUrl = communityListInfo.shareUrl;
                                qzoneBean.appContent = communityListInfo.content;
                                qzoneBean.appName = "来自 " + communityListInfo.user.nickname + " 的见见";
                                ShareUtils.shareToQzone(qzoneBean);
                                break;
                            case 5:
                                DoubanAuthActivity.invoke(mContext,communityListInfo.shareUrl);
                                break;
                        }
                    }
                });
            }
        });

    }

    /**
     * Binds the post layout: the like counter, the image or video cover, where an image tap goes,
     * and the like button.
     */
    private void setCommunityData(CommunityListInfo communityListInfo, final ViewHolder viewHolder) {

        viewHolder.tv_like.setText(communityListInfo.agreedTimes + "");
        // A post with no likes hides the counter text instead of showing 0.
        if (communityListInfo.agreedTimes == 0) {
            viewHolder.tv_like.setVisibility(View.GONE);
        } else {
            viewHolder.tv_like.setVisibility(View.VISIBLE);
        }
        // For istalk 2 the image area shows the video cover only when talkMedia exists and its
        // cover URL is not empty, together with the play count and duration. Other layouts show
        // photos.url instead, which means photos must not be null.
        if (communityListInfo.istalk == 2) {
            if (communityListInfo.talkMedia != null && !Utils.isEmpty(communityListInfo.talkMedia.videoImageUrl)) {
                viewHolder.rl_image.setVisibility(View.VISIBLE);
                // Created once. The width is the screen width and the height is that width times
                // 0.625, truncated to int: a 1080-pixel screen gives 1080 by 675, and a 720-pixel
                // screen gives 720 by 450.
                if (lParams == null) {
                    lParams = new LinearLayout.LayoutParams(Utils.getScreenWidth(mContext),
                            (int) ((float) Utils.getScreenWidth(mContext) * 0.625));
                }
                // Every row's image container receives the same LayoutParams instance.
                viewHolder.rl_image.setLayoutParams(lParams);
                ImageLoader.getInstance().displayImage(communityListInfo.talkMedia.videoImageUrl, viewHolder.iv_image,
                        Utils.getImageOps(R.drawable.icon_image_def));
                // playCount is followed by a fixed suffix; playTime is shown unchanged.
                viewHolder.tv_play_look.setText(communityListInfo.talkMedia.playCount + "人看过");
                viewHolder.tv_play_time.setText(communityListInfo.talkMedia.playTime);
            } else {
                viewHolder.rl_image.setVisibility(View.GONE);
            }
        } else {
            if (!Utils.isEmpty(communityListInfo.photos.url)) {
                viewHolder.rl_image.setVisibility(View.VISIBLE);
                if (lParams == null) {
                    lParams = new LinearLayout.LayoutParams(Utils.getScreenWidth(mContext),
                            (int) ((float) Utils.getScreenWidth(mContext) * 0.625));
                }
                viewHolder.rl_image.setLayoutParams(lParams);
                ImageLoader.getInstance().displayImage(communityListInfo.photos.url, viewHolder.iv_image,
                        Utils.getImageOps(R.drawable.icon_image_def));
            } else {
                viewHolder.rl_image.setVisibility(View.GONE);
            }

        }
        viewHolder.rl_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network is checked first, so without a connection every branch is skipped
                // and only a toast appears. With a connection, istalk 3 with a shareUrl opens the
                // page, a video post with a cover plays videoUrl, and anything else opens the
                // photo viewer on photos.url.
                if (!Utils.isNet(mContext)) {
                    Utils.showToast("啊偶~网络开小差了");
                } else if (communityListInfo.istalk == 3 && !Utils.isEmpty(communityListInfo.shareUrl)) {
                    WebViewActivity.invoke(mContext, communityListInfo.shareUrl);
                } else if (communityListInfo.istalk == 2 && communityListInfo.talkMedia != null
                        && !Utils.isEmpty(communityListInfo.talkMedia.videoImageUrl)) {

                    VideoViewPlayingActivity.invoke(mContext, communityListInfo.talkMedia.videoUrl);

                    // After playback starts, asks the server for the post's media. The returned
                    // TalkMedia replaces talkMedia, and the refresh redraws the play count. A
                    // non-success code changes nothing.
                    HttpManager.getInstance().get(new TalkEditcount(mContext, communityListInfo.talkId), new OnHttpListener() {

                        @Override
                        public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                            super.onSuccess(statusCode, responseObject);
                            if (responseObject.code == HttpCode.SUCCESS) {
                                TalkMedia talkmedia = (TalkMedia) responseObject.result;
                                communityListInfo.talkMedia = talkmedia;
                                notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    CommunityBigPicActivity.invoke(mContext, communityListInfo.photos.url);
                }
            }
        });
        // agreed "0" gives the grey unliked look; any other value gives the pressed look and
        // buttom_buttom_text_p.
        if ("0".equals(communityListInfo.agreed)) {
            viewHolder.iv_bottom_like.setImageResource(R.drawable.icon_com_praise_n);
            viewHolder.tv_like.setTextColor(Color.parseColor("#bfb6b6"));
        } else {
            viewHolder.iv_bottom_like.setImageResource(R.drawable.icon_com_praise_p);
            viewHolder.tv_like.setTextColor(mContext.getResources().getColor(R.color.buttom_buttom_text_p));
        }
        viewHolder.ll_bottom_like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UUApp.instance, "A1_laud");
                // Likes the post by talkId with type "1". The dialog follows the same pattern as
                // the comment like: it opens in onHttpStart and closes on both success and
                // failure.
                HttpManager.getInstance().get(new CommunityPraiseRequest(mContext, String.valueOf(communityListInfo.talkId), "1"),
                        new OnHttpListener() {

                            @Override
                            public void onHttpStart() {
                                super.onHttpStart();
                                DialogUtils.showDialog(mContext);
                            }

                            @Override
                            public void onSuccess(int statusCode, ResponseObject<Result> responseObject) {
                                super.onSuccess(statusCode, responseObject);
                                DialogUtils.closeDialog();
                                if (responseObject.code == HttpCode.SUCCESS) {
                                    // Raised locally, so the refresh shows a counter that was
                                    // hidden while the count was zero.
                                    communityListInfo.agreedTimes++;
                                    communityListInfo.agreed = "1";
                                    viewHolder.iv_bottom_like.setImageResource(R.drawable.icon_com_praise_p);
                                    // Rebinding sets the icon and the color from agreed, so the
                                    // icon set just above stays and the text takes the liked
                                    // color.
                                    notifyDataSetChanged();
                                } else {
                                    Utils.showToast(responseObject.message);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, int errorNo, String strMsg) {
                                super.onFailure(error, errorNo, strMsg);
                                // Failure only closes the dialog; the counts stay unchanged.
                                DialogUtils.closeDialog();
                            }
                        });
            }
        });

    }

    /**
     * Shows the four play-overlay views for video posts. gonePlay hides the same four, and each of
     * the four handled istalk values calls one of the two, so a recycled row never keeps the wrong
     * overlay.
     */
    private void showPlay(ViewHolder viewHolder) {
        viewHolder.iv_play.setVisibility(View.VISIBLE);
        viewHolder.ll_play.setVisibility(View.VISIBLE);
        viewHolder.tv_play_look.setVisibility(View.VISIBLE);
        viewHolder.tv_play_time.setVisibility(View.VISIBLE);
    }

    private void gonePlay(ViewHolder viewHolder) {
        viewHolder.iv_play.setVisibility(View.GONE);
        viewHolder.ll_play.setVisibility(View.GONE);
        viewHolder.tv_play_look.setVisibility(View.GONE);
        viewHolder.tv_play_time.setVisibility(View.GONE);
    }

    /**
     * Looks up every child view once per inflated row and stores the holder as the row's tag,
     * which getView reads back for recycled rows. It must run before the first getTag on that
     * view. Fields typed as plain View need no cast.
     */
    private void setViewId(View contenView, ViewHolder viewHolder) {
        viewHolder.contenView = contenView;
        viewHolder.ll_bottom_like = contenView.findViewById(R.id.ll_bottom_like);
        viewHolder.view_line = contenView.findViewById(R.id.view_line);
        viewHolder.iv_bottom_like = (ImageView) contenView.findViewById(R.id.iv_bottom_like);
        viewHolder.tv_like = (TextView) contenView.findViewById(R.id.tv_like);
        viewHolder.rl_image = (RelativeLayout) contenView.findViewById(R.id.rl_image);
        viewHolder.tv_tags = (TextView) contenView.findViewById(R.id.tv_tags);
        viewHolder.tv_create_time = (TextView) contenView.findViewById(R.id.tv_create_time);
        viewHolder.tv_zixun = (TextView) contenView.findViewById(R.id.tv_zixun);
        viewHolder.iv_consultant = (ImageView) contenView.findViewById(R.id.iv_consultant);
        viewHolder.iv_prompt_one = (ImageView) contenView.findViewById(R.id.iv_prompt_one);
        viewHolder.iv_prompt_two = (ImageView) contenView.findViewById(R.id.iv_prompt_two);
        viewHolder.iv_play = (ImageView) contenView.findViewById(R.id.iv_play);
        viewHolder.ll_play = contenView.findViewById(R.id.ll_play);
        viewHolder.tv_play_time = (TextView) contenView.findViewById(R.id.tv_play_time);
        viewHolder.tv_play_look = (TextView) contenView.findViewById(R.id.tv_play_look);
        viewHolder.tv_tag = (TextView) contenView.findViewById(R.id.tv_tag);
        viewHolder.iv_tag = (ImageView) contenView.findViewById(R.id.iv_tag);
        // 投票
        viewHolder.rl_vote_1 = contenView.findViewById(R.id.rl_vote_1);
        viewHolder.rl_vote_2 = contenView.findViewById(R.id.rl_vote_2);
        viewHolder.rl_vote_3 = contenView.findViewById(R.id.rl_vote_3);
        viewHolder.rl_vote_4 = contenView.findViewById(R.id.rl_vote_4);
        viewHolder.progress_vote_1 = (AniProgressBar) contenView.findViewById(R.id.progress_vote_1);
        viewHolder.progress_vote_2 = (AniProgressBar) contenView.findViewById(R.id.progress_vote_2);
        viewHolder.progress_vote_3 = (AniProgressBar) contenView.findViewById(R.id.progress_vote_3);
        viewHolder.progress_vote_4 = (AniProgressBar) contenView.findViewById(R.id.progress_vote_4);
        viewHolder.view_vote_1 = contenView.findViewById(R.id.view_vote_1);
        viewHolder.view_vote_2 = contenView.findViewById(R.id.view_vote_2);
        viewHolder.view_vote_3 = contenView.findViewById(R.id.view_vote_3);
        viewHolder.view_vote_4 = contenView.findViewById(R.id.view_vote_4);
        viewHolder.tv_vote_1 = (TextView) contenView.findViewById(R.id.tv_vote_1);
        viewHolder.tv_vote_2 = (TextView) contenView.findViewById(R.id.tv_vote_2);
        viewHolder.tv_vote_3 = (TextView) contenView.findViewById(R.id.tv_vote_3);
        viewHolder.tv_vote_4 = (TextView) contenView.findViewById(R.id.tv_vote_4);
        viewHolder.tv_persion_number = (TextView) contenView.findViewById(R.id.tv_persion_number);

        viewHolder.civ_avatar = (ImageView) contenView.findViewById(R.id.civ_avatar);
        viewHolder.tv_name = (TextView) contenView.findViewById(R.id.tv_name);
        viewHolder.tv_content = (TextView) contenView.findViewById(R.id.tv_content);
        viewHolder.iv_image = (ImageView) contenView.findViewById(R.id.iv_image);
        viewHolder.ll_common = contenView.findViewById(R.id.ll_common);
        viewHolder.civ_common_avatar = (ImageView) contenView.findViewById(R.id.civ_common_avatar);
        viewHolder.tv_common_name = (TextView) contenView.findViewById(R.id.tv_common_name);
        viewHolder.tv_common_content = (TextView) contenView.findViewById(R.id.tv_common_content);
        viewHolder.tv_common_create_time = (TextView) contenView.findViewById(R.id.tv_common_create_time);
        viewHolder.iv_common_consultant = (ImageView) contenView.findViewById(R.id.iv_common_consultant);

        viewHolder.tv_common_zixun = (TextView) contenView.findViewById(R.id.tv_common_zixun);
        viewHolder.ll_bottom_common = contenView.findViewById(R.id.ll_bottom_common);
        viewHolder.tv_bottom_common = (TextView) contenView.findViewById(R.id.tv_bottom_common);
        viewHolder.ll_bottom_share = contenView.findViewById(R.id.ll_bottom_share);
        viewHolder.ll_common_god = contenView.findViewById(R.id.ll_common_god);
        viewHolder.iv_common_god = (ImageView) contenView.findViewById(R.id.iv_common_god);
        viewHolder.tv_common_god = (TextView) contenView.findViewById(R.id.tv_common_god);
        viewHolder.iv_heat = (ImageView) contenView.findViewById(R.id.iv_heat);
        // 根据数据隐藏 显示
        viewHolder.ll_bottom = contenView.findViewById(R.id.ll_bottom);
        viewHolder.ll_bottom_vote = contenView.findViewById(R.id.ll_bottom_vote);
        viewHolder.ll_bottom_share_vote = contenView.findViewById(R.id.ll_bottom_share_vote);
        viewHolder.ll_bottom_common_vote = contenView.findViewById(R.id.ll_bottom_common_vote);
        viewHolder.tv_bottom_common_vote = (TextView) contenView.findViewById(R.id.tv_bottom_common_vote);
        viewHolder.ll_progress = contenView.findViewById(R.id.ll_progress);
        // Storing the holder last means the tag is set only after every field has been filled.
        contenView.setTag(viewHolder);
    }

    /**
     * Resets a row to the post layout: bottom actions, time and image areas visible, the vote
     * block and bars hidden, and the menu icon set to icon_three_dot and enabled again.
     * setCommunityData may then hide rl_image when there is no picture or cover.
     */
    private void goneVote(ViewHolder viewHolder) {
        viewHolder.ll_bottom.setVisibility(View.VISIBLE);
        viewHolder.tv_create_time.setVisibility(View.VISIBLE);
        viewHolder.ll_bottom_vote.setVisibility(View.GONE);
        viewHolder.ll_progress.setVisibility(View.GONE);
        viewHolder.iv_image.setVisibility(View.VISIBLE);
        viewHolder.rl_image.setVisibility(View.VISIBLE);
        viewHolder.iv_heat.setImageResource(R.drawable.icon_three_dot);
        // Enables the icon again, because a recycled row last used for istalk 3 left it disabled.
        viewHolder.iv_heat.setEnabled(true);
        viewHolder.ll_bottom_share.setVisibility(View.VISIBLE);
        viewHolder.ll_bottom_common.setVisibility(View.VISIBLE);
        viewHolder.ll_bottom_like.setVisibility(View.VISIBLE);
    }

    /**
     * Applied after goneVote for istalk 3. It hides the time and the share, comment and like
     * buttons, swaps the menu icon for icon_guanggao and disables it, so its click listener does
     * not run. ll_bottom and iv_image keep the state goneVote gave them.
     */
    private void goneAdvertisement(ViewHolder viewHolder) {
        viewHolder.tv_create_time.setVisibility(View.GONE);
        viewHolder.ll_bottom_vote.setVisibility(View.GONE);
        viewHolder.ll_progress.setVisibility(View.GONE);
        viewHolder.rl_image.setVisibility(View.VISIBLE);
        viewHolder.iv_heat.setImageResource(R.drawable.icon_guanggao);
        viewHolder.iv_heat.setEnabled(false);
        viewHolder.ll_bottom_share.setVisibility(View.GONE);
        viewHolder.ll_bottom_common.setVisibility(View.GONE);
        viewHolder.ll_bottom_like.setVisibility(View.GONE);
    }

    /**
     * Vote layout: hides the post's bottom bar and image areas, shows the vote bottom bar and the
     * progress block, and restores the enabled three-dot menu icon.
     */
    private void goneCommunity(ViewHolder viewHolder) {
        viewHolder.ll_bottom.setVisibility(View.GONE);
        viewHolder.tv_create_time.setVisibility(View.VISIBLE);
        viewHolder.ll_bottom_vote.setVisibility(View.VISIBLE);
        viewHolder.ll_progress.setVisibility(View.VISIBLE);
        viewHolder.iv_image.setVisibility(View.GONE);
        viewHolder.rl_image.setVisibility(View.GONE);
        viewHolder.iv_heat.setImageResource(R.drawable.icon_three_dot);
        viewHolder.iv_heat.setEnabled(true);
        viewHolder.ll_bottom_share.setVisibility(View.VISIBLE);
        viewHolder.ll_bottom_common.setVisibility(View.VISIBLE);
        viewHolder.ll_bottom_like.setVisibility(View.VISIBLE);
    }

    /**
     * 设置当前投票选定的时候的颜色
     */
    private void setCurrentProgressColor(CommunityListInfo communityListInfo, ViewHolder viewHolder) {
        // Checks every option; an index above 3 has no bar and falls to default. When no voteId
        // equals talkvote_statu, no bar is recolored. For voteIds 11, 12 and 13 with
        // talkvote_statu 12, index 1 matches and the second bar is highlighted.
        for (int i = 0; i < communityListInfo.talkVote.size(); i++) {
            if (communityListInfo.talkvote_statu == communityListInfo.talkVote.get(i).voteId) {
                switch (i) {
                    case 0:
                        setProgressColor(viewHolder, viewHolder.progress_vote_1);
                        break;
                    case 1:
                        setProgressColor(viewHolder, viewHolder.progress_vote_2);
                        break;
                    case 2:
                        setProgressColor(viewHolder, viewHolder.progress_vote_3);
                        break;
                    case 3:
                        setProgressColor(viewHolder, viewHolder.progress_vote_4);
                        break;

                    default:
                        break;
                }

            }

        }
    }

    /**
     * 未点击显示的 问题
     */
    private void setVoteQuestion(CommunityListInfo communityListInfo, ViewHolder viewHolder) {
        // Shows the tap overlays and zeroes the bars before the option rows are filled.
        visibleViewVote(viewHolder);
        // Rows by option count: 0 hides all, while 3 or 4 show that many rows with the question
        // texts labelled A. to D. Any other count of 2 or more shows only A and B; a count of 1
        // changes no rows.
        switch (communityListInfo.talkVote.size()) {
            case 0:
                viewHolder.rl_vote_1.setVisibility(View.GONE);
                viewHolder.rl_vote_2.setVisibility(View.GONE);
                viewHolder.rl_vote_3.setVisibility(View.GONE);
                viewHolder.rl_vote_4.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.rl_vote_1.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_2.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_3.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_4.setVisibility(View.GONE);
                viewHolder.tv_vote_1.setText("A." + communityListInfo.talkVote.get(0).question);
                viewHolder.tv_vote_2.setText("B." + communityListInfo.talkVote.get(1).question);
                viewHolder.tv_vote_3.setText("C." + communityListInfo.talkVote.get(2).question);
                break;
            case 4:
                viewHolder.rl_vote_1.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_2.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_3.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_4.setVisibility(View.VISIBLE);
                viewHolder.tv_vote_1.setText("A." + communityListInfo.talkVote.get(0).question);
                viewHolder.tv_vote_2.setText("B." + communityListInfo.talkVote.get(1).question);
                viewHolder.tv_vote_3.setText("C." + communityListInfo.talkVote.get(2).question);
                viewHolder.tv_vote_4.setText("D." + communityListInfo.talkVote.get(3).question);
                break;
            default:
                if (communityListInfo.talkVote.size() >= 2) {
                    viewHolder.rl_vote_1.setVisibility(View.VISIBLE);
                    viewHolder.rl_vote_2.setVisibility(View.VISIBLE);
                    viewHolder.tv_vote_1.setText("A." + communityListInfo.talkVote.get(0).question);
                    viewHolder.tv_vote_2.setText("B." + communityListInfo.talkVote.get(1).question);
                    viewHolder.rl_vote_3.setVisibility(View.GONE);
                    viewHolder.rl_vote_4.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 点击之后显示 结果
     */
    private void setVoteResult(CommunityListInfo communityListInfo, ViewHolder viewHolder) {
        // Hides the overlays first, so a row showing results cannot send another vote.
        goneViewVote(viewHolder);
        // Each option reads as its question, a space, its result and "%", so question "Yes" with
        // result 40 reads "Yes 40%", and its bar is set through setSuperProgress. The counts map
        // to rows as in setVoteQuestion, except that the default case always reads the first two
        // options.
        switch (communityListInfo.talkVote.size()) {
            case 0:
                viewHolder.rl_vote_1.setVisibility(View.GONE);
                viewHolder.rl_vote_2.setVisibility(View.GONE);
                viewHolder.rl_vote_3.setVisibility(View.GONE);
                viewHolder.rl_vote_4.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.rl_vote_1.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_2.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_3.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_4.setVisibility(View.GONE);
                viewHolder.tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                viewHolder.tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                viewHolder.tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                viewHolder.progress_vote_1.setSuperProgress(communityListInfo.talkVote.get(0).result);
                viewHolder.progress_vote_2.setSuperProgress(communityListInfo.talkVote.get(1).result);
                viewHolder.progress_vote_3.setSuperProgress(communityListInfo.talkVote.get(2).result);
                break;
            case 4:
                viewHolder.rl_vote_1.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_2.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_3.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_4.setVisibility(View.VISIBLE);
                viewHolder.tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                viewHolder.tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                viewHolder.tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                viewHolder.tv_vote_4.setText(communityListInfo.talkVote.get(3).question + " " + communityListInfo.talkVote.get(3).result + "%");
                viewHolder.progress_vote_1.setSuperProgress(communityListInfo.talkVote.get(0).result);
                viewHolder.progress_vote_2.setSuperProgress(communityListInfo.talkVote.get(1).result);
                viewHolder.progress_vote_3.setSuperProgress(communityListInfo.talkVote.get(2).result);
                viewHolder.progress_vote_4.setSuperProgress(communityListInfo.talkVote.get(3).result);
                break;
            default:
                viewHolder.rl_vote_1.setVisibility(View.VISIBLE);
                viewHolder.rl_vote_2.setVisibility(View.VISIBLE);
                viewHolder.tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                viewHolder.tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                viewHolder.progress_vote_1.setSuperProgress(communityListInfo.talkVote.get(0).result);
                viewHolder.progress_vote_2.setSuperProgress(communityListInfo.talkVote.get(1).result);
                viewHolder.rl_vote_3.setVisibility(View.GONE);
                viewHolder.rl_vote_4.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 点击之后显示 结果 带动画
     */
    private void setVoteAniResult(CommunityListInfo communityListInfo, ViewHolder viewHolder) {
        // Same texts as setVoteResult, but the bars are set through setProgress, for use right
        // after a vote; row visibility is left as it is. A count of 0 does nothing.
        switch (communityListInfo.talkVote.size()) {
            case 0:
                break;
            case 3:
                viewHolder.tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                viewHolder.tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                viewHolder.tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                viewHolder.progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                viewHolder.progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                viewHolder.progress_vote_3.setProgress(communityListInfo.talkVote.get(2).result);
                break;
            case 4:
                viewHolder.tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                viewHolder.tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                viewHolder.tv_vote_3.setText(communityListInfo.talkVote.get(2).question + " " + communityListInfo.talkVote.get(2).result + "%");
                viewHolder.tv_vote_4.setText(communityListInfo.talkVote.get(3).question + " " + communityListInfo.talkVote.get(3).result + "%");
                viewHolder.progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                viewHolder.progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                viewHolder.progress_vote_3.setProgress(communityListInfo.talkVote.get(2).result);
                viewHolder.progress_vote_4.setProgress(communityListInfo.talkVote.get(3).result);
                break;
            default:
                viewHolder.tv_vote_1.setText(communityListInfo.talkVote.get(0).question + " " + communityListInfo.talkVote.get(0).result + "%");
                viewHolder.tv_vote_2.setText(communityListInfo.talkVote.get(1).question + " " + communityListInfo.talkVote.get(1).result + "%");
                viewHolder.progress_vote_1.setProgress(communityListInfo.talkVote.get(0).result);
                viewHolder.progress_vote_2.setProgress(communityListInfo.talkVote.get(1).result);
                break;
        }
    }

    /**
     * 修改进度条的颜色
     */
    private void setProgressColor(ViewHolder viewHolder, AniProgressBar progressBar1) {
        // Resets all four bars to progressbar_color_n before the chosen bar gets
        // progressbar_color. The reverse order would let the reset overwrite the highlight, since
        // the chosen bar is one of the four.
        viewHolder.progress_vote_1.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_color_n));
        viewHolder.progress_vote_2.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_color_n));
        viewHolder.progress_vote_3.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_color_n));
        viewHolder.progress_vote_4.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_color_n));
        progressBar1.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_color));
    }

    /**
     * Hides the four tap overlays so the row no longer sends votes, and zeroes the bars;
     * setVoteResult or the vote callbacks fill them afterwards.
     */
    private void goneViewVote(ViewHolder viewHolder) {
        viewHolder.view_vote_1.setVisibility(View.GONE);
        viewHolder.view_vote_2.setVisibility(View.GONE);
        viewHolder.view_vote_3.setVisibility(View.GONE);
        viewHolder.view_vote_4.setVisibility(View.GONE);
        viewHolder.progress_vote_1.setSuperProgress(0);
        viewHolder.progress_vote_2.setSuperProgress(0);
        viewHolder.progress_vote_3.setSuperProgress(0);
        viewHolder.progress_vote_4.setSuperProgress(0);
    }

    /**
     * Shows the overlays for an unvoted row and zeroes the bars, so a recycled row that showed
     * results starts empty.
     */
    private void visibleViewVote(ViewHolder viewHolder) {
        viewHolder.view_vote_1.setVisibility(View.VISIBLE);
        viewHolder.view_vote_2.setVisibility(View.VISIBLE);
        viewHolder.view_vote_3.setVisibility(View.VISIBLE);
        viewHolder.view_vote_4.setVisibility(View.VISIBLE);
        viewHolder.progress_vote_1.setSuperProgress(0);
        viewHolder.progress_vote_2.setSuperProgress(0);
        viewHolder.progress_vote_3.setSuperProgress(0);
        viewHolder.progress_vote_4.setSuperProgress(0);

    }

    /**
     * Cached child views of one item_community row, filled once by setViewId and kept in the row's
     * tag, so rebinding a recycled row needs no further findViewById calls.
     */
    public static class ViewHolder {
        public View contenView;
        public ImageView iv_bottom_like;
        public View view_line;
        RelativeLayout rl_image;
        public TextView tv_tags;
        public TextView tv_create_time;
        public TextView tv_zixun;
        public ImageView iv_consultant;
        public ImageView iv_prompt_one;
        public ImageView iv_prompt_two;
        // 话题
        View rl_vote_1;
        View rl_vote_2;
        View rl_vote_3;
        View rl_vote_4;
        // 话题进度条
        AniProgressBar progress_vote_1;
        AniProgressBar progress_vote_2;
        AniProgressBar progress_vote_3;
        AniProgressBar progress_vote_4;
        // 话题view
        View view_vote_1;
        View view_vote_2;
        View view_vote_3;
        View view_vote_4;
        // 话题文字
        TextView tv_vote_1;
        TextView tv_vote_2;
        TextView tv_vote_3;
        TextView tv_vote_4;
        TextView tv_persion_number;

        ImageView civ_avatar;
        TextView tv_name;
        TextView tv_content;
        ImageView iv_image;
        View ll_play;
        ImageView iv_play;
        TextView tv_play_look;
        TextView tv_play_time;
        public TextView tv_tag;
        public ImageView iv_tag;
        View ll_common;
        ImageView civ_common_avatar;
        TextView tv_common_name;
        TextView tv_common_content;
        TextView tv_common_create_time;
        ImageView iv_common_consultant;
        TextView tv_common_zixun;
        public TextView tv_bottom_common;
        TextView tv_common_god;
        TextView tv_like;
        View ll_bottom_like;
        View ll_common_god;
        View ll_bottom_common;

        ImageView iv_common_god;
        View ll_bottom_share;
        ImageView iv_heat;
        View ll_bottom;
        View ll_bottom_vote;
        View ll_bottom_share_vote;
        View ll_bottom_common_vote;
        TextView tv_bottom_common_vote;
        View ll_progress;
    }

    /**
     * Notification of list-level data changes. In this file the only type sent is DATA_DELETE,
     * after a delete from the author's menu.
     */
    public interface OnDataListener {
        void onDataType(int type);
    }

}
