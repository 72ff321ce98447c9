/*
 * Shows one locally stored contact, looked up by the integer id passed in the launch intent, and
 * lets the user act on it. initData loads the contact from DBAdapter before initView fills in the
 * avatar, name, mobile and group label, so that order must hold. The action button's label, and
 * the request it sends, depend on contact.type. Tapping the group row opens
 * AddressBookGroupsActivity for a result. onActivityResult then writes the chosen group to the
 * database and hands off to the handler, which reloads the group name using the groupId field.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Contact;
import com.prilavia.meet.model.ContactGroup;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;
import com.prilavia.meet.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtil;
import unnamed.CommonUtil;
import unnamed.ContactManager;
import unnamed.HttpCallback;
import unnamed.HttpCallback2;
import unnamed.LoginManager;
import unnamed.StringUtils;
import unnamed.UserPrefs;

/**
 * 通讯录详情界面
 */
public class AddressBookDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout leftTitleLayout;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView mobileView;
    TextView groupView;
    private RelativeLayout groupItemLayout;
    Button actionButton;

    /**
     * Group chosen in the last AddressBookGroupsActivity result; onActivityResult writes it and
     * the handler's 1001 case reads it.
     */
    int groupId;
    /**
     * Loaded once in initData and used by every click path; the like callback changes its type in
     * place.
     */
    Contact contact;
    private int contactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addrbook_detail_activity);
        setTitle(null, true, false, true, true, getString(R.string.addrbook_detail_title), null, null);
        // initData must run first, because initView dereferences the contact that initData loads.
        initData();
        initView();
        linstener();
    }

    @Override
    protected void initData() {
        // The id defaults to 0 when the extra is absent, and is passed to the lookup as its
        // decimal string, e.g. 42 becomes "42".
        contactId = getIntent().getIntExtra("id", 0);
        contact = DBAdapter.instance(this).getContactsById(this, contactId + "");
        super.initData();
    }

    @Override
    protected void linstener() {
        groupItemLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        leftTitleLayout.setOnClickListener(this);
        super.linstener();
    }

    @Override
    protected void initView() {
        leftTitleLayout = (LinearLayout) findViewById(R.id.ll_title_left);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        mobileView = (TextView) findViewById(R.id.tv_iphone);
        groupView = (TextView) findViewById(R.id.tv_group);
        actionButton = (Button) findViewById(R.id.btn);
        groupItemLayout = (RelativeLayout) findViewById(R.id.rl_group_item);

        // Types 1, 2, 4 and 5 each get a label and match the cases onClick acts on; any other type
        // hides the button, so it cannot be clicked for those types.
        if (contact.type == 1) {
            actionButton.setText("邀请开通");
        } else if (contact.type == 4 || contact.type == 2) {
            actionButton.setText("邀请上线");
        } else if (contact.type == 5) {
            actionButton.setText("添加喜欢");
        } else {
            actionButton.setVisibility(View.GONE);
        }

        // The avatar is only requested when the URL is non-empty; otherwise the view keeps
        // whatever image the layout sets.
        if (!StringUtils.isEmpty(contact.avatar))
            imageLoader.displayImage(contact.avatar, avatarView, CommonUtil.getImageOptions(R.drawable.default_header));

        mobileView.setText(contact.mobile);
        nameView.setText(contact.name);

        // A group id with no stored group leaves the group label as the layout's default.
        ContactGroup cGroup = DBAdapter.instance(this).getContactGroup(contact.groupId);
        if (cGroup != null) {
            groupView.setText(cGroup.groupName);
        }
        super.initView();
    }

    private void returnToCaller() {
        // Result code 1002 matches the request code that start() uses, and the launching intent is
        // handed back as the result data.
        setResult(1002, getIntent());
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            // Types 1, 2 and 4 send an invite and type 5 sends a like; any other type does nothing
            // here.
            switch (contact.type) {
                case 1:
                case 2:
                case 4:
                    // Without a network the click only shows a toast and returns before
                    // showProgress, so no progress dialog appears.
                    if (!CommonUtil.isNetworkConnected(this)) {
                        CommonUtil.showToast(null, R.string.net_slow_msg);
                        return;
                    }
                    CommonUtil.showProgress(this);
                    // Type 1 maps to invite kind 1, and types 2 and 4 map to kind 2; the mobile
                    // number identifies the invitee. Both callback paths dismiss the progress
                    // dialog.
                    ContactManager.getInstance().inviteContact(this, contact.type == 1 ? 1 : 2, contact.mobile, new HttpCallback() {

                                @Override
                                public void onResponse(Response<? extends Result> response) {
                                    CommonUtil.dismissProgress();
                                    // A null response shows a fixed failure toast; otherwise the
                                    // server's message is shown whatever the outcome.
                                    if (response == null) {
                                        CommonUtil.showToast(null, "邀请失败");
                                    } else {
                                        CommonUtil.showToast(null, response.message);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNum, String strMsg) {
                                    CommonUtil.dismissProgress();
                                    CommonUtil.showToast(null, strMsg);
                                }
                            });
                    break;
                case 5:
                    if (!CommonUtil.isNetworkConnected(this)) {
                        CommonUtil.showToast(null, R.string.net_slow_msg);
                        return;
                    }
                    CommonUtil.showProgress(this);
                    // Sends a like from the logged-in user id, converted to a string, to the
                    // contact's userId.
                    LoginManager.getInstance().like(this, String.valueOf(UserPrefs.getInstance(mContext).getUserId()), contact.userId, 1, "1",
                            new HttpCallback2() {

                                // Left empty: this flow reacts only to onSuccess and onFailure,
                                // and those are where progress is dismissed.
                                @Override
                                public void onResponse(com.prilavia.meet.model.Response<? extends com.prilavia.meet.model.Result> response) {
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    CommonUtil.dismissProgress();
                                    // update contact object
                                    contact.type = 3;
                                    DBAdapter.instance(AddressBookDetailActivity.this).updateContact(AddressBookDetailActivity.this, contact);
                                    // The hide is posted through runOnUiThread, so the view is
                                    // touched on the main thread whatever thread delivers this
                                    // callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            actionButton.setVisibility(View.GONE);
                                        }
                                    });
                                    CommonUtil.showToast(null, "喜欢成功");
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNum, String strMsg) {
                                    CommonUtil.dismissProgress();
                                    CommonUtil.showToast(null, strMsg);
                                }
                            });
                    break;
            }
        } else if (v.getId() == R.id.rl_group_item) {
            if (!CommonUtil.isNetworkConnected(this)) {
                CommonUtil.showToast(null, R.string.net_slow_msg);
                return;
            }
            // Opens the group picker with request code 1001, which onActivityResult listens for;
            // the current group is passed so the picker can tell whether it changed.
            AddressBookGroupsActivity.start(this, contact.groupId);
        } else if (v.getId() == R.id.ll_title_left) {
            returnToCaller();
        }

        super.onClick(v);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes through returnToCaller, so the caller gets result code 1002, the same as with
        // the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToCaller();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only answers from AddressBookGroupsActivity.start are handled. A null intent, as when
        // the picker finishes without setting a result, leaves everything as it is.
        if (requestCode == 1001) {
            if (data != null) {
                groupId = data.getIntExtra("groupId", 0);
                List<Contact> contacts = new ArrayList<>();
                contacts.add(contact);
                // The local database is updated for any returned group, even an unchanged one; the
                // server is told through moveContacts only when the picker set isChange.
                DBAdapter.instance(this).updateContacts(contacts, groupId);
                // The label refresh goes through the handler, which reads the groupId field set
                // just above.
                handler.sendEmptyMessage(1001);
                if (data.getBooleanExtra("isChange", false)) {
                    ContactManager.getInstance().moveContacts(this, contacts, groupId, null);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may update
     * groupView.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ContactGroup cGroup = DBAdapter.instance(AddressBookDetailActivity.this).getContactGroup(groupId);
                    if (cGroup != null) {
                        groupView.setText(cGroup.groupName);
                    }
                    break;
            }
        }

    };

    /**
     * Opens the screen for the given contact id with request code 1002 and plays the enter
     * animation on the caller.
     */
    public static void start(Activity activity, int id) {
        Intent intent = new Intent(activity, AddressBookDetailActivity.class);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, 1002);
        ActivityUtil.playEnterAnimation(activity);
    }
}
