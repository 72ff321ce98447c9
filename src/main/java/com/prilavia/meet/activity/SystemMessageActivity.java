/*
 * Shows a paged list of system messages fetched from the server, with pull-to-refresh, load-more,
 * tap-to-open and long-press delete. initView shows the spinner and starts the first load through
 * getSystem. getSystem reads the shared page counter and either replaces or extends
 * systemMessageInfos. SystemAdapter renders whatever that field holds at the time, so each change
 * to the list is followed by notifyDataSetChanged. The refresh listener resets page to 1 before
 * calling getSystem, while the load listener calls it with the current page.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.SystemMessageInfo;
import com.prilavia.meet.request.DeleteMessageRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.SystemMessageRequest;
import com.prilavia.meet.request.UpdateMessageRequest;
import com.prilavia.meet.request.UpdateSystemRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {
    private ListView lv_system;
    private SystemAdapter adapter;
    private TextView tv_no_message;
    /**
     * Next page to request, starting at 1; it only advances after a successful response, so a
     * failed or rejected load retries the same page next time.
     */
    private int page = 1;
    private RefreshLayout myRefreshListView;
    /**
     * Reassigned, not just mutated, when page 1 arrives; the adapter and listeners always read
     * this field, so they pick up the new list without being told.
     */
    private List<SystemMessageInfo> systemMessageInfos = new ArrayList<>();
    private ImageView iv_bottom_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    public String setTitleContent() {
        return "系统消息";
    }

    @Override
    public void initData() {
        super.initData();
        // The listener overrides no callbacks, so the response to this request is not examined
        // here.
        HttpManager.getInstance().get(new UpdateMessageRequest(mContext, "0"), new HttpManager.OnHttpListener() {
        });
    }

    @Override
    public void initView() {
        lv_system = (ListView) findViewById(R.id.lv_system);
        tv_no_message = (TextView) findViewById(R.id.tv_no_message);
        iv_bottom_back = (ImageView) findViewById(R.id.iv_bottom_back);
        adapter = new SystemAdapter();
        lv_system.setDivider(null);
        lv_system.setAdapter(adapter);
        myRefreshListView = (RefreshLayout) findViewById(R.id.swipe_layout);
        myRefreshListView.setProgressViewOffset(false, 0, 100);
        // The spinner is shown before the first load and cleared in both callbacks of getSystem.
        myRefreshListView.setRefreshing(true);
        getSystem();
    }

    public void getSystem() {
        // Captures the page this request is for, so a late response can be recognised once page
        // has moved on.
        final int requestPage = page;
        HttpManager.getInstance().get(new SystemMessageRequest(mContext, String.valueOf(page)), new HttpManager.OnHttpListener() {
            @Override
            public void onSuccess(int ret, ResponseList<? extends Result> result) {
                super.onSuccess(ret, result);
                myRefreshListView.setRefreshing(false);
                // Drops responses for a page that is no longer current. If a load of page 3 is in
                // flight when a refresh resets page to 1, its reply sees 3 != 1 and is ignored;
                // the spinner was already stopped above regardless.
                if (requestPage != page) {
                    return;
                }
                if (result.code == HttpCode.SUCCESS) {
                    // Page 1 replaces the list and later pages append. The first load sets page to
                    // 2; a load-more then appends page 2 and moves page to 3.
                    if (page == 1) {
                        systemMessageInfos = (List<SystemMessageInfo>) result.result;
                    } else {
                        systemMessageInfos.addAll((List<SystemMessageInfo>) result.result);
                    }
                    // The empty state switches between the placeholder text and the list after
                    // every successful load, including an appended page.
                    if (systemMessageInfos.size() == 0) {
                        tv_no_message.setVisibility(View.VISIBLE);
                        lv_system.setVisibility(View.GONE);
                    } else {
                        tv_no_message.setVisibility(View.GONE);
                        lv_system.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    page++;
                } else {
                    // On an error code page is not advanced and the current list is left as it
                    // was.
                    Utils.showToast(result.message);
                }
            }

            @Override
            public void onFailure(Throwable error, int ret, String tip) {
                super.onFailure(error, ret, tip);
                myRefreshListView.setRefreshing(false);
            }
        });
    }

    @Override
    public void listener() {
        iv_bottom_back.setOnClickListener(this);
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both refresh and load wait 1000 ms before requesting; refresh resets page to 1
                // only when this delayed runnable runs.
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getSystem();
                    }
                },1000);
            }
        });
        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSystem();
                    }
                },1000);
            }
        });
        lv_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ManagerActivity.invoke(mContext, systemMessageInfos.get(position));
                // Marks the row read locally so getView hides the unread marker at once; the
                // server update below passes no listener, so its outcome is not checked.
                systemMessageInfos.get(position).isread = "1";
                adapter.notifyDataSetChanged();
                HttpManager.getInstance().get(new UpdateSystemRequest(mContext, systemMessageInfos.get(position).noteId), null);
            }
        });
        lv_system.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final SystemMessageInfo info = systemMessageInfos.get(position);
                DialogUtils.showHint(mContext, "确定删除消息？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A progress dialog covers the delete request and is closed in both the
                        // success and failure callbacks.
                        DialogUtils.showDialog(mContext);
                        HttpManager.getInstance().get(new DeleteMessageRequest(mContext, info.noteId), new HttpManager.OnHttpListener() {
                            @Override
                            public void onSuccess(int ret, ResponseObject<Result> result) {
                                super.onSuccess(ret, result);
                                DialogUtils.closeDialog();
                                if (result.code == HttpCode.SUCCESS) {
                                    Utils.showToast("删除消息成功");
                                    // The row is removed locally only after the server confirms.
                                    // It removes the message captured when the long press happened.
                                    systemMessageInfos.remove(info);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, int ret, String tip) {
                                super.onFailure(error, ret, tip);
                                DialogUtils.closeDialog();
                            }
                        });
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // open the message.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bottom_back:
                finish();
                break;
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public TextView tv_content;
        public TextView tv_time;
        public ImageView iv_system_count;
    }

    class SystemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return systemMessageInfos.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when the list has none to recycle; otherwise the holder
            // stored in the tag is reused.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_system_message, null);
                holder = new ViewHolder();
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_system_count = (ImageView) convertView.findViewById(R.id.iv_system_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SystemMessageInfo systemMessageInfo = systemMessageInfos.get(position);
            // The unread marker shows only when isread is exactly "0"; any other value, including
            // null, hides it.
            if ("0".equals(systemMessageInfo.isread)) {
                holder.iv_system_count.setVisibility(View.VISIBLE);
            } else {
                holder.iv_system_count.setVisibility(View.GONE);
            }
            holder.tv_content.setText(systemMessageInfo.content);
            holder.tv_time.setText(systemMessageInfo.addtime);
            return convertView;
        }
    }
    public static void invoke(Activity activity){
        Intent intent = new Intent(activity,SystemMessageActivity.class);
        activity.startActivity(intent);
    }
}
