/*
 * Registers profile, notice, photo album, blacklist and settings routes on the shared
 * BackendServer, keeping all of their state in this object's lists and maps, with one counter
 * numbering both notices and photos. It wraps the handlers already registered for /talk/comment
 * and /talk/agree: each runs first, and a notice is then written to the post's author, so routes()
 * relies on those handlers being registered before it runs. Notice lists are copied before
 * filtering, sorted newest first and cut to one page by page(). The view methods turn users and
 * notices into the maps the client reads.
 */
package com.prilavia.meet.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prilavia.meet.server.BackendServer.Call;
import com.prilavia.meet.server.BackendServer.Handler;
import com.prilavia.meet.server.BackendServer.Reply;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Me: profiles, other users, notices, photo album, blacklist, reports, feedback, update check.
 * The server writes a notice to a post's author when another user comments on the post (status 4) or likes it (status 3);
 * system notices and the published version are put in through this object. A banned user is shown to managers only.
 */
public class Me {
    /** A notice: type "1" topic (status 3 like, 4 comment), type "0" system (status 1 post, 5 settings, others text only). */
    public static class Notice {
        public long noteId, userId, fromId, talkId, time = System.currentTimeMillis();
        public String type, status, content, anonymous = "0";
        /** seen: the list was opened (/note/update); read: the notice itself was opened (isread); open: the praise badge is cleared (isopen). */
        public boolean seen, read, open;
    }

    /** An album photo as the app reads it (model.PhotoInfo); ctime is the day it was uploaded. */
    public static class Photo {
        public long id;
        public String url, description, ctime, status = "1";
        transient long userId;
    }

    /** A report of a user, or a manager's ban or unban (type "ban" / "unban", description the reason). */
    public static class Report {
        public long userId, targetId;
        public String type, description;
    }

    public static class Feedback {
        public long userId;
        public String content;
    }

    private final BackendServer server;
    private final Gson gson = new Gson();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Photo> photos = new ArrayList<>();
    /** Each user's blacklist: blocked user id to the time of blocking. */
    public final Map<Long, Map<Long, Long>> blacklists = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    /** The published version (model.CheckUpdateInfo: version_name, url, text, force_upgrade); empty until one is put in. */
    public final Map<String, Object> upgrade = new LinkedHashMap<>();
    private long nextId = 1;

    Me(BackendServer server) {
        this.server = server;
    }

    void routes() {
        // Profiles and other users
        server.route("/user/getUserInfo", c -> {
            Accounts.User viewer = c.user(), u = user(c.require("userId"));
            return "3".equals(u.status) && viewer.ismanager != 1 ? null : view(u);
        });
        server.route("/talk/mylist", c -> {
            long viewer = c.user().userId, owner = user(c.require("userid")).userId;
            return page(c, server.community.talks.values().stream().filter(t -> t.authorId == owner && !t.deleted && (viewer == owner || !"1".equals(t.anonymous)))
                    .sorted(Comparator.comparingLong(t -> -t.talkId))).map(t -> server.community.view(t, viewer)).collect(Collectors.toList());
        });
        server.route("/user/accountnumber", c -> {
            Accounts.User manager = c.user(), u = user(c.require("userId"));
            String status = c.require("status");
            if (manager.ismanager != 1) {
                throw new Reply(BackendServer.FAILED, "没有权限");
            }
            if (!"2".equals(status) && !"3".equals(status)) {
                throw new Reply(BackendServer.FAILED, "状态错误");
            }
            u.status = status;
            reports.add(report(manager.userId, u.userId, "3".equals(status) ? "ban" : "unban", c.get("description")));
            return null;
        });
        server.route("/user/report", c -> {
            long me = c.user().userId, target = user(c.require("userId")).userId;
            if (me == target) {
                throw new Reply(BackendServer.FAILED, "不能举报自己");
            }
            reports.add(report(me, target, c.require("type"), c.get("description")));
            return null;
        });
        // Notices; comments and likes on another user's post write them
        Handler comment = server.handler("POST", "/talk/comment"), agree = server.handler("GET", "/talk/agree");
        server.route("POST", "/talk/comment", c -> {
            Object reply = comment.handle(c);
            notice(c, "4", c.get("content").trim(), "1".equals(c.get("anonymous")) ? "1" : "0");
            return reply;
        });
        server.route("/talk/agree", c -> {
            Object reply = agree.handle(c);
            if (!"2".equals(c.get("type"))) {
                notice(c, "3", "赞了你的话题", "0");
            }
            return reply;
        });
        server.route("/note/exists", c -> {
            long me = c.user().userId;
            String status = c.require("status");
            if (notices.stream().noneMatch(n -> n.userId == me && status.equals(n.status) && "1".equals(n.type) && !n.open)) {
                throw new Reply(BackendServer.FAILED, "没有新消息");
            }
            return null;
        });
        server.route("/note/list", c -> {
            long me = c.user().userId;
            String status = c.require("status");
            return page(c, mine(me, "1").filter(n -> status.equals(n.status) && !server.community.talks.get(n.talkId).deleted)).map(n -> view(n, me)).collect(Collectors.toList());
        });
        server.route("/note/syslist", c -> page(c, mine(c.user().userId, "0")).map(n -> view(n, 0)).collect(Collectors.toList()));
        server.route("/note/update", c -> {
            mine(c.user().userId, c.require("type")).forEach(n -> n.seen = true);
            return null;
        });
        server.route("/note/updatered", c -> {
            mine(c.user().userId, c.require("type")).forEach(n -> n.open = true);
            return null;
        });
        server.route("/note/statu", c -> {
            notice(c.user().userId, c.require("id")).read = true;
            return null;
        });
        server.route("/note/del", c -> {
            notices.remove(notice(c.user().userId, c.require("id")));
            return null;
        });
        // Photo album
        server.route("/photo/list", c -> {
            c.user();
            long owner = user(c.require("userId")).userId;
            return photos.stream().filter(p -> p.userId == owner).sorted(Comparator.comparingLong(p -> -p.id)).collect(Collectors.toList());
        });
        server.route("/photo/upload", c -> {
            long me = c.user().userId;
            List<byte[]> files = new TreeMap<>(c.files).entrySet().stream().filter(f -> f.getKey().startsWith("photo")).map(Map.Entry::getValue).collect(Collectors.toList());
            if (files.isEmpty()) {
                throw new Reply(BackendServer.FAILED, "未选择照片");
            }
            for (byte[] file : files) {
                addPhoto(me, file, c.get("description"));
            }
            return null;
        });
        server.route("/photo/del", c -> {
            long me = c.user().userId;
            List<Photo> chosen = new ArrayList<>();
            for (String id : c.require("pid").split(",")) {
                Photo p = photos.stream().filter(x -> String.valueOf(x.id).equals(id.trim())).findFirst().orElse(null);
                if (p == null || p.userId != me) {
                    throw new Reply(BackendServer.FAILED, "只能删除自己的照片");
                }
                chosen.add(p);
            }
            photos.removeAll(chosen);
            return null;
        });
        // Blacklist
        server.route("/blacklist", c -> {
            Map<Long, Long> blocked = blacklists.getOrDefault(c.user().userId, new LinkedHashMap<>());
            return blocked.entrySet().stream().map(b -> {
                JsonObject o = view(server.accounts.users.get(b.getKey()));
                o.addProperty("blacklistDate", time(b.getValue()));
                return o;
            }).collect(Collectors.toList());
        });
        server.route("/blacklist/set", c -> {
            long me = c.user().userId, target = user(c.require("userId")).userId;
            Map<Long, Long> blocked = blacklists.computeIfAbsent(me, k -> new LinkedHashMap<>());
            if (me == target) {
                throw new Reply(BackendServer.FAILED, "不能拉黑自己");
            }
            if ("1".equals(c.require("lock"))) {
                blocked.putIfAbsent(target, System.currentTimeMillis());
            } else if (blocked.remove(target) == null) {
                throw new Reply(BackendServer.FAILED, "该用户不在黑名单中");
            }
            return null;
        });
        // Settings
        server.route("/user/modifyPwd", c -> {
            Accounts.User me = c.user();
            String password = c.require("new_password");
            if (!me.password.equals(c.get("password"))) {
                throw new Reply(BackendServer.FAILED, "旧密码错误");
            }
            if (password.length() < 6 || password.length() > 16) {
                throw new Reply(BackendServer.FAILED, "密码为6-16位字母/数字");
            }
            me.password = password;
            return null;
        });
        server.route("/feedback", c -> {
            Feedback f = new Feedback();
            f.userId = c.user().userId;
            f.content = c.require("content").trim();
            feedbacks.add(f);
            return null;
        });
        server.route("/Upgrade", c -> {
            if (upgrade.isEmpty()) {
                throw new Reply(BackendServer.FAILED, "暂无版本信息");
            }
            return upgrade;
        });
    }

    /** Puts a system notice for the user (status 1 opens the post talkId, 5 opens settings). */
    public Notice systemNotice(long userId, String status, long talkId, String content) {
        Notice n = newNotice(userId, 0, "0", status, content);
        n.talkId = talkId;
        return n;
    }

    /** Keeps an uploaded photo in the user's album, dated today. */
    public Photo addPhoto(long userId, byte[] file, String description) {
        Photo p = new Photo();
        p.id = nextId++;
        p.userId = userId;
        p.url = server.store(file, "jpg");
        p.description = description;
        p.ctime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        photos.add(p);
        return p;
    }

    /** A notice to the post's author when someone else commented on it or liked it. */
    private void notice(Call c, String status, String content, String anonymous) throws Reply {
        Community.Talk t = server.community.talk(c.get("talkId") != null ? c.get("talkId") : c.get("id"));
        long from = c.user().userId;
        if (t.authorId != from) {
            Notice n = newNotice(t.authorId, from, "1", status, content);
            n.talkId = t.talkId;
            n.anonymous = anonymous;
        }
    }

    private Notice newNotice(long userId, long fromId, String type, String status, String content) {
        Notice n = new Notice();
        n.noteId = nextId++;
        n.userId = userId;
        n.fromId = fromId;
        n.type = type;
        n.status = status;
        n.content = content;
        notices.add(n);
        return n;
    }

    private Stream<Notice> mine(long userId, String type) {
        return new ArrayList<>(notices).stream().filter(n -> n.userId == userId && n.type.equals(type)).sorted(Comparator.comparingLong(n -> -n.noteId));
    }

    private Notice notice(long userId, String id) throws Reply {
        Notice n = notices.stream().filter(x -> x.userId == userId && String.valueOf(x.noteId).equals(id)).findFirst().orElse(null);
        if (n == null) {
            throw new Reply(BackendServer.FAILED, "消息不存在");
        }
        return n;
    }

    /** The notice as the app reads it (model.TopicMessageInfo, model.SystemMessageInfo); an anonymous sender stays hidden. */
    private Map<String, Object> view(Notice n, long viewer) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("noteId", String.valueOf(n.noteId));
        o.put("talkId", String.valueOf(n.talkId));
        o.put("addtime", time(n.time));
        o.put("type", n.type);
        o.put("status", n.status);
        o.put("isread", n.read ? "1" : "0");
        o.put("isopen", n.open ? "1" : "0");
        o.put("content", n.content);
        o.put("anonymous", n.anonymous);
        if ("1".equals(n.type)) {
            Accounts.User from = "1".equals(n.anonymous) ? null : server.accounts.users.get(n.fromId);
            o.put("talk", server.community.view(server.community.talks.get(n.talkId), viewer));
            o.put("userId", String.valueOf(n.userId));
            o.put("send_userid", from == null ? "0" : String.valueOf(from.userId));
            o.put("send_username", from == null ? Community.ANONYMOUS : from.nickname);
            o.put("avatarUrl", from == null ? null : from.avatarUrl);
        }
        return o;
    }

    /** The user as the app reads it (model.UserInfo): the stored fields, the age from the birthday, the album. */
    JsonObject view(Accounts.User u) {
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        try {
            o.addProperty("age", String.valueOf(Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears()));
        } catch (NullPointerException | DateTimeParseException e) {
            // no birthday: the stored age, if any
        }
        if (u.income == null) {
            o.addProperty("income", "0");
        }
        o.add("photos", gson.toJsonTree(photos.stream().filter(p -> p.userId == u.userId).sorted(Comparator.comparingLong(p -> -p.id)).collect(Collectors.toList())));
        return o;
    }

    private Accounts.User user(String id) throws Reply {
        Accounts.User u = null;
        try {
            u = server.accounts.users.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            // not a user id
        }
        if (u == null) {
            throw new Reply(BackendServer.FAILED, "用户不存在");
        }
        return u;
    }

    private static Report report(long userId, long targetId, String type, String description) {
        Report r = new Report();
        r.userId = userId;
        r.targetId = targetId;
        r.type = type;
        r.description = description;
        return r;
    }

    /** One page of the items: page counts from 1, limit items a page. */
    private static <T> Stream<T> page(Call c, Stream<T> items) throws Reply {
        try {
            int page = Integer.parseInt(c.require("page")), limit = Integer.parseInt(c.require("limit"));
            return page < 1 ? Stream.empty() : items.skip((long) (page - 1) * limit).limit(limit);
        } catch (NumberFormatException e) {
            throw new Reply(BackendServer.FAILED, "分页参数错误");
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
