/*
 * Declares what one user's session offers: login state, listener registration for login, chat,
 * group and call events, sending messages, push-to-talk recording, stream playback and one-to-one
 * calls. Outcomes of login and sending arrive through the registered listeners rather than return
 * values, so a listener must be added before the request whose result it should hear.
 */
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.media.WhineMode;

import java.io.InputStream;

/**
 * 一个用户的会话：登录、消息、对讲录音、语音流播放和点对点通话。由 Taldelor.makeTaldelorAPIForUser 创建。
 */
public interface TaldelorAPI {
    public String getUsername();

    public boolean isOnline();

    /**
     * 登录，结果由 TaldelorLoginListener.onLogin 通知；登录后收到离线消息和之后的消息。
     */
    public void login(String password);

    public void logout();

    public void addLoginListener(TaldelorLoginListener listener);

    public void removeLoginListener(TaldelorLoginListener listener);

    public void addChatListener(TaldelorChatListener listener);

    public void removeChatListener(TaldelorChatListener listener);

    public void addGroupListener(TaldelorGroupListener listener);

    public void removeGroupListener(TaldelorGroupListener listener);

    public void addCallListener(TaldelorCallListener listener);

    public void removeCallListener(TaldelorCallListener listener);

    /**
     * 发送文字、图片或语音消息，结果由 TaldelorChatListener.onSendMessage 通知。
     */
    public void sendMessageToTarget(TaldelorMessage message);

    /**
     * 开始录音（最长 timeoutMs 毫秒），录音结束时 onStopTalkTo 带回语音消息。已在录音时返回 false。
     */
    public boolean startTalkTo(TaldelorTargetable target, WhineMode mode, boolean live, int timeoutMs);

    public void stopTalk();

    /**
     * Playback progress goes to the listener given here, not to the registered chat listeners.
     */
    public void startPlayStream(InputStream stream, TaldelorStreamPlayListener listener);

    public void stopPlayStream();

    public void callUser(TaldelorUser user, boolean video);

    /**
     * acceptCall and endCall name the other party of the call by user.
     */
    public void acceptCall(TaldelorUser user);

    public void endCall(TaldelorUser user);

    public void setLocalAudioEnabled(boolean enabled);
}
