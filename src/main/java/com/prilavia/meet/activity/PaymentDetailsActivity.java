/*
 * Shows a paged list of the user's earnings records, fetched from the server one page at a time
 * and drawn by an inner adapter. The field page is shared by every request path: the first load,
 * the retry tap and pull-down refresh all request page 1, while pull-up loading asks for whatever
 * page comes next. Each successful response either replaces the rows (page 1) or appends to them,
 * then advances page. The adapter always reads the current list field, so swapping the list and
 * calling notifyDataSetChanged is enough to redraw.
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
import com.prilavia.meet.model.PaymentDetailsInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.PaymentDetailsRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.LoadingLayout;
import com.prilavia.meet.views.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益明细
 */
public class PaymentDetailsActivity extends BaseActivity {
    private ListView lv_payment_details;
    private LoadingLayout loading_layout;
    private PaymentDetailsInfo paymentDetailsInfo;
    /**
     * Backing list for the adapter; a page-1 response replaces this reference outright rather than
     * clearing it.
     */
    private List<PaymentDetailsInfo> paDetailsInfos =new ArrayList<PaymentDetailsInfo>();
    /**
     * Number of the next page to request; starts at 1 and grows by one after each successful
     * non-empty load.
     */
    private int page=1;
    private RefreshLayout myRefreshListView;
    private LinearLayout ll_no_detail;
    private PaymentDetailsAdapter paymentDetailsAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_details;
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public String setTitleContent() {
        return "收益明细";
    }

    @Override
    public void initView() {
        ll_no_detail= (LinearLayout) findViewById(R.id.ll_no_detail);
        lv_payment_details= (ListView) findViewById(R.id.lv_payment_details);
        lv_payment_details.setDivider(null);
        loading_layout= (LoadingLayout) findViewById(R.id.loading_layout);
        paymentDetailsAdapter=new PaymentDetailsAdapter();
        lv_payment_details.setAdapter(paymentDetailsAdapter);
        myRefreshListView = (RefreshLayout) findViewById(R.id.swipe_layout);
        myRefreshListView.setProgressViewOffset(false, 0, 100);
        // Shows the spinner before the first fetch; both request callbacks turn it off again.
        myRefreshListView.setRefreshing(true);
        getPaymentDetailsInfo();
        // Retrying from the loading view starts over from the first page.
        loading_layout.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page=1;
                getPaymentDetailsInfo();
            }
        });
        //下拉刷新
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset to page 1 happens only when the 1000 ms delayed task runs, not when
                // the gesture fires.
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        getPaymentDetailsInfo();
                    }
                }, 1000);
            }
        });
        //上拉加载
        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // No reset here: this requests the current value of page, which is the
                        // page after the last one loaded.
                        getPaymentDetailsInfo();
                    }
                }, 1000);
            }
        });
    }
    /**
     * 收益明细
     */
    public void getPaymentDetailsInfo(){
        // Captures the page this request was sent for, so the response can be matched against page
        // when it returns.
        final int requestPage = page;
        HttpManager.getInstance().get(new PaymentDetailsRequest(mContext, String.valueOf(requestPage)), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int statusCode, ResponseList<? extends Result> response) {
                myRefreshListView.setRefreshing(false);
                // Drops responses whose page no longer matches, e.g. a page-3 load still in flight
                // when a refresh sets page back to 1.
                if (requestPage != page) {
                    return;
                }
                if (response.code == HttpCode.SUCCESS) {
                    loading_layout.setLoading(3);
                    if (page==1){
                        // Because the adapter reads this field on every call, the new list takes
                        // effect at the notifyDataSetChanged below.
                        paDetailsInfos= (List<PaymentDetailsInfo>) response.result;
                    }else{
                        // Later pages are appended to the rows already shown. An empty one
                        // keeps the current page.
                        paDetailsInfos.addAll((List<PaymentDetailsInfo>) response.result);
                        if (response.result.isEmpty()) {
                            return;
                        }
                    }
                    // Only reached when the list is empty after a page-1 load, since an empty
                    // later page returns above; the footer loader is stopped and the empty-state
                    // view replaces the list.
                    if (paDetailsInfos.size() == 0) {
                        myRefreshListView.setFooterLoading(false);
                        ll_no_detail.setVisibility(View.VISIBLE);
                        loading_layout.setVisibility(View.GONE);
                    } else {
                        ll_no_detail.setVisibility(View.GONE);
                        loading_layout.setVisibility(View.VISIBLE);
                    }
                    paymentDetailsAdapter.notifyDataSetChanged();
                    // Example: the first load requests page 1 and leaves page at 2, and the next
                    // pull-up then requests page 2.
                    page = page + 1;
                } else {
                    Utils.showToast(response.message);
                }
            }
            @Override
            public void onFailure(Throwable error, int errorNo, String strMsg) {
                super.onFailure(error, errorNo, strMsg);
                // page is left unchanged, so the next refresh or load asks for the same page
                // again.
                myRefreshListView.setRefreshing(false);
            }
        });
    }
    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, PaymentDetailsActivity.class);
        activity.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }
    class PaymentDetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows the current list, so it reflects replacements and appends after
            // notifyDataSetChanged.
            return paDetailsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record; rows are read straight from the list in
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the six text views only for a new row; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_payment_details, null);
                holder = new ViewHolder();
                holder.tv_type= (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_pay_price= (TextView) convertView.findViewById(R.id.tv_pay_price);
                holder.tv_status= (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_create_time= (TextView) convertView.findViewById(R.id.tv_create_time);
                holder.tv_number= (TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_balance= (TextView) convertView.findViewById(R.id.tv_balance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reuses the activity-level field as scratch for the row being bound; its value is
            // only meaningful during this call.
            paymentDetailsInfo=paDetailsInfos.get(position);
            if ("1".equals(paymentDetailsInfo.orderType)) {//收款1,提现3,领赏2
                holder.tv_type.setText("收款");
                holder.tv_pay_price.setText("+"+paymentDetailsInfo.orderPrice);
                // Each branch sets balance visibility explicitly, because a recycled row may still
                // show the balance from a withdrawal row.
                holder.tv_balance.setVisibility(View.GONE);
                holder.tv_pay_price.setTextColor(PaymentDetailsActivity.this.getResources().getColor(R.color.green));
                holder.tv_status.setText("交易成功");
            } else if("3".equals(paymentDetailsInfo.orderType)){
                holder.tv_type.setText("提现");
                // Withdrawals alone show the remaining balance, with the amount prefixed by a
                // minus sign and drawn in red.
                holder.tv_balance.setVisibility(View.VISIBLE);
                holder.tv_balance.setText("余额"+paymentDetailsInfo.balance);
                holder.tv_pay_price.setText("-"+paymentDetailsInfo.orderPrice);
                holder.tv_pay_price.setTextColor(PaymentDetailsActivity.this.getResources().getColor(R.color.red));
                // Withdrawal status strings 0, 1 and 2 map to failed, succeeded and under review.
                if ("0".equals(paymentDetailsInfo.status)){
                    holder.tv_status.setText("提现失败");
                }else if ("1".equals(paymentDetailsInfo.status)){
                    holder.tv_status.setText("提现成功");
                }else if("2".equals(paymentDetailsInfo.status)){
                    holder.tv_status.setText("提现审核中");
                }
            }else if ("2".equals(paymentDetailsInfo.orderType)){
                holder.tv_type.setText("领赏");
                holder.tv_balance.setVisibility(View.GONE);
                holder.tv_pay_price.setText("+"+paymentDetailsInfo.orderPrice);
                holder.tv_pay_price.setTextColor(PaymentDetailsActivity.this.getResources().getColor(R.color.green));
                holder.tv_status.setText("交易成功");
            }
            // Time and order number are set for every row whatever its type.
            holder.tv_create_time.setText(paymentDetailsInfo.create_time);
            holder.tv_number.setText("交易单号"+paymentDetailsInfo.orderId);
            return convertView;
        }
    }

     /**
      * Holds one row's views so findViewById runs only when that row is first inflated.
      */
     private static class ViewHolder {
        public TextView tv_type;
        public TextView tv_pay_price;
        public TextView tv_status;
        public TextView tv_create_time;
        public TextView tv_number;
        public TextView tv_balance;
     }
}
