/*
 * Lists the demands the user has accepted invitations for, as a paged pull-to-refresh list, and
 * lets the user cancel one by long-pressing it. Each request goes through getDemanList with an
 * empty user id, the invitation flag "1" and 20 items per page. The shared page counter is reset
 * on pull-down and advanced on load-more; the response replaces the list for page 1 and appends
 * otherwise. The adapter reads demandListInfos on every call, so each change is followed by
 * notifyDataSetChanged. A cancel asks for confirmation and shows a progress dialog, and it removes
 * the captured item locally only when the server reports success.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.DemandListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.DemandInvitationRequest;
import com.prilavia.meet.request.DemandListRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.pull.PullToRefreshBase;
import com.prilavia.meet.views.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的应邀页面
 *
 */
public class MyInvitationActivity extends BaseActivity {

    private PullToRefreshListView lvRefreshInvitation;
    private ListView lvMyInvitation;
    /**
     * Backing list for the adapter. A page-1 response swaps in the server's list object, so always
     * read the field rather than hold a reference to it.
     */
    private List<DemandListInfo> demandListInfos = new ArrayList<>();
    private MyInvitationAdapter myInvitationAdapter;
    private DemandListInfo demandListInfo;
    /**
     * Page numbers start at 1. The response handler reads the requested page, not this field,
     * to choose between replacing and appending.
     */
    private int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_invitation;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "我的应邀";
    }


    /**
     * 跳转到MyInvitationActivity
     *
     * @param activity 上下文
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, MyInvitationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        lvRefreshInvitation = (PullToRefreshListView) findViewById(R.id.lv_my_invitation);
        // The adapter and the long-click listener go on this inner ListView; the wrapper only
        // handles refresh gestures.
        lvMyInvitation = lvRefreshInvitation.getRefreshableView();

        //设置刷新模式：上提、下拉、同时适应、禁用
        lvRefreshInvitation.setPullLoadEnabled(false);
        lvRefreshInvitation.setScrollLoadEnabled(true);
        // Unlike the own-demand list, no user id is sent. The trailing "1" sets the invitation
        // flag, with empty filters and 20 items per page.
        getDemanList(mContext, "", "", "", "", "", String.valueOf(page), "20", "1");
        lvRefreshInvitation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting page back to 1 makes the request send "1", which the response handler
                // treats as a full replacement.
                page = 1;
                getDemanList(mContext, "", "", "", "", "", String.valueOf(page), "20", "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before sending, so with pages 1 and 2 loaded the request is for "3";
                // a failure rolls it back in onFailure.
                page++;
                getDemanList(mContext, "", "", "", "", "", String.valueOf(page), "20", "1");
            }
        });

        lvRefreshInvitation.doPullRefreshing(true, 500);

        //初始化adapter
        myInvitationAdapter = new MyInvitationAdapter();
        lvMyInvitation.setAdapter(myInvitationAdapter);

        lvMyInvitation.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final DemandListInfo info = demandListInfos.get(position);
                DialogUtils.showHint(mContext, "确定取消应邀？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showDialog(mContext);
                        // Sends the demand id with "0" as the last argument. The demand is
                        // captured at long-press time, so a refresh landing in between does not
                        // change which one is cancelled.
                        HttpManager.getInstance().get(new DemandInvitationRequest(mContext, info.demandId + "", "0"), new HttpManager.OnHttpListener() {
                            @Override
                            public void onSuccess(int code, ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                // The progress dialog shown before the request is closed on both
                                // outcomes.
                                DialogUtils.closeDialog();
                                if (result.code == HttpCode.SUCCESS) {
                                    Utils.showToast("取消应邀成功");
                                    // Removal matches the captured entry against the current list.
                                    // After a page-1 refresh has replaced the list, it only
                                    // succeeds if DemandListInfo's equals matches the entry.
                                    demandListInfos.remove(info);
                                    myInvitationAdapter.notifyDataSetChanged();
                                } else {
                                    // A non-success code leaves the list unchanged and shows the
                                    // server's message.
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
                // Returning false tells the ListView the long press was not consumed; the
                // confirmation hint has already been shown either way.
                return false;
            }
        });


    }


    /**
     * 获取需求列表
     *
     * @param mContext     上下文
     * @param gender       性别
     * @param distance     距离
     * @param age          年龄
     * @param sort         排序方式
     * @param userId       用户id
     * @param page         页数
     * @param num          数量
     * @param myInvitation 我的应邀标记
     */
    public void getDemanList(Activity mContext, String gender, String distance, String age, String sort, String userId, final String page, String num, String myInvitation) {
        // The page parameter is final so the callbacks can tell which page this response answers,
        // separately from the page field.
        HttpManager.getInstance().get(new DemandListRequest(mContext, gender, distance, age, sort, userId, page, num, myInvitation), new HttpManager.OnHttpListener() {

            @Override
            public void onSuccess(int code, ResponseList<? extends Result> results) {
                super.onSuccess(code, results);
                if (results.code == HttpCode.SUCCESS) {
                    // No empty-state view is toggled here, so an empty page 1 leaves an empty list
                    // on screen. Later pages are appended into whatever list object page 1
                    // installed.
                    if ("1".equals(page)) {
                        demandListInfos = (List<DemandListInfo>) results.result;
                        myInvitationAdapter.notifyDataSetChanged();
                    } else {
                        demandListInfos.addAll((List<DemandListInfo>) results.result);
                        myInvitationAdapter.notifyDataSetChanged();
                    }
                    // This reads the field, not the requested page. For example, an empty reply
                    // for page 4 shows the no-more-data toast while page stays 4, so the next
                    // scroll asks for 5.
                    if (results.result.size() == 0 && MyInvitationActivity.this.page != 1) {//没有更多
                        Utils.showToast("没有更多数据");
                    }
                } else {
                    Utils.showToast(results.message);
                }
                // Both completion calls run whichever gesture started the load, and the
                // update-time label refreshes even after a server error code.
                lvRefreshInvitation.onPullDownRefreshComplete();
                lvRefreshInvitation.onPullUpRefreshComplete();
                lvRefreshInvitation.setLastUpdatedLabel(Utils.getLastUpdateTime());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Decrements only when the failure is for the page currently held and that page is
                // above 1. A failed "3" with page at 3 drops it to 2, while a late failure for "2"
                // after page reached 3 changes nothing.
                if (MyInvitationActivity.this.page > 1 && String.valueOf(MyInvitationActivity.this.page).equals(page)) {
                    MyInvitationActivity.this.page--;
                }
                lvRefreshInvitation.onPullDownRefreshComplete();
                lvRefreshInvitation.onPullUpRefreshComplete();
                lvRefreshInvitation.setLastUpdatedLabel(Utils.getLastUpdateTime());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only rl_left is handled; clicks on any other view routed here do nothing.
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;

        }
    }

    class MyInvitationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the field each call, so a list replaced by a page-1 response takes effect at
            // the next notifyDataSetChanged.
            return demandListInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the data item; use demandListInfos.get(position) for
            // the data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row inflates the layout and caches its fourteen views in the holder;
                // recycled rows take the holder back from their tag.
                convertView = View.inflate(mContext, R.layout.item_my_invitation, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tvServiceType = (TextView) convertView.findViewById(R.id.tv_service_type);
                holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
                holder.tvTerminalTime = (TextView) convertView.findViewById(R.id.tv_terminal_time);
                holder.tvGenderRequirements = (TextView) convertView.findViewById(R.id.tv_gender_requirements);
                holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
                holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
                holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
                holder.tvInvitationCount = (TextView) convertView.findViewById(R.id.tv_invitation_count);
                holder.tvDemand = (TextView) convertView.findViewById(R.id.tv_demand);
                holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DemandListInfo demandListInfo = demandListInfos.get(position);
            // Fills the text fields from the demand and its nested user and type objects. The
            // distance gets a Km suffix and the count gets the invited label.
            holder.tvName.setText(demandListInfo.user.userName);
            holder.tvDistance.setText(demandListInfo.distance + "Km");
            holder.tvType.setText(demandListInfo.type.title);
            holder.tvDescription.setText(demandListInfo.description);
            holder.tvInvitationCount.setText(demandListInfo.invitationCount + "人应邀");
            holder.tvOrderTime.setText(demandListInfo.orderTime);
            holder.tvAge.setText(demandListInfo.user.age);
            holder.tvTerminalTime.setText(Utils.replaceServiceDate(demandListInfo.validTime));
            // Each bind reloads the avatar through imageLoader into the recycled ImageView,
            // passing rounded display options built with icon_image_def.
            imageLoader.displayImage(demandListInfo.user.avatarUrl, holder.ivAvatar, Utils.getImageOpsRounded(R.drawable.icon_image_def));

            // Any serviceType other than "0", null included, shows the second wording.
            if ("0".equals(demandListInfo.serviceType)) {
                holder.tvServiceType.setText("我到对方那里");
            } else {
                holder.tvServiceType.setText("对方到我这里");
            }
            // "0", "1" and "2" map to female, male and no preference. Any other value sets empty
            // text, so a recycled row keeps no old label.
            if ("0".equals(demandListInfo.gender)) {
                holder.tvGenderRequirements.setText("女");
            } else if ("1".equals(demandListInfo.gender)) {
                holder.tvGenderRequirements.setText("男");
            } else if ("2".equals(demandListInfo.gender)) {
                holder.tvGenderRequirements.setText("不限");
            } else {
                holder.tvGenderRequirements.setText("");
            }

            //性别 0:女 1：男
            if ("0".equals(demandListInfo.user.gender)) {
                holder.ivGender.setImageResource(R.drawable.icon_skill_girl);
                holder.tvAge.setTextColor(getResources().getColor(R.color.pink));
                holder.tvType.setBackgroundResource(R.drawable.action_sheet_shape_pink);
                holder.tvDemand.setText("她的需求：");
            } else {
                holder.ivGender.setImageResource(R.drawable.icon_skill_boy);
                holder.tvAge.setTextColor(getResources().getColor(R.color.boy_blue));
                holder.tvType.setBackgroundResource(R.drawable.action_sheet_shape_blue);
                holder.tvDemand.setText("他的需求：");
            }

            //是否已过期 0:否 1：是
            if ("0".equals(demandListInfo.isOver)) {
                holder.tvStatus.setVisibility(View.GONE);
                holder.tvOrderTime.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.font_black));
            } else if ("1".equals(demandListInfo.isOver)) {
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvOrderTime.setVisibility(View.GONE);
                holder.tvName.setTextColor(getResources().getColor(R.color.gray));
            }


            return convertView;
        }
    }

    /**
     * Caches one row's views so recycled rows skip findViewById in getView.
     */
    private static class ViewHolder {
        public TextView tvName;
        public TextView tvDistance;
        public TextView tvType;
        public TextView tvServiceType;
        public TextView tvDescription;
        public TextView tvTerminalTime;
        public TextView tvGenderRequirements;
        public TextView tvOrderTime;
        public ImageView ivGender;
        public TextView tvAge;
        public TextView tvInvitationCount;
        public TextView tvDemand;
        public ImageView ivAvatar;
        public TextView tvStatus;
    }
}
