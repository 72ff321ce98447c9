/*
 * Lets the user invite others to a meet through several channels: contacts, a second invite list,
 * and several share targets. loadData takes a MeetInfo from the intent if there is one. Otherwise
 * it reads a meetId extra and fetches the detail from the server into meetInfo, closing the screen
 * if that fetch fails. Every row handler set up in initViews reads meetInfo's meetId, title or
 * shareUrl, so these handlers rely on meetInfo having been set. The contacts row first checks
 * connectivity and a permission flag, and asks the server when the local flag is not set.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.prilavia.meet.model.AuthorityEntity;
import com.prilavia.meet.model.MeetDetail;
import com.prilavia.meet.model.MeetInfo;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import unnamed.ApiClient;
import unnamed.CommonUtil;
import unnamed.ResponseCallback;
import unnamed.ShareListener;
import unnamed.ShareManager;
import unnamed.UserPrefs;

public class InviteFriendActivity extends BActivity {

    /**
     * Set either from the intent or from a fetched MeetDetail; the assignment in loadMeetDetail
     * shows that MeetDetail is assignable to MeetInfo.
     */
    MeetInfo meetInfo;
    /**
     * A string form of the id; from a MeetInfo, meetId + "" turns a value such as 42 into "42".
     */
    private String meetId;
    /**
     * Passed to the three share(...) calls; the shareToWeChat call passes null instead, so that
     * row shows none of these toasts.
     */
    ShareListener shareListener = new ShareListener() {

        @Override
        public void onResult(int resultCode) {
            if (resultCode == 1) {
                // Only resultCode 1 counts as a successful share.
                Toast.makeText(activity, R.string.share_success_msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.share_failed_msg, Toast.LENGTH_SHORT)
                        .show();
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.invite_friend_activity;
    }

    @Override
    protected String getCenterTitle() {
        return getString(R.string.invite_friend_title);
    }


    @Override
    protected void loadData() {
        super.loadData();
        // The MeetInfo extra takes precedence; the meetId extra is read only when it is absent.
        meetInfo = (MeetInfo) getIntent().getSerializableExtra("meetInfo");
        if (meetInfo == null) {
            meetId = getIntent().getStringExtra("meetId");
            loadMeetDetail();
        } else {
            meetId = meetInfo.meetId + "";
        }
    }

    public void loadMeetDetail() {
        // The progress indicator shown here is dismissed in both callbacks below.
        CommonUtil.showProgress(activity);
        ApiClient.getInstance().getMeetDetail(activity, meetId, new ResponseCallback() {
                @Override
                public void onSuccess(Response<? extends Result> response) {
                    if (!isFinishing()) {
                        CommonUtil.dismissProgress();
                        // Success needs code 0 and a non-null result; anything else shows a toast
                        // and closes the screen, because there is no meet to invite to.
                        if (response != null && response.code == 0 && response.result != null) {
                            MeetDetail item = (MeetDetail) response.result;
                            if (item != null) {
                                // Once this is set, the row handlers can use the fetched title,
                                // shareUrl and meetId.
                                meetInfo = item;
                            } else {
                                finish();
                            }
                        } else {
                            CommonUtil.showToast(null, "获取详情失败");
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                    CommonUtil.dismissProgress();
                    CommonUtil.showToast(null, "获取详情失败");
                    // A network failure also closes the screen.
                    finish();
                }
            });
    }

    @Override
    public void onClick(View v) {
        // Only the left title views are handled here; the option rows have their own listeners set
        // in initViews.
        switch (v.getId()) {
            case R.id.iv_title_left:
            case R.id.tv_title_left:
                finish();
                break;
        }
    }

    /**
     * Takes one of three branches: when offline, it shows the slow-network toast; without the
     * local contacts flag, it asks the server; otherwise it opens MeetInviteActivity directly,
     * with 2 as the last argument.
     */
    final void inviteContacts() {
        if (!CommonUtil.isNetworkConnected(this)) {
            CommonUtil.showToastById(null, R.string.net_slow_msg);
        } else if (!UserPrefs.getInstance(this).hasContactsAuthority()) {
            ApiClient.getInstance().getContactsAuthority(this, null, new ResponseCallback() {
                        @Override
                        public void onSuccess(Response<? extends Result> response) {
                            if (response != null) {
                                if (response.code == 0) {
                                    AuthorityEntity authorityEntity = (AuthorityEntity) response.result;
                                    if (authorityEntity != null) {
                                        // An authority value of "0" shows a toast; any other value
                                        // opens the same invite screen as the local-flag path.
                                        if (authorityEntity.authority.equals("0")) {
                                            CommonUtil.showToast(InviteFriendActivity.this, "您还没有开启通讯录哦");
                                        } else {
                                            MeetInviteActivity.start(InviteFriendActivity.this, meetInfo.meetId + "", 2);
                                        }
                                    } else {
                                        CommonUtil.showToast(null, "请求失败");
                                    }
                                } else {
                                    // A non-zero code shows the server's message; a null response
                                    // shows nothing.
                                    CommonUtil.showToast(null, response.message);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                        }
                    });
        } else {
            MeetInviteActivity.start(this, meetInfo.meetId + "", 2);
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteContacts();
            }
        });

        findViewById(R.id.ll_likes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row opens MeetInviteActivity with 1 as the last argument, with no network
                // or permission check first.
                MeetInviteActivity.start(InviteFriendActivity.this, meetInfo.meetId + "", 1);
            }
        });
        findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the meet id in UserPrefs before sharing; the ll_zone row does the same,
                // while the ll_douban and ll_rr rows do not.
                UserPrefs.getInstance(activity).setShareMeetId(meetInfo.meetId + "");
                ShareManager.getInstance().shareToWeChat(InviteFriendActivity.this, false, meetInfo.title, meetInfo.shareUrl, null);
            }
        });
        findViewById(R.id.ll_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrefs.getInstance(activity).setShareMeetId(meetInfo.meetId + "");
                // The ll_zone, ll_douban and ll_rr rows call the same share method and differ only
                // in its first argument.
                ShareManager.getInstance().share(1, InviteFriendActivity.this, meetInfo.title, null, meetInfo.shareUrl, shareListener);
            }
        });
        findViewById(R.id.ll_douban).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().share(9, InviteFriendActivity.this, meetInfo.title, null, meetInfo.shareUrl, shareListener);
            }
        });
        findViewById(R.id.ll_rr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().share(4, InviteFriendActivity.this, meetInfo.title, null, meetInfo.shareUrl, shareListener);
            }
        });
    }

    @Override
    protected String getLeftTitle() {
        // The left title shows the detail text, and tapping it just finishes this screen.
        return getString(R.string.btn_detail);
    }

    /**
     * With the MeetInfo passed in, loadData skips the network fetch.
     */
    public static void startWithMeetInfo(Activity activity, MeetInfo meetInfo) {
        Intent intent = new Intent(activity, InviteFriendActivity.class);
        intent.putExtra("meetInfo", meetInfo);
        activity.startActivity(intent);
    }

    /**
     * With only an id, loadData has to fetch the meet detail before the rows have data to use.
     */
    public static void startWithMeetId(Activity activity, String meetId) {
        Intent intent = new Intent(activity, InviteFriendActivity.class);
        intent.putExtra("meetId", meetId);
        activity.startActivity(intent);
    }

}
