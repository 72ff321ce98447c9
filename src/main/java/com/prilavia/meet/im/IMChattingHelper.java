package com.prilavia.meet.im;

import android.app.ActivityManager;
import android.util.Log;

import com.prilavia.meet.UUApp;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.im.sql.IMessageSqlManager;
import com.prilavia.meet.im.utils.ECNotificationManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.UserInfo;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends chat messages and receives them for the IM SDK. Every message sent or received is stored
 * through IMessageSqlManager, and the one registered OnMessageReportCallback is told of send
 * results (onMessageReport) and of new messages (onPushMessage). Received messages of a blocked
 * user are dropped; while the app is in the background a new message also shows notification 35.
 */
public class IMChattingHelper implements OnChatReceiveListener, ECChatManager.OnSendMessageListener {

	private static final String TAG = "IMChattingHelper";

	private static IMChattingHelper sInstance;

	private OnMessageReportCallback mOnMessageReportCallback;

	public interface OnMessageReportCallback {
		/** A sent message finished with this result (its state is already stored). */
		void onMessageReport(ECError error, ECMessage message);

		/** New messages were stored for the session of this peer id. */
		void onPushMessage(String sessionId, List<ECMessage> msgs);
	}

	public static synchronized IMChattingHelper getInstance() {
		if (sInstance == null) {
			sInstance = new IMChattingHelper();
		}
		return sInstance;
	}

	public static void setOnMessageReportCallback(OnMessageReportCallback callback) {
		getInstance().mOnMessageReportCallback = callback;
	}

	/**
	 * Sends the message and stores it (state SENDING); returns its local row id.
	 */
	public static long sendECMessage(ECMessage msg) {
		ECDevice.getECChatManager().sendMessage(msg, getInstance());
		if (msg.getForm() == null) {
			msg.setForm(String.valueOf(PreManager.instance(UUApp.instance).getUserId()));
		}
		long rowId = IMessageSqlManager.insertIMessage(msg);
		msg.setId(rowId);
		return rowId;
	}

	/**
	 * Sends a stored message again (same msgId); its stored state goes back to SENDING.
	 */
	public static void reSendECMessage(ECMessage msg) {
		ECDevice.getECChatManager().sendMessage(msg, getInstance());
		IMessageSqlManager.updateIMessageState(msg.getMsgId(), ECMessage.MessageStatus.SENDING, msg.getTo());
	}

	@Override
	public void onSendMessageComplete(ECError error, ECMessage message) {
		if (message == null) {
			return;
		}
		IMessageSqlManager.updateIMessageState(message.getMsgId(), message.getMsgStatus(), null);
		if (mOnMessageReportCallback != null) {
			mOnMessageReportCallback.onMessageReport(error, message);
		}
	}

	@Override
	public void onReceivedMessage(final ECMessage msg) {
		if (msg == null || msg.getForm() == null || BlacklistUtils.getInstance().isExist(msg.getForm())) {
			return;
		}
		// A voice or file body is fetched to a local file before the message is stored.
		if (msg.getType() != ECMessage.Type.TXT && msg.getBody() instanceof ECFileMessageBody) {
			ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
			if (body.getRemoteUrl() != null && (body.getLocalUrl() == null || !new File(body.getLocalUrl()).exists())) {
				body.setLocalUrl(new File(localDir(msg.getType()), localName(msg, body)).getAbsolutePath());
				ECDevice.getECChatManager().downloadMediaMessage(msg, new ECChatManager.OnDownloadMessageListener() {
					@Override
					public void onDownloadMessageComplete(ECError error, ECMessage message) {
						if (error.errorCode != ECError.SUCCESS) {
							Log.e(TAG, "download " + message.getMsgId() + " failed: " + error);
						}
						storeReceived(message);
					}
				});
				return;
			}
		}
		storeReceived(msg);
	}

	private void storeReceived(ECMessage msg) {
		msg.setId(IMessageSqlManager.insertIMessage(msg));
		if (mOnMessageReportCallback != null) {
			List<ECMessage> msgs = new ArrayList<ECMessage>();
			msgs.add(msg);
			mOnMessageReportCallback.onPushMessage(msg.getForm(), msgs);
		}
		ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(state);
		if (state.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			ECNotificationManager.getInstance().showMessageNotification(senderName(msg.getForm()), summary(msg));
		}
	}

	private static String senderName(String userId) {
		try {
			UserInfo info = DBAdapter.instance(UUApp.instance).getUserInfo(Long.parseLong(userId));
			if (info != null && info.nickname != null) {
				return info.nickname;
			}
		} catch (RuntimeException e) {
			// not a numeric id or no profile stored
		}
		return "新消息";
	}

	private static String summary(ECMessage msg) {
		if (msg.getBody() instanceof ECTextMessageBody) {
			return ((ECTextMessageBody) msg.getBody()).getMessage();
		}
		switch (msg.getType()) {
		case VOICE:
			return "[语音]";
		case IMAGE:
			return "[图片]";
		case VIDEO:
			return "[视频]";
		default:
			return "[文件]";
		}
	}

	private static File localDir(ECMessage.Type type) {
		File dir = null;
		if (IMFileAccessor.isExistExternalStore()) {
			dir = type == ECMessage.Type.VOICE ? IMFileAccessor.getVoicePathName()
					: type == ECMessage.Type.IMAGE ? IMFileAccessor.getImagePathName() : IMFileAccessor.getFilePathName();
		}
		return dir != null ? dir : UUApp.instance.getFilesDir();
	}

	private static String localName(ECMessage msg, ECFileMessageBody body) {
		String name = body.getFileName();
		if (name == null || name.length() == 0) {
			name = new File(body.getRemoteUrl()).getName();
		}
		return msg.getMsgId() + "_" + name;
	}

	/**
	 * Forgets the report callback and the instance (IM logout).
	 */
	public void destroy() {
		mOnMessageReportCallback = null;
		synchronized (IMChattingHelper.class) {
			sInstance = null;
		}
	}
}
