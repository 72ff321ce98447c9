/*
 * Shows stored recommendation push messages in a pull-to-refresh list, read from the local
 * database in pages into one list that the adapter also displays. Paging runs through loadMore,
 * which is triggered by pulling, by reaching the last item, or by onResume when the list is empty;
 * loadNewPushes puts newer records at the front instead. Taps open a profile or chat screen for
 * the handled push types, long presses offer a delete menu, and clearing removes every message and
 * sets RESULT_OK for the launching screen. A broadcast receiver is registered in onCreate and
 * unregistered on finish or destroy.
 */
package com.prilavia.meet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.chat.NormalPush;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatUtil;
import unnamed.MenuDialog;
import unnamed.OnDialogButtonListener;
import unnamed.OnMenuActionListener;
import unnamed.PushMsgReceiver;
import unnamed.RecommendMsgAdapter;
import unnamed.UnreadNotifier;
import unnamed.ViewUtils;

public class RecommendMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private static Handler handler = new Handler();
	PullToRefreshListView listView;
	RecommendMsgAdapter adapter;
	/**
	 * Shared with the adapter, so every change here must be followed by notifyDataSetChanged to
	 * show up on screen.
	 */
	ArrayList<NormalPush> pushList = new ArrayList<NormalPush>();;
	
	private PushMsgReceiver receiver = new PushMsgReceiver(this);

	/**
	 * Static entry to the private interval check, e.g. start 1000 and end 1181 give 181 > 180, so
	 * true; end 1180 gives false.
	 */
	public static boolean isIntervalExceeded(RecommendMsgActivity activity, long start, long end)
	{
		return activity.exceedsInterval(start, end);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_record_activity);
		setTitle(findViewById(R.id.rl_chat_record), true, false, true, true, getString(R.string.recommand_nick_name), getString(R.string.tab_chat), null);
		initView();
		initData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prilavia.meet.update_msg_record");
		// The receiver listens only for this one action until finish or onDestroy removes it.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_title_left:
				finish();
				break;
			case R.id.iv_title_right:
				// The title button asks for confirmation first, while the llDeleteContext branch
				// below clears at once and also resets the empty-list text.
				ViewUtils.showConfirmDialog(mContext, "是否要清空百小见提醒消息？", new OnDialogButtonListener()
				{
					
					@Override
					public void onCancel(Dialog dialog)
					{
						
					}
					
					@Override
					public void onConfirm(Dialog dialog)
					{
						// The database is cleared before the in-memory list, and the unread badge
						// is recomputed from it.
						DBAdapter.instance(mContext).deleteAllPushMsg(mContext);
						UnreadNotifier.refreshUnread(mContext);
						pushList.clear();
						listView.getRefreshableView().setEmptyView(findViewById(R.id.ll_list_null));
						adapter.notifyDataSetChanged();
						setResult(RESULT_OK);
					}
				});
				break;
			case R.id.llDeleteContext:
				DBAdapter.instance(mContext).deleteAllPushMsg(mContext);
				UnreadNotifier.refreshUnread(mContext);
				pushList.clear();
				((TextView)findViewById(R.id.tvNull)).setText(R.string.recommand_msg_list_null);
				listView.getRefreshableView().setEmptyView(findViewById(R.id.ll_list_null));
				adapter.notifyDataSetChanged();
				setResult(RESULT_OK);
				break;
		}
	}

	@Override
	protected void initView()
	{
		listView = (PullToRefreshListView) findViewById(R.id.lv_chat_record);
		listView.getRefreshableView().setDividerHeight(0);
		adapter = new RecommendMsgAdapter(this, this, pushList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Starts in pull-from-start mode so the first load comes from a pull-down; loadMore
		// switches to pull-from-end once rows exist.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				findViewById(R.id.ll_list_null).setVisibility(View.GONE);
				loadMore();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadMore();
			}
		});
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener()
		{
			
			@Override
			public void onLastItemVisible()
			{
				// Reaching the bottom starts a refresh, and with the mode at PULL_FROM_END that
				// fires onPullUpToRefresh and loads the next page. A disabled mode means the last
				// page has been reached, so nothing is started.
				if (listView.getMode() != Mode.DISABLED)
				{
					listView.setRefreshing();
				}
			}
		});
		findViewById(R.id.llDeleteContext).setOnClickListener(this);
		findViewById(R.id.llDeleteContext).setVisibility(View.GONE);
		setRightTitle(R.drawable.btn_clear_msg);
		((TextView)findViewById(R.id.tvNull)).setText(R.string.recommand_msg_list_null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// An empty list starts the first page load through the refresh listener.
		if (pushList.size() == 0)
			listView.setRefreshing();
		DBAdapter.instance(this).updatePushRead(this, 0L);
		UnreadNotifier.refreshUnread(mContext);
	}

	protected void loadMore()
	{
		// 延时通知刷新结果
		handler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				listView.onRefreshComplete();
				// The current list size is the offset, so each call continues after the rows
				// already loaded. For example, with 20 rows loaded the next read starts at 20; if
				// it returns 7 rows, the list holds 27 and paging is disabled.
				List<NormalPush> tempList = DBAdapter.instance(mContext).getNormalPushList(mContext, pushList.size());
				if (tempList != null)
				{
					if (tempList.size() > 0)
					{
						pushList.addAll(tempList);
						listView.setMode(Mode.PULL_FROM_END);
						findViewById(R.id.rlDelete).setVisibility(View.VISIBLE);
						// fewer than a full page means there is nothing more to load
						if (tempList.size() < 20)
						{
							listView.setMode(Mode.DISABLED);
						}
						else
						{
							listView.setMode(Mode.PULL_FROM_END);
						}
						tempList.clear();
					}
					
				}
				// Covers both a null and an empty result when nothing was loaded before, and shows
				// the empty view.
				if (pushList.size() == 0)
				{
					findViewById(R.id.rlDelete).setVisibility(View.GONE);
					listView.setEmptyView(findViewById(R.id.ll_list_null));
				}
				adapter.notifyDataSetChanged();
			}
		}, 1000);
	}

	public void loadNewPushes()
	{
		List<NormalPush> tempList = null;
		long lastId = 0;
		// The id of the first row marks the newest known record; with an empty list 0 is passed,
		// and the returned rows are inserted at index 0.
		if (pushList.size() > 0)
			lastId = pushList.get(0).id;
		tempList = DBAdapter.instance(this).getNormalPushNew(this, lastId);
		pushList.addAll(0, tempList);
		tempList.clear();
		adapter.notifyDataSetChanged();
		if (pushList.size() > 0)
		{
			findViewById(R.id.rlDelete).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.rlDelete).setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
	{
		final NormalPush push = pushList.get(position);
		int chatType = 0;
		try
		{
			// If extra is not a number, chatType stays 0, so e.g. extra "abc" opens the target
			// with id "0".
			chatType = Integer.parseInt(push.extra);
		}
		catch (NumberFormatException e)
		{
		}
		
		switch (push.pushType)
		{
			case 1:
				if (push.userInfo != null)
					UserProfileActivity.startById(this, "" + push.userInfo.userId);
				break;
			case 2:
				CryptolaliaActivity.startById(this, chatType + "", 0);
				break;
			case 3:
				CryptolaliaActivity.startById(this, chatType + "", 0);
				break;
			case 6:
				UserProfileActivity.startById(mContext, chatType + "");
				break;
			case 7:
				UserProfileActivity.startById(mContext, chatType + "");
				break;
			case 16:
				CryptolaliaActivity.startById(this, chatType + "", 4);
				break;
			default:
				break;
		}
		// The row is marked read in memory for the redraw and in the database by its id; unhandled
		// push types still get marked.
		push.readStatus = 1;
		adapter.notifyDataSetChanged();
		DBAdapter.instance(this).updatePushRead(this, push.id);
		UnreadNotifier.refreshUnread(mContext);
		UnreadNotifier.updateChat(mContext, ChatUtil.findChat(mContext, 122L));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
	{
		MenuDialog.show(this, getResources().getStringArray(R.array.chat_delete_menu), new OnMenuActionListener()
		{
			
			@Override
			public void actionChanged(int action)
			{
				switch (action)
				{
					case 0:
						// The position is captured when the menu opens, so the row is deleted from
						// the database by its id and then removed from the list at that index.
						DBAdapter.instance(mContext).deletePushMsg(mContext, pushList.get(position).id);
						pushList.remove(position);
						if (pushList.size() == 0)
						{
							listView.setEmptyView(findViewById(R.id.ll_list_null));
							setResult(RESULT_OK);
						}
						UnreadNotifier.updateChat(mContext, ChatUtil.findChat(mContext, 122L));
						UnreadNotifier.refreshUnread(mContext);
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		});
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public void finish()
	{
		super.finish();
		if (receiver != null)
		{
			try
			{
				// Unregistering happens both here and in onDestroy; the second call fails because
				// the receiver is already removed, and the empty catch absorbs that.
				unregisterReceiver(receiver);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		if (receiver != null)
		{
			try
			{
				unregisterReceiver(receiver);
			}
			catch (Exception e)
			{
			}
		}
		super.onDestroy();
	}

	public static void launch(Activity activity, int requestCode)
	{
		// Records the analytics event before opening this screen for a result under the given
		// request code.
		MobclickAgent.onEvent(activity, "Chat_SystemMessage");
		activity.startActivityForResult(new Intent(activity, RecommendMsgActivity.class), requestCode);
	}

	// true when the two timestamps are more than 180 apart
	private boolean exceedsInterval(long start, long end)
	{
		return end - start > 180;
	}
}
