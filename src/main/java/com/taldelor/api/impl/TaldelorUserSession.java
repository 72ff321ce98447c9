/*
 * Runs one user's chat session over an HTTP queue. login queues, as a single task, the login call,
 * an initial poll whose messages become the offline batch, and registration with the shared
 * PeerConnectionClient, then starts a thread that polls while online is true and token is
 * unchanged. Each polled batch goes through dispatch, which hands chat and group events to
 * listeners on eventHandler and signalling to netHandler. Sends and logout go through the same
 * queue, and form stamps each request with the current token. Push-to-talk state is guarded by the
 * session lock and ended by stopTalk or by a delayed timeout.
 */
package com.taldelor.api.impl;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorCallListener;
import com.taldelor.api.TaldelorChatListener;
import com.taldelor.api.TaldelorGroupListener;
import com.taldelor.api.TaldelorLoginListener;
import com.taldelor.api.TaldelorStreamPlayListener;
import com.taldelor.api.absl.AbsBundle;
import com.taldelor.api.absl.AbsContext;
import com.taldelor.api.absl.AbsHandler;
import com.taldelor.api.absl.AbsHttpQueue;
import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorImageMessage;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;
import com.taldelor.api.media.MediaEngine;
import com.taldelor.api.utils.Log;
import com.taldelor.api.utils.TimeUtil;
import com.taldelor.libp2p.PeerConnectionClient;
import com.taldelor.libp2p.im.IP2PMessageSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个用户的会话。登录后轮询聊天服务器（/taldelor/poll），把收到的消息、群组事件交给事件线程上的监听器，
 * 把点对点信令经网络线程交给通话模块 PeerConnectionClient；发出的消息和信令在 HTTP 队列上按顺序发送。
 */
public class TaldelorUserSession implements TaldelorAPI, IP2PMessageSender {
    /** 轮询间隔，毫秒 */
    static final long POLL_MILLIS = 200;
    /** 被另一处登录顶下线 */
    public static final int CODE_LOGIN_ELSEWHERE = 303;
    /** 录音到达时限 */
    public static final int CODE_TALK_TIMEOUT = 504;
    /** 网络错误 */
    public static final int CODE_NETWORK = -1;

    /**
     * Instance of the shared client that has already had init called; it is compared under the
     * class lock, so later sessions built on the same instance skip init.
     */
    private static PeerConnectionClient initializedP2p;

    /**
     * 通话监听器，CallEventListener 持锁遍历
     */
    final Collection<TaldelorCallListener> callListeners = new ArrayList<TaldelorCallListener>();
    /**
     * Copy-on-write lists let the event thread iterate while other threads add or remove
     * listeners, with no locking and no ConcurrentModificationException.
     */
    private final List<TaldelorLoginListener> loginListeners = new CopyOnWriteArrayList<TaldelorLoginListener>();
    private final List<TaldelorChatListener> chatListeners = new CopyOnWriteArrayList<TaldelorChatListener>();
    private final List<TaldelorGroupListener> groupListeners = new CopyOnWriteArrayList<TaldelorGroupListener>();

    private final AbsContext appContext;
    private final String appKey;
    private final String username;
    private final AbsBundle config;
    private final AbsHandler eventHandler;
    private final AbsHttpQueue httpQueue;
    private final AbsHandler netHandler;
    private final PeerConnectionClient p2p;

    /**
     * Written by the queue thread in login and cleared by logout or dropped. It is volatile so
     * each poll loop sees the change and stops once it no longer matches the loop's captured
     * token.
     */
    private volatile String token;
    /**
     * Set only after a successful login; the poll loop tests it every round.
     */
    private volatile boolean online;

    /**
     * Read and written only inside synchronized (this) in startTalkTo and finishTalk; talkTarget
     * and talkTimeout go back to null when a talk ends.
     */
    private TaldelorTargetable talkTarget;
    private boolean talkLive;
    private WhineMode talkMode;
    private Runnable talkTimeout;

    public TaldelorUserSession(AbsContext appContext, String appKey, String username, AbsBundle config,
            AbsHandler eventHandler, AbsHttpQueue httpQueue, AbsHandler netHandler) {
        this.appContext = appContext;
        this.appKey = appKey;
        this.username = username;
        this.config = config;
        this.eventHandler = eventHandler;
        this.httpQueue = httpQueue;
        this.netHandler = netHandler;
        p2p = PeerConnectionClient.getInstance();
        // The class lock keeps two sessions built at once from both calling init; a null
        // appContext passes a null Context.
        synchronized (TaldelorUserSession.class) {
            if (initializedP2p != p2p) {
                p2p.init(appContext == null ? null : appContext.getContext());
                initializedP2p = p2p;
            }
        }
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void login(final String password) {
        // The whole login runs as one queued task, so sends or a logout queued after it run only
        // once it has finished.
        httpQueue.submit(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                List<TaldelorMessage> offline = new ArrayList<TaldelorMessage>();
                try {
                    // On a first login no token is held, so form adds none to the login request.
                    String t = httpQueue.call("/taldelor/login", form("appkey", appKey, "username", username, "password", password))
                            .getJSONObject("result").getString("token");
                    // Stored before the first poll so that form includes it in the poll request.
                    token = t;
                    // 第一次取到的消息是离线期间收到的
                    dispatch(httpQueue.call("/taldelor/poll", form()).getJSONArray("result"), offline);
                    // Reached only when both calls succeed, so on any failure online stays false
                    // and no poll thread starts.
                    online = true;
                    // Signalling goes through this session, and call events go to
                    // CallEventListener, only after login has succeeded.
                    p2p.setP2PMsgSender(TaldelorUserSession.this);
                    p2p.setListener(new CallEventListener(TaldelorUserSession.this));
                } catch (AbsHttpQueue.Failure f) {
                    // Non-zero server failure code; I/O or JSON errors become CODE_NETWORK, and 0
                    // means success.
                    code = f.code;
                } catch (IOException | JSONException e) {
                    Log.e("login failed", e);
                    code = CODE_NETWORK;
                }
                final int result = code;
                final List<TaldelorMessage> messages = offline;
                // Listeners get onLogin first, then the offline batch only if it is non-empty,
                // both in one task on the event thread so that order holds.
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (TaldelorLoginListener listener : loginListeners) {
                            listener.onLogin(appKey, username, result);
                        }
                        if (!messages.isEmpty()) {
                            for (TaldelorChatListener listener : chatListeners) {
                                listener.onGetOfflineMessage(appKey, username, messages, 0);
                            }
                        }
                    }
                });
                // The poll thread captures this login's token; a later login or logout replaces or
                // clears it, and the thread ends.
                if (result == 0) poll(token);
            }
        });
    }

    // 轮询线程：只在这次登录的 token 仍有效时继续
    private void poll(final String t) {
        // Example: login A gets token "a", then logout and login B gets "b". A's thread sees t
        // differ from token and exits, and a Failure it hits meanwhile is not reported as a drop
        // of B.
        Thread thread = new Thread("taldelor-poll-" + username) {
            @Override
            public void run() {
                while (online && t.equals(token)) {
                    try {
                        // Sleeps before each call so requests are spaced at least POLL_MILLIS
                        // apart. I/O or JSON errors are logged and the loop retries, while a
                        // server Failure or an interrupt ends the thread.
                        Thread.sleep(POLL_MILLIS);
                        dispatch(httpQueue.call("/taldelor/poll", form()).getJSONArray("result"), null);
                    } catch (AbsHttpQueue.Failure f) {
                        if (t.equals(token)) dropped(f.code);
                        return;
                    } catch (IOException | JSONException e) {
                        Log.e("poll failed", e);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // Daemon, so a running poll loop does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    // 服务器不再认这次登录
    private void dropped(final int code) {
        // Clearing both stops the poll loop and makes later forms carry no token; listeners get
        // onLogout with the server's failure code.
        online = false;
        token = null;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TaldelorLoginListener listener : loginListeners) {
                    listener.onLogout(appKey, username, code);
                }
            }
        });
    }

    @Override
    public void logout() {
        // Built before token is cleared so the logout request still carries the current token.
        final Map<String, String> form = form();
        // Cleared at once, not after the request, so the poll loop stops at its next check.
        online = false;
        token = null;
        httpQueue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    httpQueue.call("/taldelor/logout", form);
                } catch (AbsHttpQueue.Failure | IOException | JSONException e) {
                    // 服务器那边的登录也会被之后的登录取代
                }
                // onLogout is reported with 0 even when the request failed.
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (TaldelorLoginListener listener : loginListeners) {
                            listener.onLogout(appKey, username, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * 把一次轮询取到的事件分发出去；offline 不为 null 时消息放进 offline 而不是逐条通知
     */
    private void dispatch(JSONArray events, List<TaldelorMessage> offline) throws JSONException {
        // Unknown kinds are skipped. A malformed event throws JSONException and ends the batch,
        // but events before it were already posted.
        for (int i = 0; i < events.length(); i++) {
            final JSONObject e = events.getJSONObject(i);
            String kind = e.getString("kind");
            if ("msg".equals(kind)) {
                final TaldelorMessage message = toMessage(e);
                // During login the messages are only collected, so they reach listeners as one
                // offline batch after onLogin.
                if (offline != null) {
                    offline.add(message);
                    continue;
                }
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (TaldelorChatListener listener : chatListeners) {
                            listener.onReceiveMessage(appKey, username, message);
                        }
                    }
                });
            } else if ("p2p".equals(kind)) {
                final String from = e.getString("from");
                final int type = e.getInt("type");
                // body is null when the event has none.
                final String body = e.optString("body", null);
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        p2p.onMessage(from, type, body);
                    }
                };
                // With no network handler the signalling is delivered at once on the polling or
                // queue thread.
                if (netHandler != null) netHandler.post(deliver);
                else deliver.run();
            } else if ("group".equals(kind)) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON is read later on the event thread, inside onGroupEvent.
                        onGroupEvent(e);
                    }
                });
            }
        }
    }

    private void onGroupEvent(JSONObject e) {
        // Missing fields give an empty groupId or a null actor or user. Unknown event names call
        // no listener, and modify always reports 0.
        String event = e.optString("event");
        TaldelorGroup group = new TaldelorGroup(e.optString("groupId"));
        TaldelorUser actor = e.has("actor") ? new TaldelorUser(e.optString("actor")) : null;
        TaldelorUser user = e.has("user") ? new TaldelorUser(e.optString("user")) : null;
        for (TaldelorGroupListener listener : groupListeners) {
            if ("join".equals(event)) listener.onUserJoinGroup(appKey, username, group, user);
            else if ("leave".equals(event)) listener.onUserLeaveGroup(appKey, username, group, user);
            else if ("kick".equals(event)) listener.onUserKickedFromGroupByUser(appKey, username, group, actor, user);
            else if ("modify".equals(event)) listener.onModifyGroup(appKey, username, group, 0);
            else if ("dismiss".equals(event)) listener.onGroupDismissedByUser(appKey, username, group, actor);
        }
    }

    private TaldelorMessage toMessage(JSONObject e) throws JSONException {
        String to = e.getString("to");
        // Any toType other than "group", including none, makes a user target.
        TaldelorTargetable target = "group".equals(e.optString("toType")) ? new TaldelorGroup(to) : new TaldelorUser(to);
        TaldelorUser sender = new TaldelorUser(e.getString("from"));
        String type = e.getString("type");
        String id = e.getString("msgId");
        // msgTime is divided by 1000 with truncation, e.g. 5999 gives 5.
        long time = e.getLong("msgTime") / 1000;
        TaldelorMessage message;
        // Types other than image and voice, unknown ones included, become text messages; a missing
        // data field decodes to an empty array.
        if ("image".equals(type)) {
            TaldelorImageMessage image = new TaldelorImageMessage(id, time, target, sender);
            image.setImageData(Base64.getDecoder().decode(e.optString("data")));
            message = image;
        } else if ("voice".equals(type)) {
            TaldelorVoiceMessage voice = new TaldelorVoiceMessage(id, time, target, sender);
            voice.setVoiceData(Base64.getDecoder().decode(e.optString("data")));
            voice.setDuration(e.optLong("duration"));
            message = voice;
        } else {
            TaldelorTextMessage text = new TaldelorTextMessage(id, time, target, sender);
            text.setText(e.optString("text"));
            message = text;
        }
        message.setRecordID(e.getString("recordId"));
        return message;
    }

    @Override
    public void sendMessageToTarget(final TaldelorMessage message) {
        // The form, and so the token, is taken on the calling thread when the send is requested,
        // not when the queue runs it.
        final Map<String, String> form = form("msgId", message.getMessageID());
        TaldelorTargetable target = message.getTarget();
        // Targets of other types add no "to" or "toType", and messages of other classes add no
        // "type".
        if (target instanceof TaldelorGroup) {
            form.put("to", ((TaldelorGroup) target).getGroupId());
            form.put("toType", "group");
        } else if (target instanceof TaldelorUser) {
            form.put("to", ((TaldelorUser) target).getUsername());
            form.put("toType", "user");
        }
        if (message instanceof TaldelorImageMessage) {
            form.put("type", "image");
            form.put("data", encode(((TaldelorImageMessage) message).getImageData()));
        } else if (message instanceof TaldelorVoiceMessage) {
            form.put("type", "voice");
            form.put("data", encode(((TaldelorVoiceMessage) message).getVoiceData()));
            form.put("duration", String.valueOf(((TaldelorVoiceMessage) message).getDuration()));
        } else if (message instanceof TaldelorTextMessage) {
            form.put("type", "text");
            form.put("text", ((TaldelorTextMessage) message).getText());
        }
        httpQueue.submit(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                try {
                    JSONObject sent = httpQueue.call("/taldelor/send", form).getJSONObject("result");
                    // On success the server's record id and time are written into the caller's
                    // message before onSendMessage, so listeners see them. On failure they stay
                    // unchanged and the code is non-zero.
                    message.setRecordID(sent.getString("recordId"));
                    message.setCreateTime(sent.getLong("msgTime") / 1000);
                } catch (AbsHttpQueue.Failure f) {
                    code = f.code;
                } catch (IOException | JSONException e) {
                    code = CODE_NETWORK;
                }
                final int result = code;
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (TaldelorChatListener listener : chatListeners) {
                            listener.onSendMessage(appKey, username, message, result);
                        }
                    }
                });
            }
        });
    }

    private static String encode(byte[] data) {
        // A null array is sent as an empty string.
        return data == null ? "" : Base64.getEncoder().encodeToString(data);
    }

    // 点对点信令：发给对方，结果（0 为送到）交回通话模块
    @Override
    public void sendMessage(final String id, final int type, final String msg) {
        // The result goes to p2p.onSendResp on the queue thread, not the event thread. It is a
        // server failure code, or CODE_NETWORK, when the message was not delivered.
        final Map<String, String> form = form("to", id, "type", String.valueOf(type), "body", msg);
        httpQueue.submit(new Runnable() {
            @Override
            public void run() {
                int resp = 0;
                try {
                    httpQueue.call("/taldelor/p2p", form);
                } catch (AbsHttpQueue.Failure f) {
                    resp = f.code;
                } catch (IOException | JSONException e) {
                    resp = CODE_NETWORK;
                }
                p2p.onSendResp(resp, id);
            }
        });
    }

    @Override
    public boolean startTalkTo(final TaldelorTargetable target, final WhineMode mode, final boolean live, int timeoutMs) {
        // Fails with no side effects when MediaEngine has not been started or is already
        // recording.
        if (!MediaEngine.getInstance().startRecord()) {
            return false;
        }
        synchronized (this) {
            talkTarget = target;
            talkLive = live;
            talkMode = mode;
            // If stopTalk does not come within timeoutMs, this ends the talk with
            // CODE_TALK_TIMEOUT on the event thread.
            talkTimeout = new Runnable() {
                @Override
                public void run() {
                    finishTalk(CODE_TALK_TIMEOUT);
                }
            };
            eventHandler.postDelayed(talkTimeout, timeoutMs);
        }
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TaldelorChatListener listener : chatListeners) {
                    listener.onStartTalkTo(appKey, username, target, mode, live);
                }
            }
        });
        return true;
    }

    @Override
    public void stopTalk() {
        finishTalk(0);
    }

    // 结束录音，把录下的语音消息交给 onStopTalkTo
    private void finishTalk(final int code) {
        final TaldelorTargetable target;
        final boolean live;
        final WhineMode mode;
        final long duration;
        synchronized (this) {
            // stopRecord returns -1 when nothing is recording, so a second finish, such as
            // stopTalk after the timeout already fired, returns here and reports nothing.
            duration = MediaEngine.getInstance().stopRecord();
            if (duration < 0) return;
            // Cancels this talk's pending timeout so it cannot end a later talk.
            eventHandler.removeCallbacks(talkTimeout);
            target = talkTarget;
            live = talkLive;
            mode = talkMode;
            talkTarget = null;
            talkTimeout = null;
        }
        // Each finished talk yields a new voice message from this user with a random id. Its audio
        // is silence sized to the recorded length, e.g. 1050 ms gives 52 frames.
        final TaldelorVoiceMessage voice = new TaldelorVoiceMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target, new TaldelorUser(username));
        voice.setVoiceData(MediaEngine.silence(duration));
        voice.setDuration(duration);
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TaldelorChatListener listener : chatListeners) {
                    listener.onStopTalkTo(appKey, username, target, mode, live, voice, duration, code);
                }
            }
        });
    }

    @Override
    public void startPlayStream(InputStream stream, TaldelorStreamPlayListener listener) {
        // Playback callbacks run on the event thread.
        MediaEngine.getInstance().play(stream, listener, eventHandler);
    }

    @Override
    public void stopPlayStream() {
        MediaEngine.getInstance().stopPlay(eventHandler);
    }

    @Override
    public void callUser(TaldelorUser user, boolean video) {
        p2p.call(user.getUsername(), video);
    }

    @Override
    public void acceptCall(TaldelorUser user) {
        p2p.acceptCall(user.getUsername());
    }

    @Override
    public void endCall(TaldelorUser user) {
        p2p.endCall(user.getUsername());
    }

    @Override
    public void setLocalAudioEnabled(boolean enabled) {
        p2p.setLocalAudioEnabled(enabled);
    }

    @Override
    public void addLoginListener(TaldelorLoginListener listener) {
        // A listener already present is not added twice.
        if (!loginListeners.contains(listener)) loginListeners.add(listener);
    }

    @Override
    public void removeLoginListener(TaldelorLoginListener listener) {
        loginListeners.remove(listener);
    }

    @Override
    public void addChatListener(TaldelorChatListener listener) {
        if (!chatListeners.contains(listener)) chatListeners.add(listener);
    }

    @Override
    public void removeChatListener(TaldelorChatListener listener) {
        chatListeners.remove(listener);
    }

    @Override
    public void addGroupListener(TaldelorGroupListener listener) {
        if (!groupListeners.contains(listener)) groupListeners.add(listener);
    }

    @Override
    public void removeGroupListener(TaldelorGroupListener listener) {
        groupListeners.remove(listener);
    }

    @Override
    public void addCallListener(TaldelorCallListener listener) {
        // A plain ArrayList, so every access locks on the collection itself.
        synchronized (callListeners) {
            if (!callListeners.contains(listener)) callListeners.add(listener);
        }
    }

    @Override
    public void removeCallListener(TaldelorCallListener listener) {
        synchronized (callListeners) {
            callListeners.remove(listener);
        }
    }

    // 这次登录的表单：token，再加成对的名字和值
    private Map<String, String> form(String... pairs) {
        // LinkedHashMap keeps the token first and the pairs in order. An odd trailing name is
        // dropped, e.g. form("a", "1", "b") gives the token, then a=1.
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (token != null) form.put("token", token);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }
}
