/*
 * Shows the user's contacts in two tabs: a flat list sorted by name with a tappable letter index,
 * and an expandable list of contact groups. The "initModule" extra picks the mode. 2001 is the
 * general mode with tab switching, group creation and contact details. 2002 and 2003 open on the
 * group tab, show only filtered groups and return the chosen contacts through the confirm button.
 * Local database data is shown first; then ContactService syncs with the server, and onSuccess
 * writes the result to the database and posts 3001 to the handler so both lists are rebuilt. The
 * groups and groupedContacts lists must stay in step, one contact list per group at the same
 * index.
 */
package com.prilavia.meet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.Contact;
import com.prilavia.meet.model.ContactEntity;
import com.prilavia.meet.model.ContactGroup;
import com.prilavia.meet.model.net.Response;
import com.prilavia.meet.model.net.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityUtil;
import unnamed.Analytics;
import unnamed.CommonUtil;
import unnamed.ContactAdapter;
import unnamed.ContactComparator;
import unnamed.ContactService;
import unnamed.DisplayUtils;
import unnamed.GroupExpandableAdapter;
import unnamed.HttpCallback;
import unnamed.HttpCallback2;
import unnamed.InputCallback;
import unnamed.LoginManager;
import unnamed.StringUtils;
import unnamed.UserPrefs;
import unnamed.ViewUtils;

/**
 * 联系人（模块、活动）. <br>
 * 依靠initModule区分：2001 通用模式；2002、2003 选择联系人模式。
 */
@SuppressLint("UseSparseArrays")
public class AddressBookActivity extends BaseActivity implements OnClickListener, HttpCallback {
	private LinearLayout titleLeft;
	private TextView allTab;
	private TextView groupTab;
	private TextView noDataView, noGroupView;
	private LinearLayout allContainer;
	private RelativeLayout groupContainer;
	private Button addGroupButton;
	/**
	 * Index 0 is "#" followed by A to Z, 27 entries; the bar height divided by this count gives
	 * each letter's height, and the touch handler maps a y offset back to an index here.
	 */
	String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Guards the one-time build of the letter bar, whose height is only known after layout while
	 * focus can change many times.
	 */
	private boolean laidOut;
	/**
	 * True while this activity shows a loading dialog for a sync; the handler clears it after
	 * dismissing the dialog once, and onSuccess uses it to force a refresh.
	 */
	boolean loading;
	/**
	 * Pixel height of one letter in the index bar, zero until the first window focus.
	 */
	int letterHeight;
	private List<Contact> contacts;
	ContactAdapter contactAdapter;
	ListView listView;
	private LinearLayout letterBar;
	private List<ContactGroup> groups;
	private List<Contact> groupContacts;
	/**
	 * One contact list per entry of groups at the same index; createGroup and loadGroups both keep
	 * the two lists aligned.
	 */
	private List<List<Contact>> groupedContacts = new ArrayList<List<Contact>>();
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	/**
	 * In module 2002 this is replaced by the "chosedList" extra, and confirmSelection returns it
	 * as "data".
	 */
	private List<Contact> chosenContacts = new ArrayList<Contact>();//选择后的联系人
	GroupExpandableAdapter groupAdapter;
	private ExpandableListView expandableList;
	private int module;
	/**
	 * Read from the starting intent and handed back unchanged by confirmSelection.
	 */
	private int groupPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		module = getIntent().getIntExtra("initModule", 2001);
		setContentView(R.layout.addrbook_activity);

		// Selection modes put the confirm text on the right title button, which onClick routes to
		// confirmSelection.
		if (module == 2002 || module == 2003)
			setTitle(null, true, true, true, true, getString(R.string.addrbook_comm_title), null, getString(R.string.btn_confirm));
		else
			setTitle(null, true, false, true, true, getString(R.string.addrbook_comm_title), null, null);
		// initView must run before initData, because refreshData writes to listView, noDataView
		// and expandableList bound there.
		initView();
		linstener();
		initData();
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void initData() {
		// Local data is shown first, so the screen is filled even when there is no network.
		refreshData();

		if (!CommonUtil.isNetworkAvailable(this)) {
			CommonUtil.showToast(this, R.string.net_slow_msg);
		} else {
			// The loading dialog appears only when there is nothing local to show; otherwise the
			// sync updates the database quietly.
			if (contacts == null || contacts.size() == 0) {
				CommonUtil.showLoading(this);
				loading = true;
			}

			// The result arrives in this activity's own onSuccess and onFailure.
			ContactService.getInstance().syncContacts(this, this);
			// This second fetch only logs its outcome and does not touch the lists.
			LoginManager.getInstance().fetchContacts(mContext, "" + UserPrefs.getUserId(mContext), CommonUtil.getToken(mContext), new HttpCallback2() {
				
				@Override
				public void onSuccess(com.prilavia.meet.model.Response<? extends com.prilavia.meet.model.Result> response) {
				}
				
				@Override
				public void onSuccess(Object obj) {
					Analytics.log("AddressBookActivity", " setAddcontacts");

				}
				
				@Override
				public void onFailure(Throwable error, int code, String msg) {
					Analytics.log("AddressBookActivity", " error "+msg);

				}
			});

		}
	}

	/**
	 * Clears the grouped lists, shows loading and syncs again; since loading is true, onSuccess
	 * always posts 3001 to rebuild the screen.
	 */
	final void reloadData() {
		groupedContacts.clear();
		CommonUtil.showLoading(this);
		loading = true;
		ContactService.getInstance().syncContacts(this, this);
	}

	/**
	 * Rebuilds both the flat list and the groups from the database, creating new adapters each
	 * time.
	 */
	final void refreshData() {
		refreshContactList();
		reloadAll();
	}

	@Override
	protected void initView() {
		Intent data = getIntent();
		groupPosition = data.getIntExtra("groupPosition", 0);
		// Only 2002 starts with a previous choice; 2003 starts with an empty list.
		if (module == 2002 ) {
			List<Contact> chosedList = (List<Contact>) data.getSerializableExtra("chosedList");
			if (chosedList != null) {
				this.chosenContacts = chosedList;
			}
		}
		titleLeft = (LinearLayout) findViewById(R.id.ll_title_left);
		allTab = (TextView) findViewById(R.id.tv_all);
		groupTab = (TextView) findViewById(R.id.tv_group);
		noDataView = (TextView) findViewById(R.id.nodata);
		noGroupView = (TextView) findViewById(R.id.noGroup);
		allContainer = (LinearLayout) findViewById(R.id.ll_addrbook_all);
		groupContainer = (RelativeLayout) findViewById(R.id.ll_addrbook_group);
		bindListViews();
		bindExpandableList();
		// General mode opens on the all tab; selection modes open on the group tab and, with no
		// tab listeners set, stay there.
		if (module == 2001)
			switchTab(1001);
		else
			switchTab(1002);

		super.initView();
	}

	@Override
	protected void linstener() {
		if (module != 2002 && module != 2003) {
			allTab.setOnClickListener(this);
			groupTab.setOnClickListener(this);
		}

		titleLeft.setOnClickListener(this);
		super.linstener();
	}

	/**
	 * 1001 shows the all container and 1002 the group container, swapping the slider drawables and
	 * text colors; other ids do nothing.
	 */
	private void switchTab(int checkId) {
		switch (checkId) {
		case 1001:
			allContainer.setVisibility(View.VISIBLE);
			groupContainer.setVisibility(View.GONE);
			allTab.setBackgroundResource(R.drawable.like_slider_left_pressed);
			allTab.setTextColor(getResources().getColor(R.color.white));

			groupTab.setBackgroundResource(R.drawable.like_slider_right_normal);
			groupTab.setTextColor(getResources().getColor(R.color.red));
			break;
		case 1002:
			allContainer.setVisibility(View.GONE);
			groupContainer.setVisibility(View.VISIBLE);
			allTab.setBackgroundResource(R.drawable.like_slider_left_normal);
			allTab.setTextColor(getResources().getColor(R.color.red));

			groupTab.setBackgroundResource(R.drawable.like_slider_right_pressed);
			groupTab.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all:
			switchTab(1001);
			break;
		case R.id.tv_group:
			switchTab(1002);
			break;
		case R.id.ll_title_left:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.ll_title_right:
			confirmSelection();
			break;
		}
		// The base class also receives every click after the cases above.
		super.onClick(v);
	}

	/**
	 * [创建分组].<br>
	 */
	private void createGroup(final String groupName) {
		// Empty names are ignored without a message; the caller has already trimmed the input.
		if (!StringUtils.isEmpty(groupName)) {
			CommonUtil.showLoading(this);
			ContactService.getInstance().createGroup(this, groupName, new HttpCallback() {

				@Override
				public void onSuccess(Response<? extends Result> response) {
					CommonUtil.dismissLoading();
					if (response != null) {
						if (response.code == 0) {
							ContactGroup contg = ((ContactGroup) response.result);
							if (contg != null) {
								// The name typed by the user is stored on the returned group
								// before saving it.
								contg.groupName = groupName;
								// The group and an empty contact list are appended together, so
								// index positions in both lists still match.
								groups.add(contg);
								groupedContacts.add(new ArrayList<Contact>());
								DBAdapter.instance(AddressBookActivity.this).insertContGroup(AddressBookActivity.this, contg);
								// 3002 reloads the groups and their contacts from the database.
								handler.sendEmptyMessage(3002);
							} else {
								CommonUtil.showMessage(null, "请求数据有误");
							}
						}
					}
				}

				@Override
				public void onFailure(Throwable error, int code, String msg) {
					CommonUtil.showMessage(null, msg);
					CommonUtil.dismissLoading();
				}

			});
		}
	}

	/**
	 * activity 调用入口。
	 * 
	 * @param group 分组position
	 */
	@SuppressWarnings("serial")
	public static void start(Activity context, int module, int group,List<Contact> addressBook) {
		// The request code equals the module, so the caller can tell the modes apart in
		// onActivityResult.
		Intent intent = new Intent(context, AddressBookActivity.class);
		intent.putExtra("initModule", module);
		intent.putExtra("groupPosition", group);
		intent.putExtra("chosedList", (Serializable) addressBook);
		context.startActivityForResult(intent, module);

		ActivityUtil.slideIn(context);
	}

	/**
	 * Created without a looper while the activity is being built, so it handles messages on the
	 * main thread where the views can be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3001: // 请求联系人数据 回调
				// The dialog is dismissed only if this activity showed it.
				if (loading) {
					CommonUtil.dismissLoading();
					loading = false;
				}
				refreshData();
				break;
			case 3002:
				// 3002 acts only after bindGroupAdapter has run; it reloads the data in place and
				// notifies the existing group adapter.
				if(groupAdapter!=null){
					loadContacts();
					loadGroups();
					groupAdapter.notifyDataSetChanged();
				}
				break;
			case 3003:
				reloadData();
				break;
			}
		};
	};

	/**
	 * 重新加载contacts数据 && 绑定contactAdapter.
	 */
	private void refreshContactList() {
		loadContacts();
		bindContactAdapter();

	}

	/**
	 * 设置 ContactAdapter对象、并绑定.
	 */
	private void bindContactAdapter() {
		// The adapter's getPositionMap is what the letter index touch handler uses to find a
		// letter's first row.
		contactAdapter = new ContactAdapter(this, this, contacts, letters);
		listView.setAdapter(contactAdapter);
	}

	/**
	 * 绑定联系人列表视图.<br>
	 * 初始化，id;
	 */
	private void bindListViews() {
		letterBar = (LinearLayout) findViewById(R.id.layout);
		listView = (ListView) findViewById(R.id.listView);
	}

	/**
	 * [加载通讯录联系人] 从本地数据库获取.<br>
	 */
	public void loadContacts() {
		contacts = DBAdapter.instance(this).getALLContacts(this, 0, false);

		// A null result is replaced by an empty list, so later code can read its size without a
		// null check.
		if (contacts != null) {
			if (contacts.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				Collections.sort(contacts, new ContactComparator(this));
				noDataView.setVisibility(View.GONE);
			}
		} else {
			contacts = new ArrayList<Contact>();
			noDataView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!laidOut) {
			laidOut = true;

			// For example, a 540 px bar gives 540 / 27 = 20 px per letter; integer division drops
			// any remainder.
			letterHeight = letterBar.getHeight() / letters.length;
			buildLetterIndex();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 1002 reloads the groups from the database; 2003 moves the returned contacts into the
		// returned group.
		case 1002:
			handler.sendEmptyMessage(3002);
			break;
		case 2003:
			if (data != null) {
				List<Contact> conList = (List<Contact>) data.getSerializableExtra("data");
				int groupPosition = data.getIntExtra("groupPosition", -1);
				// Only positions above zero are acted on; the default -1 means no group was sent
				// back.
				if (groupPosition > 0) {
					if (conList != null && conList.size() > 0) {
						moveContactsToGroup(conList, groupPosition);
					}
				}
				break;
			}
			// A 2003 result without data returns here without calling the base class.
			return;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * [移动联系人到某分组].<br>
	 */
	private void moveContactsToGroup(final List<Contact> conList, final int groupPosition) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			CommonUtil.showToast(null, R.string.net_slow_msg);
		} else {
			CommonUtil.showLoading(this);
			// The position indexes the groups list from loadGroups and must be within its range.
			ContactService.getInstance().moveContacts(this, conList, groups.get(groupPosition).groupId, new HttpCallback() {

				@Override
				public void onSuccess(Response<? extends Result> response) {
					CommonUtil.dismissLoading();
					if (response != null) {
						if (response.code == 0) {
							// 更新数据库：联系人-分组
							DBAdapter.instance(AddressBookActivity.this).updateContacts(conList, groups.get(groupPosition).groupId);
							if (handler != null)
								handler.sendEmptyMessage(3002);
						} else {
							CommonUtil.showMessage(null, response.message);
						}
					}
				}

				@Override
				public void onFailure(Throwable error, int code, String msg) {
					CommonUtil.dismissLoading();
					CommonUtil.showMessage(null, msg);
				}

			});
		}
	}

	/**
	 * [创建索引].<br>
	 */
	public void buildLetterIndex() {

		// Every letter gets the same height, letterHeight, so a touch's y divided by it gives the
		// letter's index.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, letterHeight);

		// Screens narrower than 1280 px get size 10, others 14.
		int letterTextSize = DisplayUtils.getWidth(this) < 1280 ? 10 : 14;//根据手机分辨率设置
				
		for (int i = 0; i < letters.length; i++) {
			TextView letter = new TextView(this);
			letter.setLayoutParams(layoutParams);
			letter.setText(letters[i]);
			letter.setTextSize(letterTextSize);
			letter.setTextColor(Color.parseColor("#636363"));   //文字颜色
			letter.setPadding(10, 0, 10, 0);

			letterBar.addView(letter);
			letterBar.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// With letterHeight 20, y = 65 gives 3, which is "C"; any y from 0 to 19 gives
					// 0 and scrolls to the top.
					int top = (int) (event.getY() / letterHeight); // 字母索引的高低取决于字母条的触点
					
					if (top > 0 && top < letters.length) {
						String letter = letters[top];
						
						// Letters that no contact starts with are ignored.
						if (contactAdapter.getPositionMap().containsKey(letter)) {

							int position = contactAdapter.getPositionMap().get(letter);
							// Header views take list positions, so their count is added to the
							// adapter position.
							if (listView.getHeaderViewsCount() > 0) {
								Analytics.log("T", "pos:>>"+position +"  getHeaderViewsCount "+listView.getHeaderViewsCount());
								listView.setSelectionFromTop(position+listView.getHeaderViewsCount(), 0);
							} else
								listView.setSelectionFromTop(position, 0);
						}
					} else if(top == 0) {
						listView.setSelectionFromTop(0, 0);
					}
					// Every touch is consumed, so dragging along the bar keeps updating the list.
					return true;
				}
			});
		}
	}

	/**
	 * [加载组数据].<br>
	 */
	final void loadGroups() {
		// General mode loads every group with all its contacts; selection modes load filtered
		// groups, reading contacts with the flag true.
		if (module != 2002 && module != 2003) {
			groups = DBAdapter.instance(this).getContactGroup(this);
			// When the database returns null, the previous groupedContacts stays as it was.
			if (groups != null) {
				//每次重新拉取数据的时候，应该清空之前集合的内容，不然会重复多出一组
				groupedContacts.clear();
				for (ContactGroup g : groups) {
					groupContacts = DBAdapter.instance(this).getALLContacts(this, g.groupId, false); // 按组加载联系人数据
					Collections.sort(groupContacts, new ContactComparator(this));
					groupedContacts.add(groupContacts);
				}
			}
		} else {// 显示关注的联系人（module==2002||module==2003）
			groups = DBAdapter.instance(this).getContactGroupByFilter(this);
			// noGroupView is updated only in the selection modes.
			if (groups == null || groups.size() == 0) {
				noGroupView.setVisibility(View.VISIBLE);
			} else {
				noGroupView.setVisibility(View.GONE);
				//每次重新拉取数据的时候，应该清空之前集合的内容，不然会重复多出一组
				groupedContacts.clear();
				for (ContactGroup g : groups) {
					groupContacts = DBAdapter.instance(this).getALLContacts(this, g.groupId, true); // 按组加载关注的联系人数据
					Collections.sort(groupContacts, new ContactComparator(this));
					groupedContacts.add(groupContacts);
				}
			}
		}
	}

	/**
	 * [绑定组适配器].<br>
	 * 
	 */
	private void bindGroupAdapter() {
		groupAdapter = new GroupExpandableAdapter(this, this);
		expandableList.setAdapter(groupAdapter);
	}


	/**
	 * [选择完成].<br>
	 * 
	 */
	private void confirmSelection() {
		//回传数据，Intent没有new一个
		Intent data = getIntent();
		// The starting intent is handed back carrying the chosen list and the unchanged group
		// position.
		data.putExtra("data", (Serializable) chosenContacts);
		data.putExtra("groupPosition", groupPosition);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * [绑定组联系人列表视图].<br>
	 * 
	 */
	private void bindExpandableList() {

		expandableList = (ExpandableListView) findViewById(R.id.expendlist);
		// Opening a contact's details on child click happens only in general mode.
		if (module == 2001)
			expandableList.setOnChildClickListener(new OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long childId) {
					if (groupedContacts != null && groupedContacts.size() > 0) {
						// Null entries are skipped; returning true marks the click as handled
						// either way.
						if (groupedContacts.get(groupPosition) != null && groupedContacts.get(groupPosition).get(childPosition) != null) {
							Contact contact = groupedContacts.get(groupPosition).get(childPosition);
							AddressBookDetailActivity.start(AddressBookActivity.this, contact.id);// 进入联系人详情
						}
					}
					return true;
				}
			});

		// The add group footer is added only in general mode.
		if (module != 2002 && module != 2003) {
			View footerView = LayoutInflater.from(this).inflate(R.layout.footview_addrbook, null);
			expandableList.addFooterView(footerView);
			addGroupButton = (Button) footerView.findViewById(R.id.btn_addGroup);
			addGroupButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewUtils.showInput(AddressBookActivity.this, 6, "", new InputCallback() {
						@Override
						public void onInput(String input) {
							// Trimming turns a name made only of spaces into an empty one, which
							// createGroup ignores.
							createGroup(input.trim());
						}
					});
				}
			});
		}
	}

	/**
	 * [重新加载组和联系人(组下).]<br>
	 */
	private void reloadAll() {
		// loadGroups runs before the adapter is made, so the adapter starts with the current data.
		loadGroups();
		bindGroupAdapter();
	}

	@Override
	public void onSuccess(Response<? extends Result> response) {
		if (response != null) {
			if (response.code == 0) {
				ContactEntity entity = (ContactEntity) response.result;
				if (entity != null) {
					// Groups are written to the database before contacts.
					DBAdapter.instance(this).synContactGroup(this, entity.group); // 同步到本地数据库
					DBAdapter.instance(this).synContacts(this, entity.contacts); // 同步到本地数据库

					// The list is refreshed from the sync result when it was empty or a reload is
					// in progress. Otherwise the already shown local data stays until the next reload.
					if (loading || contacts == null || contacts.size() == 0) {
						handler.sendEmptyMessage(3001);
					}
				} else {
					CommonUtil.showMessage(null, response.message);
					// On a bad response the lists are refreshed only when a loading dialog is
					// open, which also closes it.
					if (loading) handler.sendEmptyMessage(3001);
				}
			} else {
				CommonUtil.showMessage(null, response.message);
				if (loading) handler.sendEmptyMessage(3001);
			}
		}
	}

	@Override
	public void onFailure(Throwable error, int code, String msg) {
		// Closes the dialog without refreshing; the local data already on screen stays.
		CommonUtil.dismissLoading();
	}

	/**
	 * These static accessors return the activity's live lists, map and module rather than copies,
	 * so changes made through them show up here.
	 */
	public static List<ContactGroup> getGroups(AddressBookActivity activity) {
		return activity.groups;
	}

	public static List<List<Contact>> getGroupedContacts(AddressBookActivity activity) {
		return activity.groupedContacts;
	}

	public static List<Contact> getChosenContacts(AddressBookActivity activity) {
		return activity.chosenContacts;
	}

	public static HashMap<Integer, Boolean> getCheckedStates(AddressBookActivity activity) {
		return activity.checkedStates;
	}

	public static int getModule(AddressBookActivity activity) {
		return activity.module;
	}
}
