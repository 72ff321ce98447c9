/*
 * Shows one panel of a profile-completion flow (avatar upload, photo upload, profile details or
 * invites), chosen by the STEP extra that launch puts on the intent, and lets the bottom tabs
 * switch panels afterwards. onCreate looks up the views, loads the current user from the local
 * database and then applies the step. The step field is kept so the photo tab can later choose
 * between the avatar and photo panels. Buttons open camera or album pickers whose results return
 * through onActivityResult, start other screens, bind a third-party account, or share through
 * ShareManager. The shareChannel field carries the chosen channel from onClick to onResult, which
 * reports it together with the numeric app version.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserBind;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.third.model.ThirdResultInfo;

import unnamed.ActionChooserListener;
import unnamed.Analytics;
import unnamed.ChooserDialog;
import unnamed.HttpCallback2;
import unnamed.ResumeStyle;
import unnamed.ShareImageHelper;
import unnamed.ShareManager;
import unnamed.ShareResultListener;
import unnamed.ThirdPartyBinder;
import unnamed.UploadResultListener;
import unnamed.UserPrefs;
import unnamed.CommonUtil;

/**
 * Implements ShareResultListener so the share calls in onClick can pass this activity and receive
 * the outcome in onResult.
 */
public class UserCompleteActivity extends BaseActivity implements ShareResultListener {

    private LinearLayout tabPhoto;
    private LinearLayout tabEdit;
    private LinearLayout tabInvite;

    private LinearLayout uploadHeadLayout;
    private LinearLayout uploadPhotoLayout;
    private LinearLayout completeUserInfoLayout;
    private LinearLayout inviteLayout;

    private TextView inviteHint;
    /**
     * Camera output path shared between the chooser callbacks and onActivityResult, where it is
     * handed back to CommonUtil.handlePhotoResult.
     */
    String photoPath;
    UserInfo userInfo;
    ImageView avatarView;
    /**
     * Step read from the intent by applyStep; the photo tab uses it later, so 0 keeps the avatar
     * panel and any other value shows the photo panel.
     */
    private int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_complete_activity);
        setTitle(findViewById(R.id.PhoneAuthActivity), true, false, true, true, getString(R.string.tab_encounter), null, null);
        // initView must run first, because initData and applyStep write to the views it looks up.
        initView();
        initData();
        applyStep();
    }

    private void applyStep() {
        // Relies on the intent carrying an extras bundle, which launch always supplies; a missing
        // STEP key falls back to 0, the avatar panel.
        step = getIntent().getExtras().getInt("STEP", 0);
        // A value outside 0 to 3 matches no case, leaving the layouts as inflated and the photo
        // tab highlighted by initView.
        switch (step) {
            case 0:
                showAvatarStep();
                Analytics.onEvent(2, "encounter_popup_avatar", null);
                highlightPhotoTab();
                break;
            case 1:
                showPhotoStep();
                Analytics.onEvent(2, "encounter_popup_photo", null);
                highlightPhotoTab();
                break;
            // Unlike the other steps, the details step logs no analytics event.
            case 2:
                showInfoStep();
                highlightEditTab();
                break;
            case 3:
                highlightInviteTab();
                showInviteStep();
                Analytics.onEvent(2, "encounter_popup_invite", null);
                break;
        }
    }

    @Override
    protected void initData() {
        userInfo = DBAdapter.instance(mContext).getUserInfo(UserPrefs.getInstance(mContext).getUserId());
        // finish() only schedules the close, so onCreate still goes on to applyStep after this
        // return.
        if (null == userInfo) {
            finish();
            return;
        }

        // A gender of 1 inserts the handsome string into the hint; any other value, including
        // unset, inserts the beautiful string.
        inviteHint.setText(getString(R.string.invite_more_hint, userInfo.getGender() == 1 ? getString(R.string.handsome) : getString(R.string.beautiful)));

        imageLoader.displayImage(userInfo.avatar, avatarView, CommonUtil.getDisplayOptions(R.drawable.default_header_1));
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        tabPhoto = (LinearLayout) findViewById(R.id.ll_tab_photo);
        tabEdit = (LinearLayout) findViewById(R.id.ll_tab_edit);
        tabInvite = (LinearLayout) findViewById(R.id.ll_tab_invite);
        tabPhoto.setOnClickListener(this);
        tabEdit.setOnClickListener(this);
        tabInvite.setOnClickListener(this);

        uploadHeadLayout = (LinearLayout) findViewById(R.id.ll_upload_head);
        uploadPhotoLayout = (LinearLayout) findViewById(R.id.ll_upload_photo);
        completeUserInfoLayout = (LinearLayout) findViewById(R.id.ll_complete_userinfo);
        inviteLayout = (LinearLayout) findViewById(R.id.ll_invite);
        inviteHint = (TextView) findViewById(R.id.tv_invite_hint);
        findViewById(R.id.btn_upload_head).setOnClickListener(this);
        findViewById(R.id.btn_upload_photo).setOnClickListener(this);
        findViewById(R.id.btn_invite).setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);

        findViewById(R.id.iv_invite_weibo).setOnClickListener(this);
        findViewById(R.id.iv_invite_weixin).setOnClickListener(this);
        findViewById(R.id.iv_invite_weixin_friend).setOnClickListener(this);
        findViewById(R.id.iv_invite_qq).setOnClickListener(this);
        findViewById(R.id.iv_invite_douban).setOnClickListener(this);
        findViewById(R.id.iv_invite_renren).setOnClickListener(this);

        // Gives the tabs a starting highlight before applyStep sets the final one.
        highlightPhotoTab();
    }

    final void refreshAfterUpdate() {
    }

    /**
     * 设置layout的显示/隐藏
     *
     * @param isShowHead      上传头像
     * @param isShowPhoto     上传照片
     * @param isShowInfo      个人信息
     * @param isShowInvite    邀请
     * @param isShowFinal     未使用
     * @param isShowFriendSet 未使用
     */
    private void setLayoutVisibility(boolean isShowHead, boolean isShowPhoto,
                                     boolean isShowInfo, boolean isShowInvite,
                                     boolean isShowFinal, boolean isShowFriendSet) {
        // Only the first four flags are read, so showFinalStep hides every step panel.
        uploadHeadLayout.setVisibility(isShowHead ? View.VISIBLE : View.GONE);
        uploadPhotoLayout.setVisibility(isShowPhoto ? View.VISIBLE : View.GONE);
        completeUserInfoLayout.setVisibility(isShowInfo ? View.VISIBLE : View.GONE);
        inviteLayout.setVisibility(isShowInvite ? View.VISIBLE : View.GONE);
    }

    /**
     * 上传头像
     */
    private void showAvatarStep() {
        setLayoutVisibility(true, false, false, false, false, false);
    }

    /**
     * 上传照片
     */
    private void showPhotoStep() {
        setLayoutVisibility(false, true, false, false, false, false);
    }

    /**
     * 完整资料
     */
    private void showInfoStep() {
        setLayoutVisibility(false, false, true, false, false, false);
    }

    /**
     * 邀请
     */
    private void showInviteStep() {
        setLayoutVisibility(false, false, false, true, false, false);
    }

    /**
     * 隐藏所有步骤布局
     */
    final void showFinalStep() {
        setLayoutVisibility(false, false, false, false, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Head-image pickers use 2000 for the album and 2001 for the camera, photo pickers use
        // 3000 and 3001, and 1000 goes to the upload handler.
        switch (requestCode) {
            case 1000:
                handleUploadResult(data);
                break;
            case 2000:
                CommonUtil.handlePhotoResult(this, photoPath, requestCode, resultCode, data, true,
                        3);
                break;
            case 2001:
                CommonUtil.handlePhotoResult(this, photoPath, requestCode, resultCode, data, true,
                        3);
                break;
            // Photo-step codes are mapped back to the head-image codes, 3000 to 2000 and 3001 to
            // 2001, and passed with false and 2 instead of true and 3, so one handler serves both
            // flows.
            case 3000:
                CommonUtil.handlePhotoResult(this, photoPath, 2000, resultCode,
                        data, false, 2);
                break;
            case 3001:
                CommonUtil.handlePhotoResult(this, photoPath, 2001, resultCode,
                        data, false, 2);
                break;

            default:
                break;
        }
        // Checked apart from the switch above, so a 19003 result is handled here in addition to
        // the default branch.
        if (requestCode == 19003) {
            // Returning here also skips the super.onActivityResult call at the end.
            if (data == null) {
                return;
            }
            ThirdResultInfo thirdResultInfo = (ThirdResultInfo) data.getExtras().getSerializable("thirdResult");
            if (thirdResultInfo != null) {
                if (thirdResultInfo != null) {
                    UserBind userBind = new UserBind();
                    userBind.access_token = thirdResultInfo.access_token;
                    // expires_in is a count of seconds turned into an absolute time in
                    // milliseconds, for example "3600" gives 3,600,000 plus the current time; a
                    // non-numeric value makes Integer.valueOf throw NumberFormatException.
                    userBind.expires_time = String
                            .valueOf(Integer.valueOf(thirdResultInfo.expires_in) * 1000L + System.currentTimeMillis());
                    userBind.token = thirdResultInfo.uId;
                    userBind.userId = UserPrefs.getInstance(this).getUserId();
                    // The binding is stored locally for the current user under the
                    // ResumeStyle.DOUBAN source value.
                    userBind.source = ResumeStyle.DOUBAN.getValue();
                    DBAdapter.instance(this).addThirdBind(userBind);
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleUploadResult(Intent data) {
        CommonUtil.uploadPicture(data, this, new UploadResultListener() {
            @Override
            public void onUploaded(int uploadType, String result) {
                // Only upload type 1 reloads the user from the database and redraws the avatar;
                // any other type is ignored here.
                if (uploadType == 1) {
                    userInfo = DBAdapter.instance(mContext).getUserInfo(
                            UserPrefs.getInstance(mContext).getUserId());
                    imageLoader.displayImage(userInfo.avatar, avatarView, CommonUtil
                            .getDisplayOptions(R.drawable.default_header_1));
                }
            }
        });
    }

    /**
     * Each highlight method paints one tab with the pressed colour and the other two with the
     * normal colour.
     */
    private void highlightPhotoTab() {
        tabPhoto.setBackgroundColor(getResources().getColor(R.color.complete_bottom_btn_pressed));
        tabEdit.setBackgroundColor(getResources().getColor(R.color.complete_bottom_btn_normal));
        tabInvite.setBackgroundColor(getResources().getColor(R.color.complete_bottom_btn_normal));
    }

    private void highlightEditTab() {
        tabPhoto.setBackgroundColor(getResources().getColor(R.color.complete_bottom_btn_normal));
        tabEdit.setBackgroundColor(getResources().getColor(R.color.complete_bottom_btn_pressed));
        tabInvite.setBackgroundColor(getResources().getColor(R.color.complete_bottom_btn_normal));
    }

    private void highlightInviteTab() {
        tabPhoto.setBackgroundColor(getResources().getColor(R.color.complete_bottom_btn_normal));
        tabEdit.setBackgroundColor(getResources().getColor(R.color.complete_bottom_btn_normal));
        tabInvite.setBackgroundColor(getResources().getColor(R.color.complete_bottom_btn_pressed));
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first; the cases below then handle this screen's own
        // views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.btn_invite:
                SharePhoneActivity.start(this, "0");
                break;
            case R.id.btn_upload_head:
                pickHeadImage();
                break;
            case R.id.btn_upload_photo:
                // The path is created before the chooser appears, so it is set whichever option is
                // picked, unlike pickHeadImage.
                photoPath = CommonUtil.createPhotoPath();
                ChooserDialog.show(this, getResources().getStringArray(R.array.public_dynamic_array), new ActionChooserListener() {
                    @Override
                    public void actionChanged(int whichIndex) {
                        switch (whichIndex) {
                            case 0:
                                CommonUtil.openCamera(UserCompleteActivity.this, photoPath, 3001);
                                break;
                            case 1:
                                CommonUtil.openAlbum(UserCompleteActivity.this, 3000);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_complete:
                UserProfileActivity.start(this, String.valueOf(UserPrefs.getInstance(mContext).getUserId()));
                break;
            case R.id.iv_invite_weibo:
                Analytics.onEvent(2, "encounter_popup binding sina", null);
                // Skips the binding flow when a Sina binding already exists for the current user
                // and only shows a toast.
                if (ThirdPartyBinder.isBound(this, UserPrefs.getInstance(this).getUserId(), ResumeStyle.SINA_WEIBO.getValue())) {
                    CommonUtil.showToast(this, "你已经绑定新浪微博喽");
                } else {
                    ThirdPartyBinder.bindSinaWeibo(this, new HttpCallback2() {
                        @Override
                        public void onSuccess(Object result) {
                            CommonUtil.showToast(UserCompleteActivity.this, "绑定成功");
                        }

                        @Override
                        public void onFailure(Throwable error, int statusCode, String msg) {
                            CommonUtil.showToast(UserCompleteActivity.this, "绑定失败");
                        }

                        @Override
                        public void onBefore(Response<? extends Result> result) {

                        }
                    });
                }
                break;
            case R.id.iv_invite_weixin:
                shareChannel = 1;
                // Stores the version digits followed by the channel number, for example version
                // "3.2.1" with channel 1 gives the tag "3211".
                UserPrefs.getInstance(this).setShareTag("" + parseVersionCode(CommonUtil.getVersionName(UserCompleteActivity.this)) + shareChannel);
                ShareManager.getInstance().shareToWeixin(UserCompleteActivity.this, true, null, null, null);
                break;
            case R.id.iv_invite_weixin_friend:
                shareChannel = 2;
                UserPrefs.getInstance(this).setShareTag("" + parseVersionCode(CommonUtil.getVersionName(UserCompleteActivity.this)) + shareChannel);
                ShareManager.getInstance().shareToWeixin(UserCompleteActivity.this, false, null, null, null);
                break;
            case R.id.iv_invite_qq:
                shareChannel = 4;
                // Passing this as the listener routes the outcome to onResult, which reports it
                // with shareChannel 4.
                ShareManager.getInstance().share(1, this, "我觉得这个很赞哦", null, ShareImageHelper.create(this, 4), this);
                break;
            case R.id.iv_invite_douban:
                shareChannel = 5;
                ShareManager.getInstance().share(9, this, "我觉得这个很赞哦", null, ShareImageHelper.create(this, 9), this);
                break;
            case R.id.iv_invite_renren:
                shareChannel = 6;
                ShareManager.getInstance().share(4, this, "我觉得这个很赞哦", null, ShareImageHelper.create(this, 4), this);
                break;
            case R.id.ll_tab_photo:
                // Which panel the photo tab opens depends on the step the screen was launched
                // with, not on the tab last shown.
                if (step == 0) {
                    showAvatarStep();
                } else {
                    showPhotoStep();
                }
                highlightPhotoTab();
                break;
            case R.id.ll_tab_edit:
                highlightEditTab();
                showInfoStep();
                break;
            case R.id.ll_tab_invite:
                highlightInviteTab();
                showInviteStep();
                break;
            default:
                break;
        }
    }

    private void pickHeadImage() {
        ChooserDialog.show(mContext, getResources().getStringArray(R.array.public_dynamic_array),
                new ActionChooserListener() {

                    @Override
                    public void actionChanged(int whichIndex) {
                        switch (whichIndex) {
                            case 0:
                                // Only the camera choice creates a new path; the album choice
                                // leaves photoPath as it was, and that value is what reaches
                                // handlePhotoResult.
                                photoPath = CommonUtil.createPhotoPath();
                                CommonUtil.openCamera(UserCompleteActivity.this, photoPath,
                                        2001);
                                break;
                            case 1:
                                CommonUtil.openAlbum(UserCompleteActivity.this,
                                        2000);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Starts the screen for a result with request code 20001, so the caller's onActivityResult
     * sees it under that code.
     */
    public static void launch(Activity activity, int step) {
        Intent intent = new Intent(activity, UserCompleteActivity.class);
        intent.putExtra("STEP", step);
        activity.startActivityForResult(intent, 20001);
    }

    /**
     * Channel of the last share action: 1 and 2 for the two weixin buttons, 4 qq, 5 douban, 6
     * renren; it stays 0 until a share button is pressed.
     */
    private int shareChannel = 0;

    @Override
    public void onResult(final int result) {
        // runOnUiThread keeps the toast on the main thread whatever thread calls onResult; 1 means
        // success and any other value failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    Toast.makeText(mContext, R.string.share_success_msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.share_failed_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs right away on the calling thread, without waiting for the toast, and sends the same
        // version-plus-channel string that the weixin cases store as the share tag.
        CommonUtil.reportEvent(UserCompleteActivity.this, "share", "" + parseVersionCode(CommonUtil.getVersionName(UserCompleteActivity.this)) + shareChannel);
    }

    /**
     * Drops every dot and parses the digits, so "2.3.1" becomes 231; an empty or non-numeric
     * version throws NumberFormatException.
     */
    public static int parseVersionCode(String version) {
        return Integer.parseInt(version.replace(".", ""));
    }

    /**
     * Created while the activity is constructed, so it dispatches messages on that thread's
     * looper: 1000 calls refreshAfterUpdate, 1001 hides the step panels and 1002 shows a toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                refreshAfterUpdate();
            } else if (msg.what == 1001) {
                showFinalStep();
            } else if (msg.what == 1002) {
                CommonUtil.showToast(UserCompleteActivity.this, "邀请成功");
            }
        }
    };

}
