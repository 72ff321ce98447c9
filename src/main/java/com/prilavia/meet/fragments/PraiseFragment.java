/*
 * Shows a paged list of topic messages from the server, with pull-to-refresh, load-more on scroll,
 * tap to open the related topic, and long-press to delete one message. getPraiseList fetches the
 * page held in page and either replaces or extends topicMessageInfos. PraiseAdapter reads that
 * field directly for its count and its rows, so any change to the list must be followed by
 * notifyDataSetChanged. initView assigns the views that initListener uses, so it must run first.
 */
package com.prilavia.meet.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.CommunityDetail1Activity;
import com.prilavia.meet.activity.OtherActivity;
import com.prilavia.meet.common.HttpCode;
import com.prilavia.meet.manager.HttpManager;
import com.prilavia.meet.model.Result;
import com.prilavia.meet.model.TopicMessageInfo;
import com.prilavia.meet.request.DeleteMessageRequest;
import com.prilavia.meet.request.ResponseList;
import com.prilavia.meet.request.ResponseObject;
import com.prilavia.meet.request.TopicMessageRequest;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PraiseFragment extends BaseFragment {

	private ListView  lv_praise;
	private TextView  tv_no_message;

	
	private PraiseAdapter adapter;
	/**
	 * Next page to request, starting at 1; refresh resets it and only a successful fetch moves it
	 * forward.
	 */
	private int page=1;
	private RefreshLayout  myRefreshListView;
	
	/**
	 * Backing list for the adapter; a page-1 response replaces this reference outright, so code
	 * must not hold on to an older copy of the list.
	 */
	private List<TopicMessageInfo>  topicMessageInfos=new ArrayList<TopicMessageInfo>();

	@Override
	public int layoutId() {

		return R.layout.fragment_praise;
	}

	public void initListener() {

		myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// The delayed refresh sets page back to 1 inside the runnable, so the reset and
				// the request happen together one second after the gesture.
				myRefreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						page=1;
						getPraiseList();
					}
				}, 1000);
			}
		});
		myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more does not touch page, so it asks for whatever page the last successful
				// fetch advanced it to.
				myRefreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						getPraiseList();
					}
				}, 1000);
			}
		});
		
		lv_praise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes topicMessageInfos directly, which holds because the adapter
				// maps rows one-to-one onto that list.
				CommunityDetail1Activity.invoke(getActivity(), topicMessageInfos.get(position).talkId);
			}
		});
		
		lv_praise.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Nothing is sent until the user confirms the hint dialog; the request then uses
				// the noteId of the row that was pressed.
				DialogUtils.showHint(getActivity(), "确定删除消息？", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						DialogUtils.showDialog(getActivity());
						HttpManager.getInstance().get(new DeleteMessageRequest(getActivity(),topicMessageInfos.get(position).noteId),new HttpManager.OnHttpListener() {

							@Override
							public void onSuccess(int what, ResponseObject<Result> results) {
								super.onSuccess(what, results);
								
								DialogUtils.closeDialog();
								if (results.code == HttpCode.SUCCESS) {
									Utils.showToast("删除消息成功");
									// The row is removed locally only after the server reports
									// success, so a failed delete leaves the list unchanged.
									topicMessageInfos.remove(position);
									adapter.notifyDataSetChanged();
								}
								else{
									Utils.showToast(results.message);
								}
							}

							@Override
							public void onFailure(Throwable e, int errorNo, String strMsg) {
								super.onFailure(e, errorNo, strMsg);
								
								DialogUtils.closeDialog();
								
							}
						});
					}
				});
				// Returning true consumes the long press, so the item click listener does not also
				// open the topic.
				return true;
			}
		});
				
	}

	/**
	 * Requests one page of messages and merges it into topicMessageInfos. Example: the first call
	 * asks for page 1, replaces the list and moves page to 2; a load-more then asks for page 2,
	 * appends it and moves page to 3.
	 */
	public void getPraiseList()
	{
		// Captures the page this request is for, so the response can be compared with page when it
		// arrives.
		final int requestedPage = page;
		HttpManager.getInstance().get(
				new TopicMessageRequest(getActivity(), "3", String.valueOf(requestedPage)),
				new HttpManager.OnHttpListener() {

					@Override
					public void onSuccess(int what,
							ResponseList<? extends Result> results) {
						super.onSuccess(what, results);
						
						// The spinner is stopped before the staleness check, so it also stops when
						// the response is discarded.
						myRefreshListView.setRefreshing(false);
						// If a refresh reset page while this request was in flight, the response
						// belongs to an older sequence and is dropped. Example: a request for page
						// 3 returns after page was reset to 1.
						if (requestedPage != page) {
							return;
						}
						if (results.code == HttpCode.SUCCESS) {

							// Page 1 starts a fresh list; any later page is appended after the
							// rows already shown.
							if (requestedPage == 1) {

								topicMessageInfos=(List<TopicMessageInfo>) results.result;
								
							} else {
								topicMessageInfos.addAll((List<TopicMessageInfo>) results.result);
							}

							// The empty-state text depends on the merged list, so an empty later
							// page does not show it while earlier rows remain.
							if(topicMessageInfos.size()==0)
							{
								tv_no_message.setVisibility(View.VISIBLE);
							}
							else {
								tv_no_message.setVisibility(View.GONE);
							}
				
						    adapter.notifyDataSetChanged();
						    // page advances only here, so a failed or unsuccessful response lets
						    // the next load retry the same page.
						    page++;
						} else {
							Utils.showToast(results.message);
						}
					}

					@Override
					public void onFailure(Throwable e, int errorNo, String strMsg) {
						super.onFailure(e, errorNo, strMsg);
						myRefreshListView.setRefreshing(false);
					}
				}

		);
	}
	
	@Override
	public void initView() {

		tv_no_message=(TextView) mView.findViewById(R.id.tv_no_message);
		
		lv_praise = (ListView) mView.findViewById(R.id.lv_praise);
		adapter = new PraiseAdapter();
		lv_praise.setAdapter(adapter);
		lv_praise.setDivider(null);
		myRefreshListView = (RefreshLayout) mView.findViewById(R.id.swipe_layout);
		myRefreshListView.setProgressViewOffset(false, 0, 100);
		// Shows the spinner before the first fetch, and that fetch's callbacks turn it off.
		myRefreshListView.setRefreshing(true);

		getPraiseList();
	}

	/**
	 * Adapter over the fragment's topicMessageInfos field; it keeps no data of its own.
	 */
	class PraiseAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return topicMessageInfos.size();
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
			ViewHolder holder=null;
			if (null == convertView) {
				convertView = View.inflate(getActivity(), R.layout.item_praise, null);
				holder = new ViewHolder();
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				holder.civ_avatar=(ImageView) convertView.findViewById(R.id.civ_avatar);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_topic_content=(TextView) convertView.findViewById(R.id.tv_topic_content);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			final TopicMessageInfo  topicMessageInfo=topicMessageInfos.get(position);
			
			holder.tv_content.setText(topicMessageInfo.content);
			
			// A new listener is attached on every bind, so a recycled row always acts on its
			// current message. Anonymous messages ("1") open nothing.
			holder.civ_avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if("1".equals(topicMessageInfo.anonymous))
					{
						//匿名
					}
					else {
						//非匿名
							OtherActivity.invoke(getActivity(), topicMessageInfo.send_userid);
					}
					
				}
			});
			
			imageLoader.displayImage(topicMessageInfo.avatarUrl, holder.civ_avatar,
					Utils.getImageOps(R.drawable.icon_image_def));

			holder.tv_name.setText(topicMessageInfo.send_username);
			holder.tv_time.setText(topicMessageInfo.addtime);
			// Reads the content of the message's talk, so every item must carry a non-null talk.
			holder.tv_topic_content.setText(topicMessageInfo.talk.content);
			
			return convertView;
		}
		
	}

	/**
	 * Holds the child views of one row so they are looked up once per inflated row.
	 */
	private static class ViewHolder {

		public TextView tv_content;
		public ImageView civ_avatar;
		public TextView tv_name;
		public	TextView tv_time;
		public TextView tv_topic_content;
		
	}

	@Override
	public void onClick(View v) {
		
	}


}
