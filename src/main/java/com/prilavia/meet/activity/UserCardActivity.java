/*
 * Shows one person's card as a swipeable, zoomable photo pager, with like/pass buttons, a report
 * dialog and an intro animation. The card arrives in the launching intent; later cards and the
 * intro trigger arrive as "userCard" broadcasts from senders holding CARD_PERMISSION. Like/pass
 * choices go back out as "cardUpdate" broadcasts, rate-limited through the shared ready flag and
 * the handler. The photo pages read the current card through getCardInformation, so replacing the
 * field and resetting the adapter is enough to show a new card. The receiver must be registered in
 * onCreate before the card can change and is unregistered in onDestroy.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.CardInformation;
import com.prilavia.meet.model.PhotoInfo;
import com.prilavia.meet.model.Resp;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.view.HackyViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.InputDialogListener;
import unnamed.LoginManager;
import unnamed.UserPhotoPagerAdapter;
import unnamed.UserPrefs;
import unnamed.ViewUtils;

public class UserCardActivity extends BaseActivity {
    /**
     * Card being shown; it is replaced wholesale by a "userCard" broadcast without ISANIMATION,
     * and the ImageBig pages always read it at view-creation time.
     */
    CardInformation cardInformation;
    TextView tv_more;
    HackyViewPager vp_user_big;
    /**
     * Pager adapter whose pages are ImageBig fragments built from this activity's current card
     * photos.
     */
    UserPhotoPagerAdapter adapter;
    /**
     * Card details panel; the receiver shows it and hides fl_container for a new card, and does
     * the reverse for the intro animation.
     */
    View rl_more;
    View fl_container;
    View iv_card_red_scaler1;
    View iv_card_red_scaler2;
    /**
     * Loaded from the same animation resource as scaler2Animation but as a separate instance, so
     * the two radar rings can run out of phase.
     */
    AnimationSet scaler1Animation;
    AnimationSet scaler2Animation;
    TextView tv_current_num;
    TextView tv_features;
    TextView tv_friends;
    /**
     * True when a like/pass broadcast may be sent; cleared by sendCardUpdate and set again by the
     * handler one second later or by onPause.
     */
    boolean ready = true;
    private ImageView riv_card_avatar;
    private View tv_report;

    /** The card broadcasts between this screen and CardFragment go only to and from this app. */
    public static final String CARD_PERMISSION = "com.prilavia.meet.permission.CARD";

    /**
     * Handles the two card actions registered in onCreate; any other action is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("userCard".equals(intent.getAction())) {
                // An ISANIMATION of true only switches to the intro view and leaves the current
                // card untouched.
                if (intent.getExtras().getBoolean("ISANIMATION")) {
                    rl_more.setVisibility(View.GONE);
                    fl_container.setVisibility(View.VISIBLE);
                    playIntroAnimation();
                } else {
                    // The new card replaces the old one before the avatar check, so the avatar
                    // rule applies to the new photo list.
                    cardInformation = (CardInformation) intent.getExtras().get("CARDINFORMATION");
                    ensureAvatarPhoto();
                    adapter.notifyDataSetChanged();
                    // Setting the adapter again after notifying makes the pager rebuild its pages
                    // for the new card, which is why the counter below is reset to 1.
                    vp_user_big.setAdapter(adapter);
                    rl_more.setVisibility(View.VISIBLE);
                    fl_container.setVisibility(View.GONE);
                    // Stops any radar rings left running from an earlier intro so they do not keep
                    // playing over the details panel.
                    resetAnimations();
                    showTitle(getCardInformation(UserCardActivity.this).username);
                    // An age of "0" or "" shows only the name; otherwise the line is name, age
                    // with the 岁 suffix, and the formatted distance.
                    if ("0".equals(getCardInformation(UserCardActivity.this).age) || "".equals(getCardInformation(UserCardActivity.this).age)) {
                        tv_more.setText(getCardInformation(UserCardActivity.this).username);
                    } else {
                        tv_more.setText(getCardInformation(UserCardActivity.this).username + " " + getCardInformation(UserCardActivity.this).age + "岁 " +
                                CommonUtil.formatDistance(Double.parseDouble(getCardInformation(UserCardActivity.this).distance)));
                    }
                    tv_features.setText(getCardInformation(UserCardActivity.this).common_features);
                    tv_friends.setText(getCardInformation(UserCardActivity.this).bilateral_friends);
                    // The total counts the avatar if ensureAvatarPhoto added it, e.g. 3 photos on
                    // mobile data show "1/4".
                    tv_current_num.setText("1/" + getCardInformation(UserCardActivity.this).photos.size());

                }
            } else if ("userCardFinish".equals(intent.getAction())) {
                finish();
            }
        }

    };

    /**
     * 解除点击限制,允许再次发送卡片更新
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ready = true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_card_activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("userCard");
        intentFilter.addAction("userCardFinish");
        // The permission argument means only broadcasters holding CARD_PERMISSION reach this
        // receiver.
        registerReceiver(receiver, intentFilter, CARD_PERMISSION, null);
        // initView must run first: initData reads the card and the views it sets up.
        initView();
        initData();
        linstener();
    }

    /**
     * 返回cardInformation.
     *
     * @param context 环境
     * @return cardInformation 卡片信息
     */
    public static CardInformation getCardInformation(UserCardActivity context) {
        // Returns the live field rather than a copy, so callers see a card swapped in by the
        // receiver.
        return context.cardInformation;
    }

    /**
     * 相册为空或使用移动网络时,把头像加到相册首位
     */
    final void ensureAvatarPhoto() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With an active network the avatar is put first when the album is empty or the connection
        // is mobile; with no active network only an empty album gets it. For example, 3 photos on
        // Wi-Fi stay 3, but on mobile data become 4 with the avatar at index 0.
        if (info != null) {
            if (cardInformation.photos.size() == 0
                    || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.photo_url = cardInformation.avatar;
                // Inserts into the card's own list, so the pager and the counter both see the
                // extra photo.
                cardInformation.photos.add(0, photoInfo);
            }
        } else {
            if (cardInformation.photos.size() == 0) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.photo_url = cardInformation.avatar;
                cardInformation.photos.add(0, photoInfo);
            }
        }
    }

    /**
     * 更新卡片
     *
     * @param isYes 是否喜欢
     */
    final void sendCardUpdate(boolean isYes) {
        // Taps while ready is false are dropped, so at most one update goes out per second, e.g. a
        // second tap 300 ms after the first does nothing.
        if (ready) {
            Intent cardIntent = new Intent("cardUpdate");
            // Restricting the package as well as requiring CARD_PERMISSION keeps the update inside
            // this app.
            cardIntent.setPackage(getPackageName());
            cardIntent.putExtra("CARDINFORMATION", cardInformation);
            cardIntent.putExtra("ISYESNO", isYes);
            sendBroadcast(cardIntent, CARD_PERMISSION);
            ready = false;
            // Any delayed message sets ready back to true; onPause removes it and resets the flag
            // directly.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled here, and it closes the screen.
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // The card must be in the launch extras; every later step in initView and initData reads
        // it.
        cardInformation = (CardInformation) getIntent().getExtras().get("CARDINFORMATION");
        View vv = findViewById(R.id.ll_btn);
        // A SKIP extra of 1 hides the like/pass buttons, leaving the card view-only.
        if (getIntent().getExtras().getInt("SKIP", 0) == 1) {
            vv.setVisibility(View.GONE);
        }
        // Runs before the adapter is created so the first pages already include the avatar when
        // needed.
        ensureAvatarPhoto();
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Like first goes through canProceed, which may open a profile-completion
                        // screen instead of sending.
                        if (canProceed(true)) {
                            sendCardUpdate(true);
                        }
                    }
                });
        findViewById(R.id.btn_out).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Pass uses a separate check from CommonUtil and skips the
                        // profile-completion rules of canProceed.
                        if (CommonUtil.canOperate(UserCardActivity.this)) {
                            sendCardUpdate(false);
                        }
                    }
                }
        );
        adapter = new UserPhotoPagerAdapter(UserCardActivity.this, getSupportFragmentManager());
        iv_card_red_scaler1 = findViewById(R.id.iv_card_red_scaler1);
        iv_card_red_scaler2 = findViewById(R.id.iv_card_red_scaler2);
        tv_features = (TextView) findViewById(R.id.tv_features);
        tv_friends = (TextView) findViewById(R.id.tv_friends);
        riv_card_avatar = (ImageView) findViewById(R.id.riv_card_avatar);
        tv_current_num = (TextView) findViewById(R.id.tv_current_num);
        tv_report = findViewById(R.id.tv_report);
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
        rl_more = findViewById(R.id.rl_more);
        tv_more = (TextView) findViewById(R.id.tv_more);
        fl_container = findViewById(R.id.fl_container);
        vp_user_big = (HackyViewPager) findViewById(R.id.vp_user_big);
        vp_user_big.setAdapter(adapter);
        showTitle(cardInformation.username);
    }

    private void showTitle(String title) {
        setTitle(null, true, false, true, true, title, getString(R.string.btn_back), null);

    }

    /**
     * 是否可以接着操作(不满足则跳转到相应的页面)
     *
     * @param isYes
     *            是否喜欢
     */
    public boolean canProceed(boolean isYes) {
        // Loads the signed-in user's record from the local database by the stored uid; the checks
        // below use it in order and the first match decides.
        UserInfo userInfo = DBAdapter.instance(this).getUserInfo(
                UserPrefs.getInstance(this).getUid());
        // A required avatar upload blocks both like and pass and opens completion mode 0.
        if ("1".equals(userInfo.need_upload_avatar)) {
            UserCompleteActivity.launch(this, 0);
            return false;
        }
        // If this person already likes the user, the action always proceeds; a like also shows the
        // match dialog with both avatars.
        if ("1".equals(cardInformation.is_like_me)) {
            if (isYes) {
                ViewUtils.showMatchDialog(this, userInfo.avatar,
                        cardInformation);
            }
            return true;
        }
        // When completion is due, the mode is 1 for missing photos, 2 for incomplete profile info,
        // otherwise 3, and the action is blocked.
        if (CommonUtil.shouldPromptComplete(this)) {
            if ("0".equals(userInfo.photo_is_complete)) {
                CommonUtil.shouldPromptComplete(this);
                UserCompleteActivity.launch(this, 1);
            } else if (userInfo.userinfo_is_complete == 0) {
                CommonUtil.shouldPromptComplete(this);
                UserCompleteActivity.launch(this, 2);
            } else {
                CommonUtil.shouldPromptComplete(this);
                UserCompleteActivity.launch(this, 3);
            }
            return false;
        }
        return true;
    }


    @SuppressLint("ValidFragment")
    public static class ImageBig extends Fragment {
        /**
         * Index into the card's photo list, taken from the fragment arguments so it survives
         * recreation.
         */
        private int position;

        /** The fragment manager makes the page again with this after the activity is recreated. */
        public ImageBig() {
        }

        /**
         * Stores the index in arguments rather than only a field, so the no-argument constructor
         * can rebuild the same page.
         */
        public ImageBig(int position) {
            Bundle arguments = new Bundle();
            arguments.putInt("position", position);
            setArguments(arguments);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            final UserCardActivity activity = (UserCardActivity) getActivity();
            // The position must be within the current card's photos, which the adapter is expected
            // to size from the same list.
            position = getArguments().getInt("position");
            View big = View.inflate(activity, R.layout.big_image_view, null);
            PhotoView big_user_header = (PhotoView) big
                    .findViewById(R.id.iv_big);
            // A 1 ms zoom transition makes double-tap zoom effectively instant.
            big_user_header.setZoomTransitionDuration(1);
            // Uses the activity's image loader with a loading placeholder while the photo
            // downloads.
            activity.imageLoader.displayImage(
                            getCardInformation(activity).photos
                                    .get(position).photo_url, big_user_header,
                            CommonUtil.getImageOptions(R.drawable.card_loading_bitmap));
            // A single tap on a photo closes the whole screen.
            big_user_header.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float v, float v2) {
                    activity.finish();
                }
            });
            return big;
        }
    }

    /**
     * 卡片出现的动画
     */
    public void playIntroAnimation() {
        // 头像
        UserInfo userInfo = DBAdapter.instance(UserCardActivity.this)
                .getUserInfo(UserPrefs.getInstance(UserCardActivity.this).getUid());
        // The intro shows the signed-in user's own avatar, with a default header image as
        // placeholder.
        imageLoader.displayImage(userInfo.avatar,
                riv_card_avatar, CommonUtil.getImageOptions(R.drawable.default_header));

        // Alpha is forced to 0 first so the 800 ms fade always starts from invisible.
        ViewHelper.setAlpha(fl_container, 0);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(fl_container, "alpha", 1);

        AnimatorSet as = new AnimatorSet();
        as.setDuration(800);
        as.playTogether(alpha);
        // The radar rings start only after the fade ends.
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator p1) {

                // Each ring takes 2400 ms; the second starts 1400 ms after the first, so they
                // pulse out of step.
                scaler1Animation.setDuration(2400);
                scaler2Animation.setDuration(2400);
                iv_card_red_scaler1.setVisibility(View.VISIBLE);
                iv_card_red_scaler2.setVisibility(View.VISIBLE);
                iv_card_red_scaler1.startAnimation(scaler1Animation);
                // The delayed start is posted on the ring's view, so it still fires after
                // resetAnimations unless the view's queue is cleared.
                iv_card_red_scaler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        iv_card_red_scaler2.startAnimation(scaler2Animation);
                    }
                }, 1400);
            }

            @Override
            public void onAnimationStart(Animator p1) {

            }

            @Override
            public void onAnimationCancel(Animator p1) {

            }
        });
        as.start();

    }


    /**
     * 重置动画
     */
    final void resetAnimations() {
        // Cancel, reset and clear are all needed so a later intro restarts the rings from their
        // first frame.
        scaler1Animation.cancel();
        scaler1Animation.reset();
        scaler2Animation.cancel();
        scaler2Animation.reset();
        iv_card_red_scaler1.clearAnimation();
        iv_card_red_scaler2.clearAnimation();
    }

    @Override
    protected void initData() {
        // Must run before any intro or reset, since both use these animation sets.
        scaler1Animation = (AnimationSet) AnimationUtils.loadAnimation(this,
                R.anim.radar_animation);
        scaler2Animation = (AnimationSet) AnimationUtils.loadAnimation(this,
                R.anim.radar_animation);
        vp_user_big.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {

                // Pages are zero-based and the counter one-based, e.g. the third of 4 photos shows
                // "3/4".
                tv_current_num
                        .setText((i + 1) + "/" + getCardInformation(UserCardActivity.this).photos.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Starts at "1/" because the pager opens on the first photo.
        tv_current_num.setText("1/" + cardInformation.photos.size());
        if ("0".equals(cardInformation.age)
                || "".equals(cardInformation.age)) {
            tv_more.setText(cardInformation.username);
        } else {
            tv_more.setText(cardInformation.username + " "
                    + cardInformation.age + "岁 "
                    + CommonUtil.formatDistance(Double.parseDouble(cardInformation.distance)));
        }
        tv_features.setText(cardInformation.common_features);
        tv_friends.setText(cardInformation.bilateral_friends);
    }

    final void showReportDialog() {
        // Collects a free-text reason; only onConfirm acts, and cancelling sends nothing.
        ViewUtils.showInputDialog(this, null,
                getString(R.string.hint_reportgray_cause),
                getString(R.string.hint_reportgray),
                getString(R.string.btn_cancel), 1, 140, 1, new InputDialogListener() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onItemClick(int position) {

                    }

                    @Override
                    public void onConfirm(String content) {
                        // The report targets the uid of the card shown at confirm time, not when
                        // the dialog opened.
                        LoginManager.getInstance().reportUser(
                                UserCardActivity.this, String.valueOf(getCardInformation(UserCardActivity.this).uid),
                                content, new HttpCallback2() {

                                    @Override
                                    public void onSuccess(Object t) {
                                        Gson gson = new Gson();
                                        // The raw success body is parsed as JSON into Resp; only a
                                        // code of 0 shows the confirmation toast.
                                        Resp resp = gson.fromJson(t.toString(), Resp.class);
                                        if (resp.code == 0) {
                                            CommonUtil.showToast(UserCardActivity.this,
                                                    R.string.hint_reportgray_ok);
                                        }
                                    }

                                    @Override
                                    public void onResponse(Response<? extends Result> result) {

                                    }

                                    @Override
                                    public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {

                                    }
                                });
                    }
                });
    }

    @Override
    protected void onPause() {
        // Drops any pending re-enable message and unlocks the buttons at once, so returning to
        // this screen never leaves them stuck.
        if (handler != null)
            handler.removeMessages(0);
        ready = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so no broadcasts reach a destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }


}
