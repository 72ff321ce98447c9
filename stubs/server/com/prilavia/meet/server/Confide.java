/*
 * Registers listener, price rule, chat bookkeeping, order and IM relay routes on the shared
 * BackendServer, keeping all of their state in this object's in-memory lists and maps. The
 * listener search checks each saved card against the account it names in server.accounts, filters
 * by sex, counselor flag and tag, then returns one page of the matches. The paid-chat and
 * red-packet routes read the orders that server.orders holds. The IM relay ties a login token to a
 * user, moves the older token to a replaced list so that later use of it fails with
 * LOGIN_ELSEWHERE, and queues each sent message or call event in the receiver's inbox until one
 * poll removes them all.
 */
package com.prilavia.meet.server;

import com.google.gson.Gson;
import com.prilavia.meet.server.BackendServer.Call;
import com.prilavia.meet.server.BackendServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Confide, chat and voice call: listeners, bought time, chat bookkeeping and the IM relay.
 * Listener cards are saved by /confide/set and listed while the user's listener switch is on; tags
 * and price rules hold only what is put in them. The IM relay stands in for the IM service: a
 * client logs in for a connection token, sends messages and call signals to another user, and polls
 * its inbox for what was sent to it.
 */
public class Confide {
    /** A listener's card as /confide/set saved it; priceId is the chosen rule. */
    public static class Listener {
        public long userId;
        public String status, img, voice, priceId;
        public List<String> tag = new ArrayList<>();
    }

    /** A price standard (/confide/rule) and the three time packages it sells (/confide/buytime). */
    public static class Rule {
        public String id, rule_key, rule_value;
        transient List<Map<String, String>> prodcts = new ArrayList<>();

        public Rule(String id, String ruleKey, String ruleValue) {
            this.id = id;
            rule_key = ruleKey;
            rule_value = ruleValue;
        }

        /** Adds a package: minutes, price in yuan (密聊币), and its label. */
        public Rule prodct(String timelen, String mrmb, String timeintro) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("timelen", timelen);
            p.put("mrmb", mrmb);
            p.put("timeintro", timeintro);
            prodcts.add(p);
            return this;
        }
    }

    /** What a relayed message carries besides sender, receiver and time. */
    static final String[] MSG_FIELDS = {"msgId", "type", "text", "userData", "duration", "fileName", "fileExt"};
    public static final int LOGIN_ELSEWHERE = 175004, CALLEE_OFFLINE = 175404;
    /** How long a paid chat lasts from its payment. */
    public static final long PAID_CHAT_LENGTH = 30 * 60 * 1000;

    private final BackendServer server;
    private final Gson gson = new Gson();
    public final List<Map<String, String>> tags = new ArrayList<>();
    public final List<Rule> rules = new ArrayList<>();
    public final Map<Long, Listener> listeners = new LinkedHashMap<>();
    /** Bookkeeping the chat screen sends: reports, text mirrors, conversations, first paid messages, SMS, ratings. */
    public final List<long[]> reports = new ArrayList<>(), conversations = new ArrayList<>(), paidChats = new ArrayList<>(), sms = new ArrayList<>();
    public final List<String[]> noteMsgs = new ArrayList<>(), stars = new ArrayList<>();
    /** IM relay: token to user, user to current token, tokens replaced by a later login, undelivered events ("msg" or "call"). */
    private final Map<String, Long> connections = new HashMap<>();
    private final Map<Long, String> online = new HashMap<>();
    private final List<String> replaced = new ArrayList<>();
    private final Map<Long, List<Map<String, Object>>> inbox = new HashMap<>();

    Confide(BackendServer server) {
        this.server = server;
    }

    void routes() {
        // Confide: listener cards, tags, price rules, bought time.
        server.route("/confide", c -> {
            List<String> wanted = c.get("tag") == null ? new ArrayList<>() : Arrays.asList(gson.fromJson(c.get("tag"), String[].class));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Listener l : listeners.values()) {
                Accounts.User u = server.accounts.users.get(l.userId);
                boolean counselor = u.isSystem == 2;
                if ("1".equals(u.listener) && ("1".equals(c.get("Sex")) ? "1".equals(u.gender) : !"2".equals(c.get("Sex")) || "0".equals(u.gender))
                        && ("1".equals(c.get("ConfideType")) ? !counselor : !"2".equals(c.get("ConfideType")) || counselor)
                        && (wanted.isEmpty() || l.tag.stream().anyMatch(wanted::contains))) {
                    found.add(card(l, u));
                }
            }
            int limit = (int) parse(c.get("limit"), 10), from = (int) (parse(c.get("page"), 1) - 1) * limit;
            return found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size()));
        });
        server.route("/confide/confidetag", c -> tags);
        server.route("/confide/rule", c -> rules);
        server.route("/confide/set", c -> {
            long me = c.user().userId;
            Listener l = listeners.computeIfAbsent(me, id -> new Listener());
            l.userId = me;
            l.status = c.get("status") != null ? c.get("status") : l.status;
            l.tag = c.get("tag") != null ? new ArrayList<>(Arrays.asList(gson.fromJson(c.get("tag"), String[].class))) : l.tag;
            l.priceId = c.get("id") != null ? c.get("id") : l.priceId;
            l.img = c.files.containsKey("img_path") ? server.store(c.files.get("img_path"), "jpg") : l.img;
            l.voice = c.files.containsKey("voice_path") ? server.store(c.files.get("voice_path"), "amr") : l.voice;
            return null;
        });
        server.route("/confide/findone", c -> {
            Listener l = listeners.get(c.user().userId);
            if (l == null) {
                return null;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userId", String.valueOf(l.userId));
            info.put("price", rule(l.priceId));
            info.put("tag", l.tag);
            info.put("img", l.img);
            info.put("voice", l.voice);
            return info;
        });
        server.route("/confide/buytime", c -> {
            Listener l = listeners.get(parse(c.require("userId"), 0));
            Rule rule = l == null ? null : rule(l.priceId);
            if (rule == null || rule.prodcts.size() < 3) {
                throw new Reply(BackendServer.FAILED, "Ta还没有设置收费标准");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("prodcts", rule.prodcts);
            info.put("alertmsg", "收费标准：" + rule.rule_value);
            return info;
        });
        server.route("/confide/reportuser", c -> record(reports, c.user().userId, target(c, "userId")));

        // Chat bookkeeping (profiles and the blacklist are the Me area's).
        server.route("/note/msg", c -> {
            noteMsgs.add(new String[] {String.valueOf(c.user().userId), String.valueOf(target(c, "myuserId")), c.get("content")});
            return null;
        });
        server.route("/note/useranswer", c -> {
            long me = c.user().userId, other = target(c, "imuserId");
            return conversations.stream().anyMatch(p -> p[0] == me && p[1] == other) ? null : record(conversations, me, other);
        });

        // Orders the chat reads and marks (the orders area keeps them and serves their detail).
        server.route("/orders/sendmsg", c -> record(paidChats, c.user().userId, target(c, "receiveUserId")));
        server.route("/orders/sendsms", c -> record(sms, c.user().userId, target(c, "receiveUserId")));
        server.route("/orders/commstar", c -> {
            stars.add(new String[] {String.valueOf(c.user().userId), String.valueOf(target(c, "receiveUserId")), c.require("intStar")});
            return null;
        });
        // A paid chat: whether the caller paid the other a payment order, its seconds left, and whether it is still to be rated.
        server.route("/orders/remaintime", c -> {
            long me = c.user().userId, other = target(c, "receiveUserId");
            long paidAt = server.orders.orders.values().stream()
                    .filter(o -> o.ordertype == Orders.Order.PAYMENT && o.paid && o.payerId == me && o.receiverId == other)
                    .mapToLong(o -> o.paidAt).max().orElse(-1);
            boolean rated = stars.stream().anyMatch(s -> s[0].equals(String.valueOf(me)) && s[1].equals(String.valueOf(other)));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("isplay", paidAt < 0 ? 0 : 1);
            info.put("residual_time", paidAt < 0 ? 0 : Math.max(0, (paidAt + PAID_CHAT_LENGTH - System.currentTimeMillis()) / 1000));
            info.put("estimate", rated ? 0 : 1);
            return info;
        });
        server.route("/orders/gettime", c -> {
            long me = c.user().userId;
            Orders.Order o = server.orders.order(c.require("orderId"), me);
            Map<String, Object> info = server.orders.detail(o, me);
            // 1 taken now, 2 still waiting (the payer looks), 3 timed out, 4 already taken.
            info.put("type", o.status == 1 ? 4 : o.status == 3 ? 3 : o.receiverId == me ? 1 : 2);
            info.put("msg", o.status == 1 ? "红包已被领取" : o.receiverId == me ? "红包已领取" : "等待对方领取");
            if (o.receiverId == me && o.status == 2) {
                server.orders.receive(o);
                info.put("receiveTime", o.receiveTime);
            }
            return info;
        });
        server.route("/orders/getRedbagByhistory", c -> {
            long me = c.user().userId;
            List<Map<String, Object>> found = new ArrayList<>();
            for (Orders.Order o : server.orders.orders.values()) {
                if (o.ordertype == Orders.Order.RED_PACKET && o.receiverId == me && o.status == 1) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("id", o.orderCode);
                    r.put("orderPrice", o.orderPrice);
                    r.put("receive_time", o.receiveTime);
                    r.put("mrmb", o.orderPrice);
                    r.put("userId", String.valueOf(o.payerId));
                    r.put("nickname", server.accounts.users.get(o.payerId).nickname);
                    found.add(0, r);
                }
            }
            int limit = (int) parse(c.get("limit"), 20), from = (int) (parse(c.get("page"), 1) - 1) * limit;
            return found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size()));
        });

        // IM relay.
        server.route("/im/login", c -> {
            long userId = parse(c.require("userid"), 0);
            if (!server.accounts.users.containsKey(userId)) {
                throw new Reply(BackendServer.FAILED, "帐号不存在");
            }
            String old = online.get(userId), token = UUID.randomUUID().toString();
            if (old != null) {
                connections.remove(old);
                replaced.add(old);
            }
            connections.put(token, userId);
            online.put(userId, token);
            return Map.of("token", token);
        });
        server.route("/im/logout", c -> {
            Long userId = connections.remove(c.get("token"));
            online.remove(userId, c.get("token"));
            return null;
        });
        server.route("/im/poll", c -> {
            List<Map<String, Object>> events = inbox.remove(connection(c));
            return events == null ? new ArrayList<>() : events;
        });
        server.route("/im/send", c -> {
            Map<String, Object> m = event(c, "msg");
            for (String f : MSG_FIELDS) {
                m.put(f, c.get(f));
            }
            if (c.files.containsKey("file")) {
                String name = c.get("fileName") == null ? "file" : c.get("fileName");
                m.put("remoteUrl", server.store(c.files.get("file"), name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "dat"));
            }
            return deliver(m);
        });
        server.route("/im/call", c -> {
            Map<String, Object> m = event(c, "call");
            m.put("callId", c.require("callId"));
            m.put("state", c.require("state"));
            if ("invite".equals(m.get("state")) && !online.containsKey(target(c, "to"))) {
                throw new Reply(CALLEE_OFFLINE, "对方不在线");
            }
            return deliver(m);
        });
        server.route("/im/state", c -> {
            connection(c);
            return Map.of("online", online.containsKey(target(c, "userid")));
        });
    }

    /** Puts the user straight in as a listener with a saved card (tests play listeners this way). */
    public Listener addListener(Accounts.User user, String priceId, String... tag) {
        user.listener = "1";
        Listener l = new Listener();
        l.userId = user.userId;
        l.status = "1";
        l.priceId = priceId;
        l.tag = new ArrayList<>(Arrays.asList(tag));
        listeners.put(user.userId, l);
        return l;
    }

    /** Takes the IM connection away from the user, as an IM server restart would. */
    public void dropConnection(long userId) {
        connections.remove(online.remove(userId));
    }

    private Map<String, Object> card(Listener l, Accounts.User u) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("confideId", String.valueOf(l.userId));
        card.put("userId", String.valueOf(u.userId));
        card.put("nickname", u.nickname);
        card.put("img", l.img);
        card.put("age", u.age);
        card.put("gender", u.gender);
        card.put("slogan", u.slogan);
        card.put("tag", l.tag);
        card.put("voice", l.voice);
        card.put("isSystem", String.valueOf(u.isSystem));
        card.put("shareUrl", server.url() + "/share/confide/" + u.userId);
        return card;
    }

    private Rule rule(String id) {
        return rules.stream().filter(r -> r.id.equals(id)).findFirst().orElse(null);
    }

    private Accounts.User user(String id) throws Reply {
        Accounts.User u = server.accounts.users.get(parse(id, 0));
        if (u == null) {
            throw new Reply(BackendServer.FAILED, "用户不存在");
        }
        return u;
    }

    /** The other user a call names, who must exist. */
    private long target(Call c, String name) throws Reply {
        return user(c.require(name)).userId;
    }

    private Object record(List<long[]> list, long me, long other) {
        list.add(new long[] {me, other});
        return null;
    }

    private long connection(Call c) throws Reply {
        String token = c.require("token");
        if (replaced.contains(token)) {
            throw new Reply(LOGIN_ELSEWHERE, "帐号已在其他设备登录");
        }
        Long userId = connections.get(token);
        if (userId == null) {
            throw new Reply(BackendServer.NO_LOGIN, "未连接");
        }
        return userId;
    }

    private Map<String, Object> event(Call c, String kind) throws Reply {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kind", kind);
        m.put("from", String.valueOf(connection(c)));
        m.put("to", String.valueOf(target(c, "to")));
        m.put("msgTime", System.currentTimeMillis());
        return m;
    }

    private Map<String, Object> deliver(Map<String, Object> m) {
        inbox.computeIfAbsent(Long.parseLong((String) m.get("to")), id -> new ArrayList<>()).add(m);
        return m;
    }

    static long parse(String value, long otherwise) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
