package com.prilavia.meet.server;

import com.prilavia.meet.server.BackendServer.Call;
import com.prilavia.meet.server.BackendServer.Reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Taldelor chat SDK's own server (log-in, messages, groups, call signalling), an
 * outside service: a relay for the second generation's chat (/taldelor/...). A session logs in with its user name
 * (the app's user id) for a token, sends messages to a user or a group and call signals to a user,
 * and polls for what reached it: messages (kept while the user is away, handed over at the next
 * log-in), group events and signals (only to a user online). A later log-in of the same user
 * replaces the earlier one, whose next poll answers LOGIN_ELSEWHERE. Groups are made and changed by
 * the app's own backend areas through the methods below; each change reaches the group's members.
 */
public class Taldelor {
    public static final int LOGIN_ELSEWHERE = 303, NOT_MEMBER = 403, OFFLINE = 404;

    /** A chat group: its name, owner and members (user ids). */
    public static class Group {
        public final long id;
        public String name;
        public long owner;
        public final Set<Long> members = new LinkedHashSet<>();

        Group(long id) {
            this.id = id;
        }
    }

    private final BackendServer server;
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    /** Every message relayed, in order (what the server keeps). */
    public final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, String> online = new HashMap<>();
    private final Set<String> replaced = new LinkedHashSet<>();
    private final Map<Long, List<Map<String, Object>>> inbox = new HashMap<>();

    Taldelor(BackendServer server) {
        this.server = server;
    }

    void routes() {
        server.route("/taldelor/login", c -> {
            long user = user(c.require("username"));
            String token = UUID.randomUUID().toString(), old = online.put(user, token);
            if (old != null) {
                tokens.remove(old);
                replaced.add(old);
            }
            tokens.put(token, user);
            return Map.of("token", token);
        });
        server.route("/taldelor/logout", c -> {
            Long user = tokens.remove(c.get("token"));
            online.remove(user, c.get("token"));
            return null;
        });
        server.route("/taldelor/poll", c -> {
            List<Map<String, Object>> events = inbox.remove(session(c));
            return events == null ? new ArrayList<>() : events;
        });
        server.route("/taldelor/send", c -> {
            long from = session(c);
            Map<String, Object> m = event("msg", from);
            for (String f : new String[] {"to", "toType", "msgId", "type", "text", "data", "duration"}) {
                m.put(f, c.get(f));
            }
            m.put("recordId", UUID.randomUUID().toString());
            if ("group".equals(c.get("toType"))) {
                Group g = groups.get(Confide.parse(c.require("to"), 0));
                if (g == null || !g.members.contains(from)) {
                    throw new Reply(NOT_MEMBER, "不是群组成员");
                }
                g.members.stream().filter(u -> u != from).forEach(u -> deliver(u, m));
            } else {
                deliver(user(c.require("to")), m);
            }
            messages.add(m);
            return Map.of("recordId", m.get("recordId"), "msgTime", m.get("msgTime"));
        });
        server.route("/taldelor/p2p", c -> {
            Map<String, Object> m = event("p2p", session(c));
            long to = user(c.require("to"));
            if (!online.containsKey(to)) {
                throw new Reply(OFFLINE, "对方不在线");
            }
            m.put("type", Integer.parseInt(c.require("type")));
            m.put("body", c.get("body"));
            deliver(to, m);
            return null;
        });
    }

    /** Makes a group with its owner as the first member. */
    public Group createGroup(long id, String name, long owner) {
        synchronized (server) {
            Group g = new Group(id);
            g.name = name;
            g.owner = owner;
            g.members.add(owner);
            groups.put(id, g);
            return g;
        }
    }

    public void join(long groupId, long user) {
        synchronized (server) {
            groups.get(groupId).members.add(user);
            groupEvent(groupId, "join", null, user);
        }
    }

    public void leave(long groupId, long user) {
        synchronized (server) {
            groupEvent(groupId, "leave", null, user);
            groups.get(groupId).members.remove(user);
        }
    }

    public void kick(long groupId, long actor, long user) {
        synchronized (server) {
            groupEvent(groupId, "kick", actor, user);
            groups.get(groupId).members.remove(user);
        }
    }

    public void rename(long groupId, String name) {
        synchronized (server) {
            groups.get(groupId).name = name;
            groupEvent(groupId, "modify", null, null);
        }
    }

    public void dismiss(long groupId, long actor) {
        synchronized (server) {
            groupEvent(groupId, "dismiss", actor, null);
            groups.remove(groupId);
        }
    }

    /** Tells each member of the group (the acting user aside) what changed. */
    private void groupEvent(long groupId, String what, Long actor, Long user) {
        Group g = groups.get(groupId);
        for (long member : g.members) {
            if (actor != null && member == actor) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("kind", "group");
            m.put("event", what);
            m.put("groupId", String.valueOf(groupId));
            if (actor != null) {
                m.put("actor", String.valueOf(actor));
            }
            if (user != null) {
                m.put("user", String.valueOf(user));
            }
            deliver(member, m);
        }
    }

    private long user(String name) throws Reply {
        long id = Confide.parse(name, 0);
        if (!server.accounts.users.containsKey(id)) {
            throw new Reply(BackendServer.FAILED, "用户不存在");
        }
        return id;
    }

    private long session(Call c) throws Reply {
        String token = c.require("token");
        if (replaced.contains(token)) {
            throw new Reply(LOGIN_ELSEWHERE, "帐号已在其他设备登录");
        }
        Long user = tokens.get(token);
        if (user == null) {
            throw new Reply(BackendServer.NO_LOGIN, "未登录");
        }
        return user;
    }

    private static Map<String, Object> event(String kind, long from) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kind", kind);
        m.put("from", String.valueOf(from));
        m.put("msgTime", System.currentTimeMillis());
        return m;
    }

    private void deliver(long user, Map<String, Object> m) {
        inbox.computeIfAbsent(user, id -> new ArrayList<>()).add(m);
    }

    /** Whether the user is logged in to the relay. */
    public boolean isOnline(long user) {
        return online.containsKey(user);
    }
}
