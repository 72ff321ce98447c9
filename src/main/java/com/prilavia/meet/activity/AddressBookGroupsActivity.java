/*
 * Lets the user pick a contact group from the locally stored list, or create a new one, and
 * returns the pick to the caller. The groups list is shared with GroupAdapter and with the static
 * accessors, so appending to it and calling notifyDataSetChanged through the handler shows a new
 * group. selectedGroupId starts at the id passed by the caller and is changed through
 * setSelectedGroupId. returnResult compares it with originalGroupId to flag a change. Back and the
 * bottom button return a result, while the title-bar back button just closes the screen.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.ContactGroup;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;
import com.prilavia.meet.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtil;
import unnamed.CommonUtil;
import unnamed.ContactManager;
import unnamed.GroupAdapter;
import unnamed.HttpCallback;
import unnamed.StringUtils;
import unnamed.TextInputCallback;
import unnamed.ViewUtils;

public class AddressBookGroupsActivity extends BaseActivity implements View.OnClickListener {

    private ScrollListView groupListView;
    private Button actionButton;
    private LinearLayout leftTitleLayout;
    /**
     * The same list object the adapter displays; new groups are appended to it, never swapped in
     * as a new list.
     */
    private List<ContactGroup> groups;
    GroupAdapter adapter;

    /**
     * Group id passed in by the caller, kept so returnResult can detect whether the choice
     * changed.
     */
    private int originalGroupId;
    private int selectedGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addrbook_groups_activity);
        setTitle(null, true, true, true, true, getString(R.string.addrbook_comm_title), null, "添加分组");
        // initView must come before initData, because initData sets the adapter on groupListView.
        initView();
        initData();
        linstener();
    }

    @Override
    protected void initData() {
        groups = DBAdapter.instance(this).getContactGroup(this);
        // A null result from the database becomes an empty list, so the adapter and createGroup
        // can still add to it.
        if (groups == null) {
            groups = new ArrayList<>();
        }

        // Both ids start from the caller's value, or 0 when it is absent, so an untouched pick
        // reports no change.
        originalGroupId = selectedGroupId = getIntent().getIntExtra("groupId", 0);
        adapter = new GroupAdapter(this, this, groups);
        groupListView.setAdapter(adapter);
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                // Closes without setResult, so the caller gets no data and keeps its current
                // group.
                finish();
                break;
            case R.id.ll_title_right:
                ViewUtils.showInputDialog(this, 6, "", new TextInputCallback() {

                    @Override
                    public void onResult(String text) {
                        // The text is trimmed before createGroup, so a name of only spaces is
                        // dropped by its empty check.
                        createGroup(text.trim());
                    }
                });
                break;
            case R.id.btn:
                returnResult();
                break;

        }
        super.onClick(v);
    }

    /**
     * 创建分组
     */
    final void createGroup(final String newGroup) {
        // Empty names return before the progress dialog is shown, so there is nothing to dismiss.
        if (StringUtils.isEmpty(newGroup)) {
            return;
        }
        CommonUtil.showProgress(this);
        ContactManager.getInstance().createGroup(AddressBookGroupsActivity.this, newGroup, new HttpCallback() {
            @Override
            public void onResponse(Response<? extends Result> response) {
                CommonUtil.dismissProgress();
                if (response != null) {
                    // Only code 0 adds the group. Any non-null response still shows its message,
                    // and a null response only closes the progress dialog.
                    if (response.code == 0) {
                        ContactGroup group = (ContactGroup) response.result;
                        if (group == null) {
                            CommonUtil.showToast(null, "请求数据有误");
                            return;
                        }
                        // The locally typed name is stored on the returned group before it is
                        // added to the list and the database.
                        group.groupName = newGroup;
                        getGroups(AddressBookGroupsActivity.this).add(group);
                        DBAdapter.instance(AddressBookGroupsActivity.this).insertContGroup(AddressBookGroupsActivity.this, group);
                        // The adapter is refreshed through the handler rather than directly.
                        handler.sendEmptyMessage(1002);
                    }
                    CommonUtil.showToast(null, response.message);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNum, String strMsg) {
                CommonUtil.showToast(null, strMsg);
                CommonUtil.dismissProgress();
            }
        });
    }

    /**
     * 按下返回键时返回所选分组
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Created with the activity on the main thread, so notifyDataSetChanged runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    @Override
    protected void initView() {
        groupListView = (ScrollListView) findViewById(R.id.lv_group);
        actionButton = (Button) findViewById(R.id.btn);
        leftTitleLayout = (LinearLayout) findViewById(R.id.ll_title_left);
        super.initView();
    }

    @Override
    protected void linstener() {
        actionButton.setOnClickListener(this);
        leftTitleLayout.setOnClickListener(this);
        super.linstener();
    }

    /**
     * Request code 1001 is the one AddressBookDetailActivity checks in onActivityResult.
     */
    public static void start(Activity activity, int groupId) {
        Intent intent = new Intent(activity, AddressBookGroupsActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivityForResult(intent, 1001);
        ActivityUtil.playEnterAnimation(activity);
    }

    private void returnResult() {
        // Reuses the launching intent, which already holds the original groupId extra; putExtra
        // overwrites it with the selection. isChange is added only when the two ids differ: an
        // original of 3 and a selection of 5 sets it, while 3 and 3 leaves it out.
        Intent intent = getIntent();
        intent.putExtra("groupId", selectedGroupId);
        if (selectedGroupId != originalGroupId) {
            intent.putExtra("isChange", true);
        }
        setResult(1001, intent);
        finish();
    }

    /**
     * These static accessors expose the activity's private fields to code that holds an activity
     * reference; setSelectedGroupId returns the value it stored.
     */
    public static List getGroups(AddressBookGroupsActivity activity) {
        return activity.groups;
    }

    public static int setSelectedGroupId(AddressBookGroupsActivity activity, int id) {
        activity.selectedGroupId = id;
        return activity.selectedGroupId;
    }

    public static int getSelectedGroupId(AddressBookGroupsActivity activity) {
        return activity.selectedGroupId;
    }
}
