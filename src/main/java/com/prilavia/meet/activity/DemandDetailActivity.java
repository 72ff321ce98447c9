/*
 * Shows one demand: who posted it, the demand's terms, and a list of skill cards from the users
 * who accepted it. initData reads the demand id from the launching Intent and calls netDetail.
 * netDetail stores the server reply in demandDetailInfo and calls updateDetail, which fills the
 * header views and hands the invitation list to SkillAdapter. The accept and praise actions send a
 * request and then reload the detail or redraw the list. Unqualified findViewById calls are routed
 * into the inflated list header, so header must exist before those lookups run.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.DemandDetailInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.SkillListInfo;
import com.prilavia.meet.request.BlacklistSetRequest;
import com.prilavia.meet.request.DemandInvitationRequest;
import com.prilavia.meet.request.DemandinfoRequest;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.SkillPraiseRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DemandDetailActivity extends BaseActivity {
    private ListView lv_list;
    private SkillAdapter skillAdapter = new SkillAdapter();
    private ImageView civ_avatar, iv_pic1, iv_pic2, iv_pic3, iv_good, iv_gender;
    private View ll_gender, ll_like, ll_pic_more, ll_detail, ll_skill_master;
    private TextView tv_name, tv_more, tv_tank, tv_gender, tv_good_number, tv_demand_start_time, tv_demand_end_time,
            tv_demand_gender, tv_demand_type, tv_demand_position, tv_demand_person, tv_demand_detail;
    private View header, ll_demand_chat, ll_demand_yingyao, ll_bottom;
    /**
     * Rows shown by SkillAdapter; updateDetail replaces this reference with the server's
     * invitation list, and the adapter reads the field on every call.
     */
    private List<SkillListInfo> skillListInfos = new ArrayList<SkillListInfo>();
    private TextView tv_demandl_yingyao;
    /**
     * Starts as an empty object and is replaced by each successful netDetail reply; the menu,
     * photo and accept handlers all read whichever instance is current.
     */
    private DemandDetailInfo demandDetailInfo = new DemandDetailInfo();
    /**
     * Set once in initData from the "demandId" extra; netDetail and netInvitaion send it to the
     * server.
     */
    private String demandId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demand_detail;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back;
    }

    @Override
    public int setTitleRightImage() {
        return R.drawable.icon_title_more;
    }

    @Override
    public void initView() {
        super.initView();
        // The header is inflated before any unqualified findViewById below, because the overridden
        // findViewById searches inside it.
        header = View.inflate(mContext, R.layout.layout_demand_header, null);
        // super.findViewById searches the activity's own layout, since the list itself is not part
        // of the header.
        lv_list = (ListView) super.findViewById(R.id.lv_list);
        lv_list.addHeaderView(header);
        lv_list.setAdapter(skillAdapter);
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
        tv_demand_start_time = (TextView) findViewById(R.id.tv_demand_start_time);
        tv_demand_end_time = (TextView) findViewById(R.id.tv_demand_end_time);
        tv_demand_gender = (TextView) findViewById(R.id.tv_demand_gender);
        tv_demand_type = (TextView) findViewById(R.id.tv_demand_type);
        tv_demand_position = (TextView) findViewById(R.id.tv_demand_position);
        tv_demand_detail = (TextView) findViewById(R.id.tv_demand_detail);
        tv_demand_person = (TextView) findViewById(R.id.tv_demand_person);
        // This label and the bottom-bar views below sit in the activity layout rather than in the
        // header, so they are looked up through super.
        tv_demandl_yingyao = (TextView) super.findViewById(R.id.tv_demandl_yingyao);

        ll_demand_yingyao = super.findViewById(R.id.ll_demand_yingyao);
        ll_demand_chat = super.findViewById(R.id.ll_demand_chat);
        ll_bottom = super.findViewById(R.id.ll_bottom);
    }

    @Override
    public void initData() {
        super.initData();
        demandId = getIntent().getStringExtra("demandId");
        // With no id there is nothing to load, so the screen closes at once and skips the request.
        if (Utils.isEmpty(demandId)) {
            Utils.showToast("需求不存在");
            finish();
            return;
        }
        netDetail();
    }

    @Override
    public void listener() {
        super.listener();
        // The title-bar buttons are not registered here; onClick still expects their ids, so the
        // base class presumably wires them.
        ll_demand_chat.setOnClickListener(this);
        ll_demand_yingyao.setOnClickListener(this);
        ll_pic_more.setOnClickListener(this);
    }

    /**
     * Renders one skill card per entry of skillListInfos. Each card carries its own praise toggle,
     * which updates the entry in place after the server confirms.
     */
    public class SkillAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return skillListInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the SkillListInfo; getView reads the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so every field below is set
            // again for each bind to clear values from the previous row.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_skill, null);
                holder = new ViewHolder();
                holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tvHint = (TextView) convertView.findViewById(R.id.tv_hint);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
                holder.ivPraise = (ImageView) convertView.findViewById(R.id.iv_praise);
                holder.llPraise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
                holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SkillListInfo skillListInfo = skillListInfos.get(position);
            holder.tvDescription.setText(skillListInfo.description);
            holder.tvName.setText(skillListInfo.user.userName);
            holder.tvAge.setText(skillListInfo.user.age);
            // Price is shown per hour, for example price 50 becomes "50元/小时".
            holder.tvPrice.setText(skillListInfo.price + "元/小时");
            holder.tvHint.setText(skillListInfo.hit + "");
            holder.tvDistance.setText(skillListInfo.distance + "Km");
            holder.tvType.setText(skillListInfo.type.title);
            if ("0".equals(skillListInfo.isLike)) {
                holder.ivPraise.setImageResource(R.drawable.btn_skill_praise_n);
            } else {
                holder.ivPraise.setImageResource(R.drawable.btn_skill_praise_p);
            }

            // The gender code "0" selects the pink icon, age colour and type background; any other
            // value, including null, selects the blue set.
            if ("0".equals(skillListInfo.user.gender)) {
                // 女
                holder.ivGender.setImageResource(R.drawable.icon_skill_girl);
                holder.tvAge.setTextColor(getResources().getColor(R.color.pink));
                holder.tvType.setBackgroundResource(R.drawable.action_sheet_shape_pink);
            } else {
                // 男
                holder.ivGender.setImageResource(R.drawable.icon_skill_boy);
                holder.tvAge.setTextColor(getResources().getColor(R.color.boy_blue));
                holder.tvType.setBackgroundResource(R.drawable.action_sheet_shape_blue);
            }

            imageLoader.displayImage(skillListInfo.user.avatarUrl, holder.ivAvatar,
                    Utils.getImageOpsRounded(R.drawable.icon_image_def));
            // A new listener is attached on every bind so the click acts on the entry at this
            // position and not on the one the recycled view last showed.
            holder.llPraise.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The requested state is the opposite of the current one: isLike 1 sends "0"
                    // (unpraise), and any other value sends "1".
                    int isLike;
                    if (skillListInfo.isLike == 1)
                        isLike = 0;
                    else
                        isLike = 1;
                    HttpManager.getInstance().get(
                            new SkillPraiseRequest(mContext, String.valueOf(skillListInfo.skillId),
                                    String.valueOf(skillListInfo.user.userId), String.valueOf(isLike)),
                            new HttpManager.OnHttpListener() {
                                @Override
                                public void onHttpStart() {
                                    super.onHttpStart();
                                    DialogUtils.showDialog(mContext);
                                }

                                @Override
                                public void onSuccess(int code, ResponseObject<Result> result) {
                                    super.onSuccess(code, result);
                                    DialogUtils.closeDialog();
                                    // Local state changes only after the server confirms. For
                                    // example, isLike 1 with hit 5 becomes isLike 0 with hit 4,
                                    // then the list is redrawn.
                                    if (result.code == HttpCode.SUCCESS) {
                                        if (skillListInfo.isLike == 1) {
                                            Utils.showToast("取消点赞成功");
                                            skillListInfo.isLike = 0;
                                            skillListInfo.hit--;
                                        } else {
                                            Utils.showToast("点赞成功");
                                            skillListInfo.isLike = 1;
                                            skillListInfo.hit++;
                                        }
                                        // Redrawing the whole list reruns getView, which refreshes
                                        // the count and the icon from the updated entry.
                                        skillAdapter.notifyDataSetChanged();
                                    } else {
                                        Utils.showToast(result.message);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    // On a network failure only the dialog is closed; the entry
                                    // keeps its old state and no message is shown.
                                    super.onFailure(t, errorNo, strMsg);
                                    DialogUtils.closeDialog();
                                }
                            });
                }
            });

            // This check runs last, so it sets the praise icon that is actually shown: 1 gives the
            // pressed image, anything else the normal one.
            if (1 == skillListInfo.isLike) {
                holder.ivPraise.setImageResource(R.drawable.btn_skill_praise_p);
            } else {
                holder.ivPraise.setImageResource(R.drawable.btn_skill_praise_n);
            }
            return convertView;
        }

    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        public TextView tvName;
        public TextView tvAge;
        public TextView tvPrice;
        public TextView tvDistance;
        public TextView tvHint;
        public TextView tvDescription;
        public TextView tvType;
        public ImageView ivAvatar;
        public ImageView ivGender;
        public ImageView ivPraise;
        public LinearLayout llPraise;
    }

    /**
     * Copies demandDetailInfo into the header views and the list. It expects user, user.photos and
     * invitationSkills to be non-null, because each is dereferenced without a check.
     */
    public void updateDetail() {
        imageLoader.displayImage(demandDetailInfo.user.avatarUrl, civ_avatar,
                Utils.getImageOps(R.drawable.icon_image_def));
        tv_name.setText(demandDetailInfo.user.userName);
        if ("0".equals(demandDetailInfo.user.gender)) {
            ll_gender.setBackgroundResource(R.drawable.icon_detail_nv_bg);
        } else {
            ll_gender.setBackgroundResource(R.drawable.icon_detail_nan_bg);
        }
        tv_gender.setText(demandDetailInfo.user.age);
        // Any exception, from a non-numeric cityCode or from Utils.getCity, falls back to the
        // unknown-area text. For example, cityCode "abc" with distance 3 shows "未知地区 3km".
        try {
            tv_more.setText(Utils.getCity(Integer.parseInt(demandDetailInfo.user.cityCode), mContext) + " "
                    + demandDetailInfo.distance + "km");
        } catch (Exception e) {
            tv_more.setText("未知地区 " + demandDetailInfo.distance + "km");
        }

        // Up to three photo slots are filled. With no photos the whole strip is hidden; unused
        // slots become INVISIBLE so the filled ones keep their positions.
        switch (demandDetailInfo.user.photos.size()) {
        case 0:
            ll_pic_more.setVisibility(View.GONE);
            break;
        case 1:
            imageLoader.displayImage(demandDetailInfo.user.photos.get(0).url, iv_pic1,
                    Utils.getImageOpsRounded(R.drawable.icon_image_def));
            iv_pic2.setVisibility(View.INVISIBLE);
            iv_pic3.setVisibility(View.INVISIBLE);
            break;
        case 2:
            imageLoader.displayImage(demandDetailInfo.user.photos.get(0).url, iv_pic1,
                    Utils.getImageOpsRounded(R.drawable.icon_image_def));
            imageLoader.displayImage(demandDetailInfo.user.photos.get(1).url, iv_pic2,
                    Utils.getImageOpsRounded(R.drawable.icon_image_def));
            iv_pic3.setVisibility(View.INVISIBLE);
            break;
        case 3:
            imageLoader.displayImage(demandDetailInfo.user.photos.get(0).url, iv_pic1,
                    Utils.getImageOpsRounded(R.drawable.icon_image_def));
            imageLoader.displayImage(demandDetailInfo.user.photos.get(1).url, iv_pic2,
                    Utils.getImageOpsRounded(R.drawable.icon_image_def));
            imageLoader.displayImage(demandDetailInfo.user.photos.get(2).url, iv_pic3,
                    Utils.getImageOpsRounded(R.drawable.icon_image_def));
            break;

        // Four or more photos show only the first three; the rest can be reached through
        // ll_pic_more.
        default:
            imageLoader.displayImage(demandDetailInfo.user.photos.get(0).url, iv_pic1,
                    Utils.getImageOpsRounded(R.drawable.icon_image_def));
            imageLoader.displayImage(demandDetailInfo.user.photos.get(1).url, iv_pic2,
                    Utils.getImageOpsRounded(R.drawable.icon_image_def));
            imageLoader.displayImage(demandDetailInfo.user.photos.get(2).url, iv_pic3,
                    Utils.getImageOpsRounded(R.drawable.icon_image_def));
            break;
        }
        // An empty slogan hides the detail block when the photo strip is not on screen; otherwise
        // a placeholder line is shown. isShown also returns false if any parent is hidden.
        if (Utils.isEmpty(demandDetailInfo.user.slogan)) {
            if (!ll_pic_more.isShown()) {
                ll_detail.setVisibility(View.GONE);
            } else {
                tv_tank.setText("这家伙很懒，什么都没有留下");
            }
        } else {
            tv_tank.setText(demandDetailInfo.user.slogan);
        }

        tv_demand_start_time.setText(Utils.replaceServiceDate(demandDetailInfo.orderTime));
        tv_demand_end_time.setText(Utils.replaceServiceDate(demandDetailInfo.validTime));
        // The demand's gender label comes from the poster's gender code, using the same "0" rule
        // as the avatar badge.
        if ("0".equals(demandDetailInfo.user.gender)) {
            tv_demand_gender.setText("女");
        } else {
            tv_demand_gender.setText("男");
        }
        // serviceType "0" shows "我到对方那"; any other value, including null, shows "对方到我这".
        if ("0".equals(demandDetailInfo.serviceType)) {
            tv_demand_type.setText("我到对方那");
        } else {
            tv_demand_type.setText("对方到我这");
        }
        tv_demand_position.setText(demandDetailInfo.address);
        if (Utils.isEmpty(demandDetailInfo.description)) {
            tv_demand_detail.setText("未填写");
        } else {
            tv_demand_detail.setText(demandDetailInfo.description);
        }

        tv_demand_person.setText("应邀人 (" + demandDetailInfo.invitationSkills.size() + ")");
        // The button text follows the server flag, and netInvitaion uses the same flag to choose
        // the opposite request.
        if (demandDetailInfo.isInvitation == 1) {
            tv_demandl_yingyao.setText("取消应邀");
        } else {
            tv_demandl_yingyao.setText("应邀");
        }

        // 应邀人
        tv_demand_person.setText("应邀人 (" + demandDetailInfo.invitationSkills.size() + ")");
        // Shares the reply's list instead of copying it, so later edits to entries made by the
        // praise handler also change demandDetailInfo.invitationSkills.
        skillListInfos = demandDetailInfo.invitationSkills;
        skillAdapter.notifyDataSetChanged();
        // The poster viewing their own demand gets no chat or accept bar; the ids are compared as
        // numbers through ==.
        if (demandDetailInfo.user.userId
                == PreManager.instance(mContext).getUserId()) {
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The loading dialog is shown before the request is sent and closed in both callbacks. A
     * non-success code shows the server message and leaves the previous data on screen.
     */
    public void netDetail() {
        DialogUtils.showDialog(mContext);
        HttpManager.getInstance().get(new DemandinfoRequest(mContext, demandId), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int code, ResponseObject<Result> result) {
                super.onSuccess(code, result);
                DialogUtils.closeDialog();
                if (result.code == HttpCode.SUCCESS) {
                    // The generic result is cast to DemandDetailInfo; this request's reply is
                    // assumed to carry that type.
                    demandDetailInfo = (DemandDetailInfo) result.result;
                    updateDetail();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:

                // Menu positions follow the order of the labels passed in: 0 share, 1 blacklist, 2
                // report.
                DialogUtils.showMenu(mContext, new DialogUtils.OnItemListener() {

                    @Override
                    public void onIndex(int i, String item) {
                        switch (i) {
                            // Share only shows the label text as a toast.
                            case 0:// 分享
                                Utils.showToast(item);
                                break;
                            case 1:// 拉黑

                                netBack();
                                break;
                            case 2:// 举报
                                ReportActivity.invoke(mContext, demandDetailInfo.user.userId + "");
                                break;

                            default:
                                break;
                        }
                    }
                }, "分享", "拉黑", "举报");

                break;
            case R.id.ll_demand_yingyao:// 应邀
                netInvitaion();
                break;
            case R.id.ll_demand_chat:
                Utils.showToast("聊天");
                break;
            case R.id.ll_pic_more:
                UserPhotoActivity.invoke(mContext, demandDetailInfo.user.userId + "");
                break;

            default:
                break;
        }
        // The base handler runs after the local cases, so it also sees the title-bar ids handled
        // here.
        super.onClick(v);
    }

    /**
     * Toggles this user's acceptance of the demand, then reloads the detail so the button text and
     * the accepted-user list show the server's state.
     */
    public void netInvitaion() {
        DialogUtils.showDialog(mContext);
        // isInvitation 0 sends "1" (accept); any other value sends "0" (withdraw).
        HttpManager.getInstance().post(new DemandInvitationRequest(mContext, demandId, demandDetailInfo.isInvitation == 0 ? "1" : "0"), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int code, ResponseObject<Result> result) {
                DialogUtils.closeDialog();
                super.onSuccess(code, result);
                if (result.code == HttpCode.SUCCESS) {
                    // The dialog closed above is reopened by netDetail for the reload.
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
     * Adds the demand's poster to the blacklist with flag "1"; the screen stays open afterwards.
     */
    public void netBack() {
        DialogUtils.showDialog(mContext);
        HttpManager.getInstance().post(new BlacklistSetRequest(mContext, demandDetailInfo.user.userId + "", "1"), new HttpManager.OnHttpListener() {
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

    /**
     * Starts this screen with the id that initData reads back under the same "demandId" key.
     */
    public static void invoke(Activity activity, String demandId) {
        Intent intent = new Intent(activity, DemandDetailActivity.class);
        intent.putExtra("demandId", demandId);
        activity.startActivity(intent);
    }

    // Views are looked up in the list header by default
    @Override
    public View findViewById(int id) {
        // Lookups that must reach the activity layout call super.findViewById instead; calling
        // this before header is inflated would dereference null.
        return header.findViewById(id);
    }
}
