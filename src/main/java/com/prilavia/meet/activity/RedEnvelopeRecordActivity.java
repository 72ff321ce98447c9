/*
 * Shows the user's red-envelope records in a paged list with pull-to-refresh and load-more.
 * getRedRecordInfo fetches the page held in page; a refresh or a tap on the loading layout first
 * resets page to 1, while load-more keeps the current number. Page 1 replaces redRecordInfos and
 * later pages are appended to it, and the adapter reads that shared field. page advances only
 * after a page is accepted, so a failed, rejected or empty request leaves the same number for the
 * next attempt.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.RedRecordInfo;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.request.RedRecordRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.LoadingLayout;
import com.prilavia.meet.views.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeRecordActivity extends BaseActivity {
    private TextView tv_no_red;
    private ListView lv_red_record;
    private LoadingLayout loading_layout;
    private RedRecordAdapter redRecordAdapter;
    private RefreshLayout myRefreshListView;
    private RedRecordInfo redRecordInfo;
    private List<RedRecordInfo> redRecordInfos = new ArrayList<RedRecordInfo>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_envelope_record;
    }

    @Override
    public String setTitleContent() {
        return "红包记录";
    }

    @Override
    public int setTitleLeftImage() {
        return R.drawable.icon_title_back_bl;
    }

    @Override
    public void initView() {
        tv_no_red = (TextView) findViewById(R.id.tv_no_red);
        lv_red_record = (ListView) findViewById(R.id.lv_red_record);
        redRecordAdapter = new RedRecordAdapter();
        lv_red_record.setAdapter(redRecordAdapter);
        lv_red_record.setDivider(null);

        loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
        myRefreshListView = (RefreshLayout) findViewById(R.id.swipe_layout);
        myRefreshListView.setProgressViewOffset(false, 0, 100);
        // Shows the spinner before the first request; every response, success or failure, turns it
        // off.
        myRefreshListView.setRefreshing(true);
        getRedRecordInfo();
        loading_layout.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                page = 1;
                getRedRecordInfo();

            }
        });
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both gestures wait one second before requesting. Refresh sets page back to 1 at
                // that moment, while load-more keeps the current page.
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getRedRecordInfo();

                    }
                }, 1000);

            }
        });

        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getRedRecordInfo();
                    }
                }, 1000);
            }
        });
    }

    /**
     * The next page to request; it starts at 1 and grows by one after each accepted page.
     */
    private int page = 1;

    //获取红包记录
    public void getRedRecordInfo() {
        // Captures the page this request is for, so the response can be compared with page when it
        // arrives.
        final int requestedPage = page;
        HttpManager.getInstance().get(new RedRecordRequest(mContext, String.valueOf(requestedPage)), new HttpManager.OnHttpListener() {
            @SuppressWarnings("unchecked")
			@Override
            public void onSuccess(int code, ResponseList<? extends Result> results) {
                super.onSuccess(code, results);
                myRefreshListView.setRefreshing(false);
                if (results.code == HttpCode.SUCCESS) {
                    // Drops a response that no longer matches page. Example: a page-3 load is
                    // still in flight when a refresh resets page to 1; when it arrives, 3 ≠ 1 and
                    // the old result is ignored.
                    if (requestedPage != page) {
                        return;
                    }
                    loading_layout.setLoading(3);
                    // Page 1 replaces the list reference; the adapter reads redRecordInfos through
                    // the outer field, so it sees the new list.
                    if (requestedPage == 1) {
                        redRecordInfos = (List<RedRecordInfo>) results.result;
                    } else {
                        List<RedRecordInfo> more = (List<RedRecordInfo>) results.result;
                        redRecordInfos.addAll(more);
                        if (more.isEmpty()) {
                            // An empty later page ends load-more and keeps the current page.
                            myRefreshListView.setFooterLoading(false);
                            return;
                        }
                    }
                    // An empty first page shows the no-records text in place of the list container
                    // and stops load-more.
                    if (redRecordInfos.size() == 0) {
                        myRefreshListView.setFooterLoading(false);
                        tv_no_red.setVisibility(View.VISIBLE);
                        loading_layout.setVisibility(View.GONE);
                    } else {
                        tv_no_red.setVisibility(View.GONE);
                        loading_layout.setVisibility(View.VISIBLE);
                    }
                    redRecordAdapter.notifyDataSetChanged();
                    // Example: after page 1 loads, page is 2; the next load-more asks for 2,
                    // appends it and moves page to 3.
                    page++;
                } else {
                    // A non-success code leaves the list and page unchanged and only shows the
                    // server message.
                    Utils.showToast(results.message);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failure only stops the spinner; page is not advanced, so the next attempt asks
                // for the same page.
                myRefreshListView.setRefreshing(false);
            }
        });
    }

    public static void invoke(Activity activity) {
        Intent intent = new Intent(activity, RedEnvelopeRecordActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

    /**
     * Builds each row from redRecordInfos. A ViewHolder cached in the view tag lets recycled rows
     * skip the findViewById lookups.
     */
    class RedRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return redRecordInfos.size();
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
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_red_record, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
                holder.tv_receive_time = (TextView) convertView.findViewById(R.id.tv_receive_time);
                holder.tv_mrmb = (TextView) convertView.findViewById(R.id.tv_mrmb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // redRecordInfo is only a working reference to the row being bound.
            redRecordInfo = redRecordInfos.get(position);
            holder.tv_name.setText(redRecordInfo.nickname);
            // Formats the amount as a plus-signed yuan value, and the line below shows its coin
            // equivalent.
            holder.tv_order_price.setText("+" + redRecordInfo.orderPrice + "元");
            holder.tv_receive_time.setText(redRecordInfo.receive_time);
            holder.tv_mrmb.setText("合" + redRecordInfo.mrmb + "密聊币");
            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView tv_name;
        public TextView tv_order_price;
        public TextView tv_receive_time;
        public TextView tv_mrmb;
    }
}
