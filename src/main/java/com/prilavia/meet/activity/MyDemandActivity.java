/*
 * Shows the signed-in user's own demands as a paged pull-to-refresh list and lets the user delete
 * one by long-pressing it. initView wires the list and sends the first page request. It also
 * registers pull handlers that reset or advance the shared page counter before calling
 * getDemanList, which replaces the list for page 1 and appends for later pages. The adapter reads
 * demandListInfos directly, so every change to that list is followed by notifyDataSetChanged.
 * Deletion captures the pressed item, asks for confirmation and shows a progress dialog, and it
 * removes the item locally only after the server reports success.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.DemandListInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.DemandDeleteRequest;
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
 * 我的需求页面
 *
 */
public class MyDemandActivity extends BaseActivity {
    private LinearLayout llMyDemand;
    private TextView tvReload;
    private LinearLayout llNoDemand;
    /**
     * Backing list for the adapter. Page-1 responses replace this reference with the server's list
     * object, so code must read the field each time rather than keep its own reference.
     */
    private List<DemandListInfo> demandListInfos = new ArrayList<>();
    private PullToRefreshListView lvRefreshDemand;
    private ListView lvMyDemand;
    private MyDemandAdapter myDemandAdapter;
    private DemandListInfo demandListInfo;
    /**
     * Page numbers start at 1. The response handler reads the requested page, not this field,
     * to choose between replacing and appending.
     */
    private int page = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_demand;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "我的需求";
    }


    /**
     * 跳转到MyDemandActivity
     *
     * @param activity 上下文
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, MyDemandActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        llMyDemand = (LinearLayout) findViewById(R.id.ll_my_demand);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        llNoDemand = (LinearLayout) findViewById(R.id.ll_no_demand);
        lvRefreshDemand = (PullToRefreshListView) findViewById(R.id.lv_my_demand);
        // The inner ListView takes the adapter and the click listeners; the wrapper around it
        // drives the refresh gestures.
        lvMyDemand = lvRefreshDemand.getRefreshableView();

        //设置刷新模式：上提、下拉、同时适应、禁用
        lvRefreshDemand.setPullLoadEnabled(false);
        lvRefreshDemand.setScrollLoadEnabled(true);
        // Requests page 1 with 20 items, passing the stored user id converted to text. The four
        // filter strings are empty and the invitation flag is null.
        getDemanList(mContext, "", "", "", "", PreManager.instance(mContext).getUserId() + "", String.valueOf(page), "20", null);
        lvRefreshDemand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before the request, so the page string sent is "1" and the response
                // handler replaces the list instead of appending.
                page = 1;
                getDemanList(mContext, "", "", "", "", PreManager.instance(mContext).getUserId() + "", String.valueOf(page), "20", null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced first, so a list holding pages 1 and 2 asks for "3". If that request
                // fails, onFailure steps the counter back to 2.
                page++;
                getDemanList(mContext, "", "", "", "", PreManager.instance(mContext).getUserId() + "", String.valueOf(page), "20", null);
            }
        });

        lvRefreshDemand.doPullRefreshing(true, 500);

        //初始化adapter
        myDemandAdapter = new MyDemandAdapter();
        lvMyDemand.setAdapter(myDemandAdapter);
        lvMyDemand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes demandListInfos directly, which lines up with the rows
                // because getCount and getView read the same list.
                DemandDetailActivity.invoke(mContext, demandListInfos.get(position).demandId + "");
            }
        });

        lvMyDemand.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final DemandListInfo info = demandListInfos.get(position);
                DialogUtils.showHint(mContext, "确定删除需求？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showDialog(mContext);
                        // The demand captured at long-press time is used both for the request
                        // and for the removal below, so a refresh in between does not change it.
                        HttpManager.getInstance().get(new DemandDeleteRequest(mContext, info.demandId + ""), new HttpManager.OnHttpListener() {
                            @Override
                            public void onSuccess(int code, ResponseObject<Result> result) {
                                super.onSuccess(code, result);
                                // The progress dialog opened before the request is closed on both
                                // outcomes.
                                DialogUtils.closeDialog();
                                if (result.code == HttpCode.SUCCESS) {
                                    Utils.showToast("删除需求成功");
                                    // Removal looks up the captured entry in the current list. If
                                    // a page-1 refresh has swapped in a new list, the entry is
                                    // found only if DemandListInfo's equals matches it.
                                    demandListInfos.remove(info);
                                    myDemandAdapter.notifyDataSetChanged();
                                } else {
                                    // A non-success code keeps the item and shows the server's
                                    // message.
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
                // Returning true reports the long press to the ListView as consumed.
                return true;
            }
        });
    }

    @Override
    public void listener() {
        tvReload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // rl_left closes this screen. tv_reload opens SkillClassifyActivity with argument 1 and
        // then finishes this one, so going back does not return here.
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_reload:
                SkillClassifyActivity.invoke(mContext, 1);
                finish();
                break;
        }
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
        // The page parameter is final so the callbacks can compare the page this response belongs
        // to with the page field, which may have moved on since the request was sent.
        HttpManager.getInstance().get(new DemandListRequest(mContext, gender, distance, age, sort, userId, page, num, myInvitation), new HttpManager.OnHttpListener() {

            @Override
            public void onSuccess(int code, ResponseList<? extends Result> results) {
                super.onSuccess(code, results);
                if (results.code == HttpCode.SUCCESS) {
                    // Only a page-1 response decides between the empty view and the list, so an
                    // empty later page never hides rows already shown. For example, page 1
                    // returning 0 items shows llNoDemand and hides llMyDemand.
                    if ("1".equals(page)) {
                        if (results.result.size() == 0) {
                            llNoDemand.setVisibility(View.VISIBLE);
                            llMyDemand.setVisibility(View.GONE);
                        } else {
                            llNoDemand.setVisibility(View.GONE);
                            llMyDemand.setVisibility(View.VISIBLE);
                        }
                        // The server list is cast and stored as the new backing list, so later
                        // pages are appended into that same object.
                        demandListInfos = (List<DemandListInfo>) results.result;
                        myDemandAdapter.notifyDataSetChanged();
                    } else {
                        demandListInfos.addAll((List<DemandListInfo>) results.result);
                        myDemandAdapter.notifyDataSetChanged();
                    }
                    // This check uses the field, not the requested page. An empty reply for page 3
                    // shows the no-more-data toast, but page stays 3, so the next scroll asks for
                    // 4.
                    if (results.result.size() == 0 && MyDemandActivity.this.page != 1) {//没有更多
                        Utils.showToast("没有更多数据");
                    }
                } else {
                    Utils.showToast(results.message);
                }
                // Both completion calls run no matter which gesture started the load, so either
                // indicator is cleared. The timestamp label updates even when the server returns
                // an error code.
                lvRefreshDemand.onPullDownRefreshComplete();
                lvRefreshDemand.onPullUpRefreshComplete();
                lvRefreshDemand.setLastUpdatedLabel(Utils.getLastUpdateTime());
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Rolls back only if the failed request is the page currently recorded. With page
                // at 3, a failed "3" sets page to 2, so the next scroll retries 3. A late failure
                // for "2" after page moved to 3 leaves it alone, and page 1 is never decremented.
                if (MyDemandActivity.this.page > 1 && String.valueOf(MyDemandActivity.this.page).equals(page)) {
                    MyDemandActivity.this.page--;
                }
                lvRefreshDemand.onPullDownRefreshComplete();
                lvRefreshDemand.onPullUpRefreshComplete();
                lvRefreshDemand.setLastUpdatedLabel(Utils.getLastUpdateTime());
            }
        });
    }

    class MyDemandAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the field on every call, so a list replaced in the response handler is picked
            // up at the next notifyDataSetChanged.
            return demandListInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, rather than the data item; callers get the data
            // by indexing demandListInfos.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row inflates the layout and looks up its six text views; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_my_demand, null);
                holder = new ViewHolder();
                holder.tvMyDemand = (TextView) convertView.findViewById(R.id.tv_my_demand);
                holder.tvServiceType = (TextView) convertView.findViewById(R.id.tv_service_type);
                holder.tvTerminalTime = (TextView) convertView.findViewById(R.id.tv_terminal_time);
                holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
                holder.tvGenderRequirements = (TextView) convertView.findViewById(R.id.tv_gender_requirements);
                holder.tvInvitationCount = (TextView) convertView.findViewById(R.id.tv_invitation_count);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DemandListInfo demandListInfo = demandListInfos.get(position);
            holder.tvMyDemand.setText(demandListInfo.type.title);

            // Any serviceType other than "0", null included, shows the second wording.
            if ("0".equals(demandListInfo.serviceType)) {
                holder.tvServiceType.setText("我到对方那里");
            } else {
                holder.tvServiceType.setText("对方到我这里");
            }

            holder.tvTerminalTime.setText(Utils.replaceServiceDate(demandListInfo.validTime));
            holder.tvOrderTime.setText(demandListInfo.orderTime);
            // Codes "0", "1" and "2" map to female, male and no preference. Any other value, null
            // included, sets empty text so a recycled row shows no leftover value.
            if ("0".equals(demandListInfo.gender)) {
                holder.tvGenderRequirements.setText("女");
            } else if ("1".equals(demandListInfo.gender)) {
                holder.tvGenderRequirements.setText("男");
            } else if ("2".equals(demandListInfo.gender)) {
                holder.tvGenderRequirements.setText("不限");
            } else {
                holder.tvGenderRequirements.setText("");
            }
            holder.tvInvitationCount.setText(demandListInfo.invitationCount + "人应邀");

            return convertView;
        }
    }

    /**
     * Caches one row's views so getView skips findViewById when a row is recycled.
     */
    public static class ViewHolder {
        public TextView tvMyDemand;
        public TextView tvServiceType;
        public TextView tvTerminalTime;
        public TextView tvOrderTime;
        public TextView tvGenderRequirements;
        public TextView tvInvitationCount;
    }
}
