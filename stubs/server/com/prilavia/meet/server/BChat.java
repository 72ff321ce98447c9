package com.prilavia.meet.server;

import com.prilavia.meet.server.BackendServer.Reply;
import com.prilavia.meet.server.BackendServer.Whole;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The other generation's chat calls over HTTP (paths under /b/, the B envelope as in BAccounts):
 * the usage-log upload, whose files the server keeps; the chat's advert; the chat groups of the
 * relay (server.taldelor: details, name, each member's nickname, dismiss and quit, which the relay
 * tells the members); a user's conversations, from the relay's messages, less the ones they cleared.
 */
public class BChat {
    private final BackendServer server;
    /** The uploaded logs: user id, file name and text, in order. */
    public final List<Map<String, String>> logs = new ArrayList<>();

    /** The chat's advert for each gender ("0", "1"): text, url, isHidden. */
    public final Map<String, Map<String, Object>> ads = new HashMap<>();
    /** Each group member's nickname in the group: group id, then user id. */
    public final Map<Long, Map<Long, String>> nicknames = new HashMap<>();
    /** The conversations each user cleared, by session, with the time of clearing. */
    public final Map<Long, Map<String, Long>> cleared = new HashMap<>();

    BChat(BackendServer server) {
        this.server = server;
    }

    private void route(String path, BackendServer.Handler handler) {
        server.bAccounts.route(path, handler);
    }

    /** A call answered with the newer envelope: one object as result. */
    private void one(String path, BackendServer.Handler handler) {
        server.route(path, c -> {
            Whole reply = new Whole();
            try {
                reply.put("result", handler.handle(c));
                reply.put("code", 0);
                reply.put("message", "成功");
            } catch (Reply r) {
                reply.put("code", r.code);
                reply.put("message", r.getMessage());
            }
            reply.put("stime", String.valueOf(System.currentTimeMillis()));
            return reply;
        });
    }

    private Taldelor.Group group(BackendServer.Call c, long me) throws Reply {
        Taldelor.Group g = server.taldelor.groups.get(Confide.parse(c.require("groupId"), 0));
        if (g == null || !g.members.contains(me)) {
            throw new Reply(Taldelor.NOT_MEMBER, "不是群组成员");
        }
        return g;
    }

    void routes() {
        one("/b/chat/ad", c -> {
            Map<String, Object> ad = ads.get(c.require("gender"));
            if (ad == null) {
                throw new Reply(BackendServer.FAILED, "没有广告");
            }
            return ad;
        });
        one("/b/group/info", c -> {
            Taldelor.Group g = group(c, c.user().userId);
            List<Map<String, Object>> users = new ArrayList<>();
            for (long id : g.members) {
                Accounts.User u = server.accounts.users.get(id);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", id);
                m.put("userName", u.nickname);
                m.put("avatar", u.avatarUrl);
                m.put("groupRemark", nicknames.getOrDefault(g.id, Map.of()).get(id));
                users.add(m);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("groupId", g.id);
            group.put("ownerId", g.owner);
            group.put("name", g.name);
            group.put("users", users);
            return group;
        });
        one("/b/group/update", c -> {
            Taldelor.Group g = group(c, c.user().userId);
            if (g.owner != c.user().userId) {
                throw new Reply(BackendServer.FAILED, "只有群主可以修改群名");
            }
            server.taldelor.rename(g.id, c.require("name"));
            return null;
        });
        one("/b/group/nickname", c -> {
            Taldelor.Group g = group(c, c.user().userId);
            nicknames.computeIfAbsent(g.id, k -> new HashMap<>()).put(c.user().userId, c.require("nickname"));
            return null;
        });
        one("/b/group/dismiss", c -> {
            Taldelor.Group g = group(c, c.user().userId);
            if (g.owner != c.user().userId) {
                throw new Reply(BackendServer.FAILED, "只有群主可以解散");
            }
            server.taldelor.dismiss(g.id, g.owner);
            return null;
        });
        one("/b/group/quit", c -> {
            server.taldelor.leave(group(c, c.user().userId).id, c.user().userId);
            return null;
        });
        route("/b/chat/guide", c -> {
            c.user();
            Accounts.User u = server.accounts.users.get(Confide.parse(c.require("userId"), 0));
            if (u == null) {
                throw new Reply(BackendServer.FAILED, "用户不存在");
            }
            return Map.of("declaration", u.slogan == null ? "" : u.slogan);
        });
        route("/b/chat/clear", c -> {
            synchronized (cleared) {
                cleared.computeIfAbsent(c.user().userId, k -> new HashMap<>()).put(c.require("session"), System.currentTimeMillis());
            }
            return null;
        });
        route("/b/chat/list", c -> {
            long me = c.user().userId;
            Map<String, Map<String, Object>> chats = new LinkedHashMap<>();
            for (Map<String, Object> m : server.taldelor.messages) {
                boolean group = "group".equals(m.get("toType"));
                long from = Confide.parse((String) m.get("from"), 0), to = Confide.parse((String) m.get("to"), 0);
                Taldelor.Group g = group ? server.taldelor.groups.get(to) : null;
                long other = group ? to : from == me ? to : from;
                if (group ? g == null || !g.members.contains(me) : from != me && to != me) {
                    continue;
                }
                Accounts.User u = server.accounts.users.get(other);
                Map<String, Object> chat = new LinkedHashMap<>();
                chat.put("session", me + (group ? "_g" : "_") + other);
                chat.put("userId", other);
                chat.put("userName", group ? g.name : u.nickname);
                chat.put("avatar", group ? null : u.avatarUrl);
                chat.put("customType", group ? 4 : 0);
                chat.put("lastMsgTime", m.get("msgTime"));
                chats.remove(chat.get("session"));
                chats.put((String) chat.get("session"), chat);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (cleared) {
                Map<String, Long> mine = cleared.getOrDefault(me, Map.of());
                for (Map<String, Object> chat : chats.values()) {
                    if (mine.getOrDefault(chat.get("session"), 0L) < (Long) chat.get("lastMsgTime")) {
                        list.add(0, chat);
                    }
                }
            }
            return list;
        });
        route("/b/log/upload", c -> {
            byte[] file = c.files.get("file");
            if (file == null || file.length == 0) {
                throw new Reply(BackendServer.FAILED, "缺少参数file");
            }
            synchronized (logs) {
                logs.add(Map.of("userId", c.require("userId"), "name", c.require("name"), "text", new String(file, StandardCharsets.UTF_8)));
            }
            return null;
        });
    }
}
