/*
 * Shows a paged list of the user's balance entries, tips paid out or returned, fetched with
 * BalanceDetailRequest. initView sets up the list and adapter and sends the first request.
 * Pull-to-refresh and the retry button reset page to 1, while load-more asks for the current page.
 * getBalanceDetailInfo replaces or extends balanceDetailInfos, which the inner adapter reads
 * directly, and advances the shared page counter only after a page has been applied. Rows with
 * order status "4" link to BalanceDetailsActivity.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.BalanceDetailInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.BalanceDetailRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.LoadingLayout;
import com.prilavia.meet.views.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailActivity extends BaseActivity {
    /**
     * Drives both pull-to-refresh and load-more at the bottom; every response callback turns its
     * spinner off.
     */
    private RefreshLayout myRefreshListView;
    private LoadingLayout loading_layout;
    private ListView lv_balance_detail;

    private BalanceDetailAdapter balanceDetailAdapter;
    /**
     * BalanceDetailAdapter reads this field on every call, so reassigning it for page 1 is enough
     * for the adapter to see the new list.
     */
    private List<BalanceDetailInfo> balanceDetailInfos = new ArrayList<BalanceDetailInfo>();
    /**
     * Next page to request, 1-based; it is raised after each applied page, and the refresh paths
     * reset it to 1.
     */
    private int page = 1;
    private LinearLayout ll_no_detail;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_detail;
    }


    /**
     * rl_left only reaches here because initTitle registers it when setTitleLeftImage returns
     * non-zero.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

    @Override
    public String setTitleContent() {
        return "消费明细";
    }


    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    /**
     * Needs no extras; the screen loads all its data itself.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, BalanceDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * BaseActivity.onCreate runs this right after setContentView, so every view looked up here
     * already exists.
     */
    @Override
    public void initView() {
        ll_no_detail = (LinearLayout) findViewById(R.id.ll_no_detail);

        lv_balance_detail = (ListView) findViewById(R.id.lv_balance_detail);
        lv_balance_detail.setDivider(null);
        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        balanceDetailAdapter = new BalanceDetailAdapter();
        lv_balance_detail.setAdapter(balanceDetailAdapter);

        myRefreshListView = (RefreshLayout) findViewById(R.id.swipe_layout);
        myRefreshListView.setProgressViewOffset(false, 0, 100);
        // The spinner shows before the first request; the success and failure callbacks clear it.
        myRefreshListView.setRefreshing(true);
        getBalanceDetailInfo();
        loading_layout.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts again from the first page, so a successful reply replaces the list.
                page = 1;
                getBalanceDetailInfo();
            }
        });

        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refetches page 1 after a 1000 ms delay; page is reset inside the runnable, when
                // the request is actually sent.
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getBalanceDetailInfo();
                    }
                }, 1000);
            }
        });

        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps page as it is, so it asks for the page after the last one
                // applied; after pages 1 and 2, page is 3.
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBalanceDetailInfo();
                    }
                }, 1000);
            }
        });

    }

    /**
     * Overlapping calls can happen, for example a refresh during a load-more, and the check
     * against requestedPage below drops stale replies.
     */
    public void getBalanceDetailInfo() {
        final int requestedPage = page;
        HttpManager.getInstance().get(new BalanceDetailRequest(mContext, String.valueOf(requestedPage)),
                new HttpManager.OnHttpListener() {
                    @Override
                    public void onSuccess(int i, ResponseList<? extends Result> responseList) {
                        // Cleared before any check, so the spinner also stops for stale or error
                        // replies.
                        myRefreshListView.setRefreshing(false);
                        if (responseList.code == HttpCode.SUCCESS) {
                            // A reply for a page that is no longer current is ignored; if
                            // load-more asked for 3 and a refresh then set page to 1, the late
                            // page-3 rows are not added to the fresh list.
                            if (requestedPage != page) {
                                return;
                            }
                            loading_layout.setLoading(3);
                            if (requestedPage == 1) {
                                // Page 1 replaces the whole list with the reply's list; later
                                // pages are appended to it.
                                balanceDetailInfos = (List<BalanceDetailInfo>) responseList.result;
                            } else {
                                balanceDetailInfos.addAll((List<BalanceDetailInfo>) responseList.result);
                                // An empty later page stops here, with no adapter refresh and no
                                // page++, so the next load-more asks for the same page again.
                                if (responseList.result.isEmpty()) {
                                    return;
                                }
                            }

                            // Only a page-1 reply can reach this with zero rows, since an empty
                            // later page returned above; it shows the empty view, hides the list
                            // container and stops the footer loader.
                            if (balanceDetailInfos.size() == 0) {
                                myRefreshListView.setFooterLoading(false);
                                ll_no_detail.setVisibility(View.VISIBLE);
                                loading_layout.setVisibility(View.GONE);
                            } else {
                                ll_no_detail.setVisibility(View.GONE);
                                loading_layout.setVisibility(View.VISIBLE);
                            }

                            balanceDetailAdapter.notifyDataSetChanged();

                            // Advances only after success; once page 1 is applied, the next
                            // load-more sends "2". Error codes and failures leave page unchanged
                            // for a retry.
                            page++;
                        } else {
                            Utils.showToast(responseList.message);

                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int i, String s) {
                        super.onFailure(throwable, i, s);
                        // Only stops the spinner; page and the list stay as they were.
                        myRefreshListView.setRefreshing(false);
                    }
                });


    }


    /**
     * Inner class, so it reads balanceDetailInfos and mContext of the activity directly.
     */
    class BalanceDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return balanceDetailInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // The five text views are looked up once per inflated row and kept in the tag;
            // recycled views reuse them.
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_balance_detail, null);
                holder = new ViewHolder();
                holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
                holder.tv_pay_price = (TextView) view.findViewById(R.id.tv_pay_price);
                holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                holder.tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
                holder.tv_number = (TextView) view.findViewById(R.id.tv_number);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final BalanceDetailInfo balanceDetailInfo = balanceDetailInfos.get(position);
            // orderStatus picks the row style: "1" and "2" are tips paid out (minus sign, red),
            // "3" and "4" are money returned (plus sign, green); only "4" gets the highlighted
            // status text.
            if ("4".equals(balanceDetailInfo.orderStatus)) {
                holder.tv_type.setText("打赏退回");
                holder.tv_pay_price.setText("+" + balanceDetailInfo.orderPrice);
                holder.tv_pay_price.setTextColor(getResources().getColor(R.color.green));
                holder.tv_status.setText("领取失败点击详情");
                holder.tv_status.setTextColor(getResources().getColor(R.color.text_bottom_p));
            } else if ("1".equals(balanceDetailInfo.orderStatus)) {
                holder.tv_type.setText("打赏支出");
                holder.tv_pay_price.setText("-" + balanceDetailInfo.orderPrice);
                holder.tv_pay_price.setTextColor(getResources().getColor(R.color.red));
                holder.tv_status.setText("交易成功");
                holder.tv_status.setTextColor(getResources().getColor(R.color.gray9));
            } else if ("2".equals(balanceDetailInfo.orderStatus)) {
                holder.tv_type.setText("打赏支出");
                holder.tv_pay_price.setText("-" + balanceDetailInfo.orderPrice);
                holder.tv_pay_price.setTextColor(getResources().getColor(R.color.red));
                holder.tv_status.setText("等待对方领取");
                holder.tv_status.setTextColor(getResources().getColor(R.color.gray9));
            } else if ("3".equals(balanceDetailInfo.orderStatus)) {
                holder.tv_type.setText("打赏退回");
                holder.tv_pay_price.setText("+" + balanceDetailInfo.orderPrice);
                holder.tv_pay_price.setTextColor(getResources().getColor(R.color.green));
                holder.tv_status.setText("退款成功");
                holder.tv_status.setTextColor(getResources().getColor(R.color.gray9));
            }
            holder.tv_create_time.setText(balanceDetailInfo.create_time);
            holder.tv_number.setText("交易单号" + balanceDetailInfo.orderId);

            // The link depends on the status text just set, which is "领取失败点击详情" only for
            // orderStatus "4". Other rows are disabled because a recycled view can still hold the
            // click listener from an earlier row.
            if (holder.tv_status.getText().toString().trim().equals("领取失败点击详情")) {
                holder.tv_status.setEnabled(true);
                holder.tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the details of this row's order, captured in the final
                        // balanceDetailInfo.
                        BalanceDetailsActivity.invoke(mContext, balanceDetailInfo.orderId);
                    }
                });
            } else {
                holder.tv_status.setEnabled(false);
            }


            return view;
        }
    }

    private static class ViewHolder {
        public TextView tv_type;
        public TextView tv_pay_price;
        public TextView tv_status;
        public TextView tv_create_time;
        public TextView tv_number;
    }
}
