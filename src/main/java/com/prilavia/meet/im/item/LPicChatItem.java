/*
 * Binds a received image message into a list row. It loads the sender's avatar and the remote
 * image through imageLoader with default drawables. Once the bitmap arrives, it resizes the image
 * view's layout params so the picture's sides fall roughly between 90 and 150 dp, then hides the
 * sending progress view. A tap opens the same remote URL in CommunityBigPicActivity, and a long
 * press offers a delete menu.
 */
package com.prilavia.meet.im.item;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.CommunityBigPicActivity;
import com.prilavia.meet.im.ConversationCache;
import com.prilavia.meet.im.holder.BaseHolder;
import com.prilavia.meet.im.holder.LPicViewHolder;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.utils.DialogUtils;
import com.prilavia.meet.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;

import java.util.List;

public class LPicChatItem extends BaseChatItem {

	@Override
	public int getChatViewType() {
		return 301;
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// A recycled row is reused only if its holder was built for this item type; otherwise a
		// fresh layout and holder are created.
		if (convertView == null || ((BaseHolder) convertView.getTag()).getItemType() != getChatViewType()) {
			convertView = inflater.inflate(R.layout.item_chat_image_left, null);
			LPicViewHolder holder = new LPicViewHolder();
			convertView.setTag(holder.initHolder(convertView, getChatViewType()));
		}
		return convertView;
	}

	@Override
	public void buildChatData(final Activity activity, final List<ECMessage> messages, final BaseAdapter adapter, BaseHolder baseHolder, final ECMessage message, final int position) {
		if (message != null) {
			buildChatDataBase(activity, baseHolder, message, position);
			final LPicViewHolder holder = (LPicViewHolder) baseHolder;
			final ECImageMessageBody body = (ECImageMessageBody) message.getBody();
			String friendId = message.getForm();
			UserInfo friend = ConversationCache.getInstance().get(activity, friendId, adapter);
			// Placeholder drawables passed through Utils.getImageOps cover the avatar and picture
			// while they load.
			imageLoader.displayImage(friend.avatarUrl, holder.getIv_userhead(), Utils.getImageOps(R.drawable.icon_avatar_def));// 来往头像
			// Sizing happens only in onLoadingComplete; the other callbacks are empty, so on
			// failure or cancel the layout params and progress view are left as they were.
			imageLoader.displayImage(body.getRemoteUrl(), holder.getConfide_image(), Utils.getImageOps(R.drawable.icon_image_def), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					@SuppressWarnings("unused")
					int width = loadedImage.getWidth();
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					// The bitmap's pixel sides are doubled and then treated as dp values by
					// fromDPToPix below; the Options object only carries these two numbers and
					// decodes nothing.
					bitmapOptions.outHeight = loadedImage.getHeight() * 2;// 获取当前图片的高度
					bitmapOptions.outWidth = loadedImage.getWidth() * 2;// 获取当前图片的宽度
					RelativeLayout.LayoutParams laparam = (RelativeLayout.LayoutParams) holder.getConfide_image().getLayoutParams();
					// Case 1 covers both doubled sides fitting within 150 dp: if both are at least
					// 100 dp they are used as they are, otherwise the view becomes a 100x100 dp
					// square. For example, a 60x40 bitmap becomes 120x80, and since 80 is under
					// 100 it ends as 100x100.
					if (Utils.fromDPToPix(activity, bitmapOptions.outHeight) <= Utils.fromDPToPix(activity, 150) && Utils.fromDPToPix(activity, bitmapOptions.outWidth) <= Utils.fromDPToPix(activity, 150)) {
						if (Utils.fromDPToPix(activity, bitmapOptions.outHeight) >= Utils.fromDPToPix(activity, 100) && Utils.fromDPToPix(activity, bitmapOptions.outWidth) >= Utils.fromDPToPix(activity, 100)) {
							laparam.width = Utils.fromDPToPix(activity, bitmapOptions.outWidth);
							laparam.height = Utils.fromDPToPix(activity, bitmapOptions.outHeight);
						} else {
							laparam.width = Utils.fromDPToPix(activity, 100);
							laparam.height = Utils.fromDPToPix(activity, 100);
						}
					} else if (Utils.fromDPToPix(activity, bitmapOptions.outHeight) > Utils.fromDPToPix(activity, bitmapOptions.outWidth)) {
						// i is an integer quotient, so scaling is coarse. For example, a 100x250
						// bitmap becomes 200x500 dp, i is about 3 and the height about 166 dp,
						// while the width of about 66 dp falls under 100 and is replaced by 90 dp.
						int i = Utils.fromDPToPix(activity, bitmapOptions.outHeight) / Utils.fromDPToPix(activity, 150);
						laparam.width = (Utils.fromDPToPix(activity, bitmapOptions.outWidth)) / i < Utils.fromDPToPix(activity, 100) ? Utils.fromDPToPix(activity, 90) : (Utils.fromDPToPix(activity, bitmapOptions.outWidth)) / i;
						laparam.height = (Utils.fromDPToPix(activity, bitmapOptions.outHeight)) / i;
					} else {
						int i = Utils.fromDPToPix(activity, bitmapOptions.outWidth) / Utils.fromDPToPix(activity, 150);
						laparam.width = (Utils.fromDPToPix(activity, bitmapOptions.outWidth)) / i;
						laparam.height = (Utils.fromDPToPix(activity, bitmapOptions.outHeight)) / i < Utils.fromDPToPix(activity, 100) ? Utils.fromDPToPix(activity, 90) : (Utils.fromDPToPix(activity, bitmapOptions.outHeight)) / i;
					}
					// The progress view is hidden only after the new size has been set.
					holder.getPb_sending().setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			holder.getRl_picture().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The final body captured at bind time gives each row's click its own message
					// URL.
					CommunityBigPicActivity.invoke(activity, body.getRemoteUrl());
				}
			});
			holder.getRl_picture().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Index 0 deletes the message by id from the database and from the list at the
					// bound position, then refreshes the adapter; other indexes do nothing.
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
