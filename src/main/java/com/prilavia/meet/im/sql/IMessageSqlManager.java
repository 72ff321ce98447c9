package com.prilavia.meet.im.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;

/**
 * 消息数据库管理. Messages belong to a session (sid = ConversationSqlManager's id); the session
 * peer is the receiver of a sent message and the sender of a received one.
 */
public class IMessageSqlManager extends AbstractSQLManager {

	/**
	 * Stores a sent or received message in its peer's session (created if needed) and returns
	 * the new row id. A received message counts as unread.
	 */
	public static long insertIMessage(ECMessage msg) {
		boolean send = msg.getDirection() == ECMessage.Direction.SEND;
		String peer = send ? msg.getTo() : msg.getForm();
		long sid = ConversationSqlManager.querySessionIdOrCreate(peer);
		ContentValues values = new ContentValues();
		values.put("msgid", msg.getMsgId());
		values.put("sid", sid);
		values.put("sender", msg.getForm());
		values.put("receiver", msg.getTo());
		values.put("msgType", msg.getType().name());
		values.put("direction", msg.getDirection().name());
		values.put("state", msg.getMsgStatus().name());
		values.put("userData", msg.getUserData());
		values.put("serverTime", msg.getMsgTime());
		values.put("isRead", send ? 1 : 0);
		ECMessageBody body = msg.getBody();
		if (body instanceof ECTextMessageBody) {
			values.put("text", ((ECTextMessageBody) body).getMessage());
		} else if (body instanceof ECFileMessageBody) {
			ECFileMessageBody file = (ECFileMessageBody) body;
			values.put("localPath", file.getLocalUrl());
			values.put("remoteUrl", file.getRemoteUrl());
			values.put("fileName", file.getFileName());
			values.put("fileExt", file.getFileExt());
			if (body instanceof ECVoiceMessageBody) {
				values.put("duration", ((ECVoiceMessageBody) body).getDuration());
			}
		}
		long rowId = sqliteDB().insert(TABLES_NAME_IM_MESSAGE, null, values);
		ConversationSqlManager.updateSessionForNewMessage(sid, msg.getMsgTime(), !send);
		return rowId;
	}

	/**
	 * Sets the send state of the message with this msgId, and its receiver when one is given
	 * (a resend may go to another peer id).
	 */
	public static void updateIMessageState(String msgId, ECMessage.MessageStatus status, String receiver) {
		if (msgId == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("state", status.name());
		if (receiver != null) {
			values.put("receiver", receiver);
		}
		sqliteDB().update(TABLES_NAME_IM_MESSAGE, values, "msgid = ?", new String[] {msgId});
	}

	/**
	 * Deletes the message with this msgId.
	 */
	public static void delMessage(String msgId) {
		if (msgId == null) {
			return;
		}
		sqliteDB().delete(TABLES_NAME_IM_MESSAGE, "msgid = ?", new String[] {msgId});
	}

	/**
	 * Number of messages in the session.
	 */
	public static long getTotalCount(long sessionId) {
		return DatabaseUtils.queryNumEntries(sqliteDB(), TABLES_NAME_IM_MESSAGE, "sid = ?",
				new String[] {String.valueOf(sessionId)});
	}

	/**
	 * Number of messages in the session.
	 */
	public static int qureyIMCountForSession(long sessionId) {
		return (int) getTotalCount(sessionId);
	}

	/**
	 * A window of the session's messages, oldest first: of the newest offset messages, the
	 * oldest limit ones. (18, 18) is the newest 18; with 18 loaded, (18, 36) is the 18 before
	 * them. Empty when limit or offset is not positive.
	 */
	public static ArrayList<ECMessage> queryIMessageCursor(long sessionId, int limit, int offset) {
		ArrayList<ECMessage> messages = new ArrayList<ECMessage>();
		if (limit <= 0 || offset <= 0) {
			return messages;
		}
		Cursor cursor = sqliteDB().rawQuery("SELECT * FROM (SELECT * FROM " + TABLES_NAME_IM_MESSAGE
				+ " WHERE sid = ? ORDER BY serverTime DESC, id DESC LIMIT ?) ORDER BY serverTime ASC, id ASC LIMIT ?",
				new String[] {String.valueOf(sessionId), String.valueOf(offset), String.valueOf(limit)});
		try {
			while (cursor.moveToNext()) {
				messages.add(toMessage(cursor));
			}
		} finally {
			cursor.close();
		}
		return messages;
	}

	private static ECMessage toMessage(Cursor c) {
		ECMessage.Type type = ECMessage.Type.valueOf(c.getString(c.getColumnIndexOrThrow("msgType")));
		ECMessage msg = ECMessage.createECMessage(type);
		msg.setId(c.getLong(c.getColumnIndexOrThrow("id")));
		msg.setMsgId(c.getString(c.getColumnIndexOrThrow("msgid")));
		msg.setForm(c.getString(c.getColumnIndexOrThrow("sender")));
		msg.setTo(c.getString(c.getColumnIndexOrThrow("receiver")));
		msg.setDirection(ECMessage.Direction.valueOf(c.getString(c.getColumnIndexOrThrow("direction"))));
		msg.setMsgStatus(ECMessage.MessageStatus.valueOf(c.getString(c.getColumnIndexOrThrow("state"))));
		msg.setUserData(c.getString(c.getColumnIndexOrThrow("userData")));
		msg.setMsgTime(c.getLong(c.getColumnIndexOrThrow("serverTime")));
		if (type == ECMessage.Type.TXT) {
			msg.setBody(new ECTextMessageBody(c.getString(c.getColumnIndexOrThrow("text"))));
			return msg;
		}
		String localPath = c.getString(c.getColumnIndexOrThrow("localPath"));
		ECFileMessageBody body;
		if (type == ECMessage.Type.VOICE) {
			body = new ECVoiceMessageBody(localPath == null ? null : new File(localPath),
					c.getInt(c.getColumnIndexOrThrow("duration")));
		} else if (type == ECMessage.Type.IMAGE) {
			body = new ECImageMessageBody();
		} else {
			body = new ECFileMessageBody();
		}
		body.setLocalUrl(localPath);
		body.setRemoteUrl(c.getString(c.getColumnIndexOrThrow("remoteUrl")));
		body.setFileName(c.getString(c.getColumnIndexOrThrow("fileName")));
		body.setFileExt(c.getString(c.getColumnIndexOrThrow("fileExt")));
		msg.setBody(body);
		return msg;
	}

	public static void reset() {
		closeDB();
	}
}
