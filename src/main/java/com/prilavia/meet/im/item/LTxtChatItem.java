/*
 * Binds a received text message into a list row, coloring one fixed notice string red and all
 * other text #333333. When the user data reads "SYSTEM##code##arg", the code picks a detail link
 * under the text that leads to community detail, listener settings or wallet screens. Tapping the
 * body when the user data is exactly "1" or "2" offers a call menu, and a long press offers a
 * delete menu.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.ChatCallActivity;
import com.prilavia.meet.activity.CommunityDetail1Activity;
import com.prilavia.meet.activity.SettingListenerActivity;
import com.prilavia.meet.activity.WalletActivity1;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.LTxtViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.prilavia.meet.views.CteUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.List;

public class LTxtChatItem extends BaseChatItem {

	@Override
	public int getChatViewType() {
		return 102;
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		if (convertView == null || ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_txt_l, null);
			LTxtViewHolder holder = new LTxtViewHolder();
			convertView.setTag(holder.initHolder(convertView, getChatViewType()));
		}
		return convertView;
	}

	@Override
	public void buildChatData(final Activity activity, final List<ECMessage> messages, final BaseAdapter adapter, BaseHolder baseHolder, final ECMessage message, final int position) {
		if (message != null) {
			buildChatDataBase(activity, baseHolder, message, position);
			LTxtViewHolder holder = (LTxtViewHolder) baseHolder;
			ECTextMessageBody body = (ECTextMessageBody) message.getBody();
			// The color is set in both branches because rows are recycled, so a row that once
			// showed red is reset. The check is exact equality, so any variation of the string
			// stays dark gray.
			if (body.getMessage().equals("[电话红] 未接听, 点击回拨")) {
				holder.getTv_chatcontent().setTextColor(activity.getResources().getColor(R.color.red));
			} else {
				holder.getTv_chatcontent().setTextColor(Color.parseColor("#333333"));
			}
			holder.getTv_chatcontent().setText(CteUtils.changeText(body.getMessage(), activity));// 正文
			String friendId = message.getForm();
			UserInfo friend = ConversationCache.getInstance().get(activity, friendId, adapter);
			imageLoader.displayImage(friend.avatarUrl, holder.getIv_userhead());// 来往头像
			final String userData = message.getUserData();
			// Every path below either hides the detail view or shows it with text and a listener,
			// so a recycled row never keeps a stale visibility.
			if (!Utils.isEmpty(userData)) {
				final String[] splits = userData.split("##");
				// For example, "SYSTEM##1##55" splits into SYSTEM, 1 and 55 and shows a link that
				// opens CommunityDetail1Activity with "55"; fewer than three parts, or a first
				// part other than SYSTEM, hides the link.
				if (splits.length >= 3) {
					if ("SYSTEM".equals(splits[0])) {
						// Hiding first means any code other than 1 to 4 leaves the link hidden.
						holder.getTv_chatcontent_detail().setVisibility(View.GONE);
						if ("0".equals(splits[1])) {
							holder.getTv_chatcontent_detail().setVisibility(View.GONE);
						}
						if ("1".equals(splits[1])) {
							holder.getTv_chatcontent_detail().setVisibility(View.VISIBLE);
							holder.getTv_chatcontent_detail().setText("查看详情");
							holder.getTv_chatcontent_detail().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CommunityDetail1Activity.invoke(activity, splits[2]);
								}
							});
						}
						if ("2".equals(splits[1])) {
							holder.getTv_chatcontent_detail().setVisibility(View.VISIBLE);
							holder.getTv_chatcontent_detail().setText("点击设置");
							holder.getTv_chatcontent_detail().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SettingListenerActivity.invoke(activity);
								}
							});
						}
						// Codes 3 and 4 show different labels but both open WalletActivity1.
						if ("3".equals(splits[1])) {
							holder.getTv_chatcontent_detail().setVisibility(View.VISIBLE);
							holder.getTv_chatcontent_detail().setText("点击查看收益状态");
							holder.getTv_chatcontent_detail().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									WalletActivity1.invoke(activity);
								}
							});
						}
						if ("4".equals(splits[1])) {
							holder.getTv_chatcontent_detail().setVisibility(View.VISIBLE);
							holder.getTv_chatcontent_detail().setText("点击查看账户余额");
							holder.getTv_chatcontent_detail().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									WalletActivity1.invoke(activity);
								}
							});
						}
					} else {
						holder.getTv_chatcontent_detail().setVisibility(View.GONE);
					}
				} else {
					holder.getTv_chatcontent_detail().setVisibility(View.GONE);
				}
			} else {
				holder.getTv_chatcontent_detail().setVisibility(View.GONE);
			}
			holder.getLl_chatcontent().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole user data is compared, so a plain "1" or "2", which has too few
					// parts to show a detail link, enables the call menu; any other value makes a
					// tap do nothing.
					if ("1".equals(message.getUserData()) || "2".equals(message.getUserData())) {
						DialogUtils.showMenu(activity, new DialogUtils.OnItemListener() {
							@Override
							public void onIndex(int index, String name) {
								if (index == 0) {
									// Without a network the user gets a toast and no call screen
									// opens.
									if (!Utils.isNet(activity)) {
										Utils.showToast("请检查网络后重试");
										return;
									}
									// The host must be a ChatActivity; the call target is its
									// toUser's id turned into a string, with 1 as the last
									// argument.
									ChatCallActivity.invoke(activity, ((ChatActivity) activity).toUser.userId + "", 1);
								}
							}
						}, "见见电话", "取消");
					}
				}
			});
			holder.getLl_chatcontent().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Index 0 deletes the message by id, removes it from the list at the bound
					// position and refreshes the adapter.
					DialogUtils.showMenu(activity, new DialogUtils.OnItemListener() {
						@Override
						public void onIndex(int index, String name) {
							if (index == 0) {
								IMessageSqlManager.delMessage(message.getMsgId());
								messages.remove(position);
								adapter.notifyDataSetChanged();
							}
						}
					}, "删除", "取消");
					return true;
				}
			});
		}
	}

}
