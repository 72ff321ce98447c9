/*
 * Shows one skill listing, fetched by the id passed to invoke, and lets the viewer like it,
 * collect it, block or report its owner, share it, or open the owner's photos. initData reads the
 * id from the intent and calls netDetail, which stores the response in skillDetailInfo and calls
 * updateDetail to fill the views bound in initView. The like and collect requests send the
 * opposite of the current flag and, on success, call netDetail again, so the screen shows the
 * server's new state instead of flipping it locally. Click handlers that read skillDetailInfo
 * expect the first detail request to have succeeded.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.DemandListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.SkillDetailInfo;
import com.prilavia.meet.request.BlacklistSetRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.SkillCollectRequest;
import com.prilavia.meet.request.SkillDetailRequest;
import com.prilavia.meet.request.SkillPraiseRequest;
import com.prilavia.meet.share.bean.QQBean;
import com.prilavia.meet.share.bean.WBBean;
import com.prilavia.meet.share.bean.WXBen;
import com.prilavia.meet.share.utils.ShareUtils;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SkillDetailActivity extends BaseActivity {
    private View ll_gender, ll_pic_more, ll_skill_chat, ll_like, ll_detail, ll_skill_follow, ll_skill_master,
            ll_skill_bottom;
    private ImageView civ_avatar, iv_gender, iv_good, iv_pic1, iv_pic2, iv_pic3, iv_skill_follow;
    private TextView tv_gender, tv_name, tv_more, tv_good_number, tv_skill_follow, tv_skill_master, tv_skill_money,
            tv_skill_mode, tv_tank, tv_skill_detail, tv_skill_position;
    private List<DemandListInfo> demandListInfos = new ArrayList<>();
    /**
     * Null until the first successful detail response, then replaced by each refresh; onFailure in
     * netDetail checks it for null to decide whether to close the screen.
     */
    private SkillDetailInfo skillDetailInfo;
    /**
     * Read from the "skillId" extra; sent with the detail, praise and collect requests.
     */
    private String skillId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_skill_detail;
    }


    /**
     * The extra key "skillId" must match the key initData reads, or the screen finds no id and
     * closes at once.
     */
    public static void invoke(Activity context, String skill_id) {
        Intent intent = new Intent(context, SkillDetailActivity.class);
        intent.putExtra("skillId", skill_id);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        // 初始化
        ShareUtils.getInstance().shareInit(mContext);

        civ_avatar = (ImageView) findViewById(R.id.civ_avatar);
        ll_gender = findViewById(R.id.ll_gender);
        ll_like = findViewById(R.id.ll_like);
        ll_pic_more = findViewById(R.id.ll_pic_more);
        ll_detail = findViewById(R.id.ll_detail);
        ll_skill_master = findViewById(R.id.ll_skill_master);

        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_good_number = (TextView) findViewById(R.id.tv_good_number);
        tv_tank = (TextView) findViewById(R.id.tv_tank);

        iv_good = (ImageView) findViewById(R.id.iv_good);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
        iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);

        tv_skill_master = (TextView) findViewById(R.id.tv_skill_master);
        tv_skill_money = (TextView) findViewById(R.id.tv_skill_money);
        tv_skill_mode = (TextView) findViewById(R.id.tv_skill_mode);
        tv_skill_detail = (TextView) findViewById(R.id.tv_skill_detail);
        tv_skill_position = (TextView) findViewById(R.id.tv_skill_position);
        ll_skill_chat = findViewById(R.id.ll_skill_chat);
        ll_skill_follow = findViewById(R.id.ll_skill_follow);
        iv_skill_follow = (ImageView) findViewById(R.id.iv_skill_follow);
        tv_skill_follow = (TextView) findViewById(R.id.tv_skill_follow);
        ll_skill_bottom = findViewById(R.id.ll_skill_bottom);
    }


    @Override
    public void listener() {
        super.listener();
        ll_skill_follow.setOnClickListener(this);
        ll_skill_chat.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        ll_pic_more.setOnClickListener(this);
    }


    @Override
    public void initData() {
        super.initData();
        // A missing or empty id shows a toast and finishes without sending any request.
        skillId = getIntent().getStringExtra("skillId");
        if (Utils.isEmpty(skillId)) {
            Utils.showToast("技能不存在");
            finish();
            return;
        }
        netDetail();
    }


    public void netDetail() {
        // 请求技能详情
        DialogUtils.showDialog(mContext);
        // The loading dialog is closed on both outcomes; only a success code leads to
        // updateDetail, and any other code shows the server message.
        HttpManager.getInstance().get(new SkillDetailRequest(mContext, skillId), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int code, ResponseObject<Result> result) {
                super.onSuccess(code, result);
                DialogUtils.closeDialog();
                if (result.code == HttpCode.SUCCESS) {
                    // The cast assumes the result of this request is a SkillDetailInfo.
                    skillDetailInfo = (SkillDetailInfo) result.result;
                    updateDetail();
                } else {
                    Utils.showToast(result.message);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                DialogUtils.closeDialog();
                Utils.showToast("网络不通啦，请稍后再试");
                // A failed detail request closes the screen only when nothing has been filled in
                // yet.
                if (skillDetailInfo == null) {
                    finish();
                }
            }
        });
    }


    /**
     * Reads user, service, greats and photos from skillDetailInfo without null checks, so each
     * must be present in the response.
     */
    public void updateDetail() {
        imageLoader.displayImage(skillDetailInfo.user.avatarUrl, civ_avatar, Utils.getImageOps(R.drawable.icon_image_def));
        tv_name.setText(skillDetailInfo.user.userName);

        // Only the string "0" picks the first background; any other value, including null, picks
        // the second.
        if ("0".equals(skillDetailInfo.user.gender)) {
            ll_gender.setBackgroundResource(R.drawable.icon_detail_nv_bg);
        } else {
            ll_gender.setBackgroundResource(R.drawable.icon_detail_nan_bg);
        }

        tv_gender.setText(skillDetailInfo.user.age);

        // Rewrites the model itself, so a distance of "0" is shown as "未知km" after the city name.
        if ("0".equals(skillDetailInfo.distance)) {
            skillDetailInfo.distance = "未知";
        }
        // A cityCode that is null or not an integer makes parseInt throw, and the catch shows a
        // fixed placeholder instead; with distance "3" the text becomes "未知地区 3km".
        try {
            tv_more.setText(new StringBuilder(String.valueOf(Utils.getCity(Integer.parseInt(skillDetailInfo.user.cityCode),
                    mContext))).append(" ").append(skillDetailInfo.distance).append("km").toString());
        } catch (Exception e) {
            tv_more.setText("未知地区 " + skillDetailInfo.distance + "km");
        }

        // No photos hides the whole strip; one or two photos fill that many slots and make the
        // rest INVISIBLE, so their space is kept; three or more fill the first three slots.
        switch (skillDetailInfo.user.photos.size()) {
            case 0:
                ll_pic_more.setVisibility(View.GONE);
                break;
            case 1:
                imageLoader.displayImage(skillDetailInfo.user.photos.get(0).url, iv_pic1,
                        Utils.getImageOpsRounded(R.drawable.icon_image_def));
                iv_pic2.setVisibility(View.INVISIBLE);
                iv_pic3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                imageLoader.displayImage(skillDetailInfo.user.photos.get(0).url, iv_pic1,
                        Utils.getImageOpsRounded(R.drawable.icon_image_def));
                imageLoader.displayImage(skillDetailInfo.user.photos.get(1).url, iv_pic2,
                        Utils.getImageOpsRounded(R.drawable.icon_image_def));
                iv_pic3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                imageLoader.displayImage(skillDetailInfo.user.photos.get(0).url, iv_pic1,
                        Utils.getImageOpsRounded(R.drawable.icon_image_def));
                imageLoader.displayImage(skillDetailInfo.user.photos.get(1).url, iv_pic2,
                        Utils.getImageOpsRounded(R.drawable.icon_image_def));
                imageLoader.displayImage(skillDetailInfo.user.photos.get(2).url, iv_pic3,
                        Utils.getImageOpsRounded(R.drawable.icon_image_def));
                break;
            default:
                imageLoader.displayImage(skillDetailInfo.user.photos.get(0).url, iv_pic1,
                        Utils.getImageOpsRounded(R.drawable.icon_image_def));
                imageLoader.displayImage(skillDetailInfo.user.photos.get(1).url, iv_pic2,
                        Utils.getImageOpsRounded(R.drawable.icon_image_def));
                imageLoader.displayImage(skillDetailInfo.user.photos.get(2).url, iv_pic3,
                        Utils.getImageOpsRounded(R.drawable.icon_image_def));
                break;
        }

        // With no slogan, the detail block is dropped only when the photo strip is not shown;
        // otherwise it stays and shows the "未填写" placeholder.
        if (Utils.isEmpty(skillDetailInfo.user.slogan)) {
            // isShown is also false when an ancestor view is hidden, not only when the strip was
            // set GONE just above.
            if (!ll_pic_more.isShown()) {
                ll_detail.setVisibility(View.GONE);
            } else {
                tv_tank.setText("未填写");
            }
        } else {
            tv_tank.setText(skillDetailInfo.user.slogan);
        }

        // Only isLike == 1 gets the pressed background, icon and text color; any other value gets
        // the normal set.
        if (1 == skillDetailInfo.isLike) {
            ll_like.setBackgroundResource(R.drawable.btn_skill_p);
            iv_good.setImageResource(R.drawable.btn_skill_praise_p);
            tv_good_number.setTextColor(getResources().getColor(R.color.text_bottom_p));
        } else {
            ll_like.setBackgroundResource(R.drawable.btn_skill_n);
            iv_good.setImageResource(R.drawable.btn_skill_praise_n);
            tv_good_number.setTextColor(getResources().getColor(R.color.text_bottom_n));
        }
        tv_good_number.setText(skillDetailInfo.hit);

        // Each title is followed by a full-width comma, and the last character is cut off
        // afterwards; titles A and B give "A，B，" and then "A，B". An empty list never reaches the
        // substring call and hides the row instead.
        if (skillDetailInfo.greats.size() != 0) {
            String greats = "";
            for (int i = 0; i < skillDetailInfo.greats.size(); i++) {
                greats = new StringBuilder(greats).append(skillDetailInfo.greats.get(i).title).append("，").toString();
            }
            greats = greats.substring(0, greats.length() - 1);
            tv_skill_master.setText(greats);
        } else {
            ll_skill_master.setVisibility(View.GONE);
        }

        // A price of 50 is shown as "50 元 / 次".
        tv_skill_money.setText(new StringBuilder(String.valueOf(skillDetailInfo.price)).append(" 元 / 次").toString());

        // Service type "0" shows one direction of travel; any other value shows the other.
        if ("0".equals(skillDetailInfo.service.type)) {
            tv_skill_mode.setText("对方到我这里");
        } else {
            tv_skill_mode.setText("我到对方那里");
        }

        if (Utils.isEmpty(skillDetailInfo.description)) {
            tv_skill_detail.setText("未填写");
        } else {
            tv_skill_detail.setText(skillDetailInfo.description);
        }

        if (Utils.isEmpty(skillDetailInfo.address)) {
            tv_skill_position.setText("未填写");
        } else {
            tv_skill_position.setText(skillDetailInfo.address);
        }

        // The collect label offers the opposite action: "取消收藏" when already collected, "添加收藏"
        // otherwise.
        if (skillDetailInfo.isCollect == 1) {
            iv_skill_follow.setImageResource(R.drawable.icon_detail_follow_p);
            tv_skill_follow.setText("取消收藏");
        } else {
            iv_skill_follow.setImageResource(R.drawable.icon_detail_follow);
            tv_skill_follow.setText("添加收藏");
        }

        // When the owner of the skill is the logged-in user, the bottom bar is made INVISIBLE, so
        // chat and collect cannot be used on one's own skill while the layout keeps its space.
        if (skillDetailInfo.user.userId == PreManager.instance(mContext).getUserId()) {
            ll_skill_bottom.setVisibility(View.INVISIBLE);
        } else {
            ll_skill_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;

            case R.id.rl_right:
                // The menu index follows the order of the labels passed at the end: 0 share, 1
                // block, 2 report.
                DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener() {
                    @Override
                    public void onIndex(int index, String text) {
                        switch (index) {
                            case 0:
                                // 分享
                                DialogUtils.showShare(mContext, new DialogUtils.OnShareListener() {
                                    @Override
                                    public void onShare(int position) {
                                        // Positions 0 to 4 select a share target; any other
                                        // position does nothing.
                                        switch (position) {
                                            case 0:
                                                // 微博
                                                WBBean bean = new WBBean();

                                                ShareUtils.shareWeiBo(bean);
                                                break;
                                            case 1:
                                                // 微信朋友圈
                                                WXBen wxBean2 = new WXBen();
                                                // flag = 1 marks the moments entry; the chat entry
                                                // at position 2 leaves flag at its default.
                                                wxBean2.flag = 1;

                                                ShareUtils.shareToWechat(wxBean2);

                                                break;
                                            case 2:
                                                // 微信
                                                WXBen wxBean = new WXBen();

                                                ShareUtils.shareToWechat(wxBean);

                                                break;
                                            case 3:
                                                // qq
                                                QQBean qqBean = new QQBean();

                                                ShareUtils.shareQQ(mContext, qqBean);

                                                break;
                                            case 4:
                                                // qqKj
                                                QQBean qzoneBean = new QQBean();

                                                ShareUtils.shareToQzone(qzoneBean);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                break;
                            case 1:
                                // 拉黑
                                netBack();
                                break;
                            case 2:
                                // 举报
                                ReportActivity.invoke(mContext, skillDetailInfo.user.userId + "");
                                break;
                        }
                    }
                }, "分享", "拉黑", "举报");
                break;
            case R.id.ll_like:
                netLike();
                break;
            case R.id.ll_skill_chat:
                Utils.showToast("聊天");
                break;
            case R.id.ll_skill_follow:
                netFollow();
                break;
            case R.id.ll_pic_more:
                // Opens the owner's photo screen; needs skillDetailInfo to be loaded, since it
                // reads the user id from it.
                UserPhotoActivity.invoke(mContext, skillDetailInfo.user.userId + "");
                break;
        }
        super.onClick(v);
    }


    /**
     * Posts a block request for the skill's owner with the flag "1"; success shows a confirmation
     * toast, an error code shows the server message, and a network failure only closes the dialog.
     */
    public void netBack() {
        // 请求拉黑
        DialogUtils.showDialog(mContext);
        HttpManager.getInstance().post(new BlacklistSetRequest(mContext, skillDetailInfo.user.userId + "", "1"),
                new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(int code, ResponseObject<Result> result) {
                        super.onSuccess(code, result);
                        DialogUtils.closeDialog();
                        if (result.code == HttpCode.SUCCESS) {
                            Utils.showToast("加入黑名单成功");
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


    public void netLike() {
        // 请求点赞
        DialogUtils.showDialog(mContext);
        // Sends the opposite of the current like state: isLike 0 sends "1", and any other value
        // sends "0", so with isLike 1 the request sends "0".
        HttpManager.getInstance().get(new SkillPraiseRequest(mContext, skillId,
                skillDetailInfo.user.userId + "", skillDetailInfo.isLike == 0 ? "1" : "0"), new HttpManager.OnHttpListener() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // The loading dialog is shown again when the request starts, after it was already
                // shown before the call.
                DialogUtils.showDialog(mContext);
            }

            @Override
            public void onSuccess(int code, ResponseObject<Result> result) {
                super.onSuccess(code, result);
                DialogUtils.closeDialog();
                if (result.code == HttpCode.SUCCESS) {
                    // Refetches the detail so the like count and styling come from the server's
                    // response instead of being changed locally.
                    netDetail();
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


    /**
     * Unlike netLike, no dialog is shown before the call; the dialog appears only when the request
     * starts.
     */
    public void netFollow() {
        // 请求收藏
        HttpManager.getInstance().get(new SkillCollectRequest(mContext, skillId,
                skillDetailInfo.isCollect == 0 ? 1 + "" : 0 + ""), new HttpManager.OnHttpListener() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                DialogUtils.showDialog(mContext);
            }

            @Override
            public void onSuccess(int code, ResponseObject<Result> result) {
                DialogUtils.closeDialog();
                if (result.code == HttpCode.SUCCESS) {
                    // On success the detail is refetched, which redraws the collect icon and label
                    // from the new isCollect.
                    netDetail();
                } else {
                    Utils.showToast(result.message);
                }
                // Here the base handler runs after the local handling, where the other listeners
                // in this class call it first.
                super.onSuccess(code, result);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                DialogUtils.closeDialog();
            }
        });
    }


    @Override
    public int setTitleLeftImage() {
        // Left title icon; a tap on rl_left finishes the screen in onClick.
        return R.drawable.icon_title_back;
    }

    @Override
    public int setTitleRightImage() {
        // Right title icon; a tap on rl_right opens the share, block and report menu in onClick.
        return R.drawable.icon_title_share;
    }
}
