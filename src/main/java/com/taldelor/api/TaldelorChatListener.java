/*
 * Carries the chat events of one session: received and sent messages, offline and history batches,
 * and push-to-talk start and stop. Callbacks with a code report the outcome of a request. The two
 * voice callbacks carry no code and report incoming voice between a sender and a receiver.
 */
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;

import java.util.List;

/**
 * 聊天回调，在事件线程（Android 上为主线程）调用。namespace 为 appkey，username 为会话的用户名，
 * code 为 0 表示成功。
 */
public interface TaldelorChatListener {
    public void onReceiveMessage(String namespace, String username, TaldelorMessage message);

    public void onSendMessage(String namespace, String username, TaldelorMessage message, int code);

    public void onGetOfflineMessage(String namespace, String username, List<TaldelorMessage> messages, int code);

    public void onGetHistoryMessages(String namespace, String username, TaldelorTargetable target,
            String currentMessageId, List<TaldelorMessage> messages, boolean hasMore, int code);

    public void onStartTalkTo(String namespace, String username, TaldelorTargetable to, WhineMode mode, boolean live);

    /**
     * Answers startTalkTo: voiceMessage holds the recording, duration its length, and code whether
     * it succeeded.
     */
    public void onStopTalkTo(String namespace, String username, TaldelorTargetable to, WhineMode mode, boolean live,
            TaldelorVoiceMessage voiceMessage, long duration, int code);

    public void onReceiveVoiceMessage(String namespace, String username, TaldelorTargetable sender, TaldelorTargetable receiver);

    public void onVoiceMessageEnd(String namespace, String username, TaldelorTargetable sender, TaldelorTargetable receiver);
}
