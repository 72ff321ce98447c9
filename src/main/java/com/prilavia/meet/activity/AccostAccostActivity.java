/*
 * Shows the user's accoster list. Cached rows come from the local database, then page 1 is fetched
 * from the server when the network is up. Server pages are saved to the database and paged in
 * through a footer button. UI work goes through a Handler: 1001 rebuilds the list and adapter with
 * initView, 1002 refreshes the adapter after a page is appended, and 1003 sets the footer text.
 * Tapping a row opens a web page built from that row's id.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Accoster;
import com.prilavia.meet.model.Response;
import com.prilavia.meet.model.ResponseObject;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccosterAdapter;
import unnamed.ActivityUtil;
import unnamed.CommonUtil;
import unnamed.HttpCallback2;
import unnamed.LoginManager;

public class AccostAccostActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View footerView;
    /**
     * Server page number, starting at 1; after a failed load it is moved back so the same page is
     * retried.
     */
    int page = 1;
    /**
     * Starts true, so initView adds no footer when cached rows are shown before any response. Only
     * a response with have_record non-zero makes a later initView add it.
     */
    boolean noMoreData = true;
    AccosterAdapter adapter;
    TextView loadMoreText;
    List<Accoster> accosters = new ArrayList<Accoster>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accost_activity);
        setTitle(findViewById(R.id.llUpload), true, false, true, true, getString(R.string.find_accost_title), null, null);
        initData();
    }

    @Override
    protected void initData() {
        loadLocalAccosters();
        if (CommonUtil.isNetworkAvailable(this)){
            loadPage(page);
        }else {
            CommonUtil.showToast(null, getResources().getString(R.string.net_slow_msg));
        }


        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                //返回
                finish();
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void initView() {
        listView = (ListView)findViewById(R.id.lv_accost);
        listView.setOnItemClickListener(this);
        if (!noMoreData){
            footerView = LayoutInflater.from(this).inflate(R.layout.accost_refresh_footer,null);
            loadMoreText = (TextView)footerView.findViewById(R.id.tvloadMore);
            listView.addFooterView(footerView);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: page is 2 and more data exists, so a click makes page 3 and loads
                    // it. If that load fails, page goes back to 2.
                    if (noMoreData){
                        CommonUtil.showToast(null, "没有更多数据啦");
                    }else {
                        page++;
                        loadPage(page);
                    }
                }
            });
        }
        adapter = new AccosterAdapter(this,this,accosters);
        listView.setAdapter(adapter);
        super.initView();
    }

    private void loadLocalAccosters(){
        // The stored list replaces the field. The view is built only when it is non-null and
        // non-empty.
        accosters = DBAdapter.instance(this).getAccosterList();
        if (accosters != null && accosters.size() > 0){
            handler.sendEmptyMessage(1001);
        }
    }

    //我搭讪的人加载一页
    private void loadPage(final int i){
        // The progress dialog shown here is dismissed in both onFailure and onResponse.
        CommonUtil.showProgress(this);
        LoginManager.getInstance().loadAccostedPage(this, i, new HttpCallback2() {
            @Override
            public void onFailure(Throwable e, int statusCode, String errorResponse) {
                CommonUtil.dismissProgress();
                CommonUtil.showToast(AccostAccostActivity.this, errorResponse);
                // Page 1 is never rolled back; later pages drop back by one so the next footer
                // click asks for the same page again.
                if (i > 1) page = i - 1;
            }

            @Override
            public void onRawResponse(Object rawJsonResponse) {

            }

            @Override
            public void onResponse(Response<? extends Result> response) {
                CommonUtil.dismissProgress();
                // The more-data flag is updated from have_record before the result code is
                // checked, so it changes on error responses too.
                if (((ResponseObject)response).other.have_record == 0){//没有更多数据了
                    noMoreData = true;
                }else {
                    noMoreData = false;
                }
                if (response.code == 0) {
                    //成功
                    List<Accoster> list = (List<Accoster>)response.result;
                    // A later page is appended to the in-memory list and the adapter is refreshed;
                    // an empty page changes nothing on screen.
                    if (i > 1){//不是第一页
                        if (list != null && list.size() > 0){
                            accosters.addAll(list);//在内存中更新好列表
                            handler.sendEmptyMessage(1002);
                        }
                    }else {//第一页
                        // A null first page shows a toast and returns before the database write
                        // and footer update.
                        if (list == null){
                            CommonUtil.showToast(AccostAccostActivity.this, "无数据");
                            return;
                        }
                        // The first page replaces the cached list entirely, and message 1001
                        // rebuilds the view from it.
                        accosters = list;
                        handler.sendEmptyMessage(1001);
                    }
                    //数据入库
                    DBAdapter.instance(AccostAccostActivity.this).appendAcconster(AccostAccostActivity.this,list);
                    //初始化底部加载更多
                    handler.sendEmptyMessage(1003);
                }else {
                    CommonUtil.showToast(AccostAccostActivity.this, response.message);
                    if (i > 1) page = i - 1;
                }
            }
        });
    }


    /**
     * Created with the no-argument constructor while the activity is built, so it uses that
     * thread's Looper. The HTTP callbacks therefore touch views only through these messages.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 1001://初始化界面
                    initView();
                    break;
                case 1002:
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1003://更新底部加载更多按钮
                    if (loadMoreText != null){
                        if (noMoreData){
                            loadMoreText.setText("没有更多数据喽");
                        }else {
                            loadMoreText.setText("点击查看更多");
                        }
                    }
                    break;
            }

        };
    };

    public static void start(Activity activity){
        Intent intent = new Intent(activity,AccostAccostActivity.class);
        activity.startActivity(intent);
        ActivityUtil.applyOpenTransition(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        //点击后进入详情页面，把相关的参数传递给webview
        if (CommonUtil.isNetworkAvailable(this)){
            // The position indexes accosters directly, and the row's id becomes the query
            // parameter of the detail page URL.
            String url = "http://dating.apps.example/Accosted/show?id="
                    + accosters.get(position).id;
            WebViewActivity.invoke(this, "搭讪秘籍详情", url);
        }else {
            CommonUtil.showToast(null, getResources().getString(R.string.net_slow_msg));
        }
    }

}
