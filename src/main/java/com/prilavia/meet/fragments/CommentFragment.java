/*
 * Lists the logged-in user's comments from the server page by page, with pull-to-refresh,
 * load-more, opening a topic and deleting a comment. The page counter is shared state: refresh
 * sets it to 1 and reloads, while load-more asks for the current page. A successful answer
 * replaces the list on page 1, extends it otherwise, and advances the counter. initView builds the
 * list and starts the first load; initListener wires refresh, load, tap and long-press. The
 * adapter reads topicMessageInfos directly, so each change to it is followed by
 * notifyDataSetChanged.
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

/**
 * 我的评论页面
 * 
 */
public class CommentFragment extends BaseFragment {
	
	private ListView lv_comment;
	private CommentAdapter adapter;
	/**
	 * The next page to ask for, starting at 1; it grows by one after each successful page.
	 */
	private int page = 1;
	/**
	 * Rows the adapter shows: replaced on page 1, appended to on later pages.
	 */
	private List<TopicMessageInfo> topicMessageInfos = new ArrayList<TopicMessageInfo>();
	private RefreshLayout myRefreshListView;
	private TextView tv_no_message;

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initListener() {
		myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reload starts one second after the pull.
				myRefreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Back to the first page, so the answer replaces the list.
						page = 1;
						getCommentList();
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
						// Asks for the page after the last one loaded. A failed page is asked for
						// again next time because the counter did not move.
						getCommentList();
					}
				}, 1000);

			}
		});

        lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Opens the topic the comment belongs to, by its talkId.
                CommunityDetail1Activity.invoke(getActivity(), topicMessageInfos.get(position).talkId);
            }
        });
        lv_comment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {

                // The user confirms first; the delete request names the comment by noteId.
                DialogUtils.showHint(getActivity(), "确定删除消息？", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        DialogUtils.showDialog(getActivity());
                        HttpManager.getInstance().get(new DeleteMessageRequest(getActivity(), topicMessageInfos.get(position).noteId), new HttpManager.OnHttpListener() {

                            @Override
                            public void onSuccess(int statusCode, ResponseObject<Result> result) {
                                super.onSuccess(statusCode, result);
                                DialogUtils.closeDialog();
                                // Only a success code removes the row locally; any other code
                                // shows the server's message.
                                if (result.code == HttpCode.SUCCESS) {
                                    Utils.showToast("删除消息成功");
                                    topicMessageInfos.remove(position);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Utils.showToast(result.message);
                                }
                            }

                            @Override
                            public void onFailure(Throwable arg0, int errorNo, String strMsg) {
                                super.onFailure(arg0, errorNo, strMsg);
                                // A failed request only closes the progress dialog, and the row
                                // stays.
                                DialogUtils.closeDialog();
                            }
                        });
                    }
                });
                return true;
            }
        });
    }

    /**
     * 获取评论信息
     */
	public void getCommentList() {
		// The page number is captured so the answer can be checked against the counter when it
		// arrives.
		final int requestedPage = page;
		HttpManager.getInstance().get(new TopicMessageRequest(getActivity(),"4", String.valueOf(requestedPage)), new HttpManager.OnHttpListener() {

			@Override
			public void onSuccess(int statusCode, ResponseList<? extends Result> results) {
				super.onSuccess(statusCode, results);
				// The spinner stops for every answer, even one that is then dropped.
				myRefreshListView.setRefreshing(false);
				// An answer for a page other than the current one is dropped. If load-more asks
				// for page 3 and a refresh then resets page to 1, the page-3 answer arrives with 3
				// ≠ 1, so it neither appends nor advances.
				if (requestedPage != page) {
					return;
				}
				if (results.code == HttpCode.SUCCESS) {
					if (requestedPage == 1) {
						// Page 1 takes the answered list itself as the data.
						topicMessageInfos = (List<TopicMessageInfo>) results.result;
					} else {
						topicMessageInfos.addAll((List<TopicMessageInfo>) results.result);
					}
					// The empty-state text shows only when no comment is held at all.
					if (topicMessageInfos.size() == 0) {
						tv_no_message.setVisibility(View.VISIBLE);
					} else {
						tv_no_message.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					// Only a successful page moves the counter.
					page++;
				} else {
					Utils.showToast(results.message);
				}

			}

			@Override
			public void onFailure(Throwable arg0, int errorNo, String strMsg) {
				super.onFailure(arg0, errorNo, strMsg);
				myRefreshListView.setRefreshing(false);
			}
		});
	}

	@Override
	public int layoutId() {
		return R.layout.fragment_comment;
	}

	@Override
	public void initView() {
		tv_no_message = (TextView) mView.findViewById(R.id.tv_no_message);
		lv_comment = (ListView) mView.findViewById(R.id.lv_comment);
		adapter = new CommentAdapter();
		lv_comment.setAdapter(adapter);
		lv_comment.setDivider(null);
		myRefreshListView = (RefreshLayout) mView.findViewById(R.id.swipe_layout);
		myRefreshListView.setProgressViewOffset(false, 0, 100);
		// The spinner shows while the first page loads.
		myRefreshListView.setRefreshing(true);
		getCommentList();
	}

	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return topicMessageInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Answers the position, not the row; the listeners read topicMessageInfos directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Holder pattern: each new row view is inflated once and its children are looked up
			// once, and recycled views reuse them through the tag.
			if (null == convertView) {
				convertView = View.inflate(getActivity(), R.layout.item_comment, null);
				holder = new ViewHolder();
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.civ_avatar = (ImageView) convertView.findViewById(R.id.civ_avatar);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_topic_content = (TextView) convertView.findViewById(R.id.tv_topic_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final TopicMessageInfo topicMessageInfo = topicMessageInfos.get(position);
			// The listener is set on every bind, so a recycled row opens the profile of the
			// comment it shows now.
			holder.civ_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Anonymous comments, marked "1", open no profile.
					if (!"1".equals(topicMessageInfo.anonymous)) {
						OtherActivity.invoke(getActivity(), topicMessageInfo.send_userid);
					}

				}
			});
			holder.tv_content.setText(topicMessageInfo.content);
			imageLoader.displayImage(topicMessageInfo.avatarUrl, holder.civ_avatar, Utils.getImageOps(R.drawable.icon_image_def));
			holder.tv_name.setText(topicMessageInfo.send_username);
			holder.tv_time.setText(topicMessageInfo.addtime);
			// Each answered row must carry its talk, whose content is shown under the comment.
			holder.tv_topic_content.setText(topicMessageInfo.talk.content);
			return convertView;
		}
	}

	/**
	 * Child views of one row, kept in the row's tag.
	 */
	private static class ViewHolder {
		public ImageView civ_avatar;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_topic_content;
		public TextView tv_content;

	}
}
