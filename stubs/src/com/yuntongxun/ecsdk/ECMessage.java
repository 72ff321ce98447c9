/*
 * Stand-in for the Yuntongxun ECSDK (IM + VoIP SDK, not available here).
 * ECMessage is a plain chat message: type, peer ids, body, user data, time, status, direction,
 * the SDK message id (msgId) and the app's local row id (id).
 */
package com.yuntongxun.ecsdk;

public class ECMessage {

	public enum Type {
		TXT, VOICE, IMAGE, VIDEO, FILE
	}

	public enum Direction {
		SEND, RECEIVE
	}

	public enum MessageStatus {
		SENDING, SUCCESS, FAILED, RECEIVE
	}

	private long id;
	private String msgId;
	private Type type;
	private String to;
	private String form;
	private ECMessageBody body;
	private String userData;
	private long msgTime;
	private MessageStatus msgStatus = MessageStatus.SENDING;
	private Direction direction = Direction.SEND;

	private ECMessage(Type type) {
		this.type = type;
	}

	/** A new outgoing message (direction SEND, status SENDING, time now). */
	public static ECMessage createECMessage(Type type) {
		ECMessage m = new ECMessage(type);
		m.msgTime = System.currentTimeMillis();
		return m;
	}

	/** The app's local row id. */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** The SDK's message id; set by ECChatManager.sendMessage when empty. */
	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** The sender's user id. */
	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public ECMessageBody getBody() {
		return body;
	}

	public void setBody(ECMessageBody body) {
		this.body = body;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	/** Milliseconds since the epoch. */
	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public MessageStatus getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(MessageStatus msgStatus) {
		this.msgStatus = msgStatus;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}
}
