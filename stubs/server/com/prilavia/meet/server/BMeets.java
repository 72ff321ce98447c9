package com.prilavia.meet.server;

import com.prilavia.meet.server.Accounts.User;
import com.prilavia.meet.server.BackendServer.Call;
import com.prilavia.meet.server.BackendServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The other generation's meets (eat and play appointments, paths under /b/meet/): publishing and
 * editing with a voice clip, the lists, details, follows, joining and quitting, comments with
 * replies, reports and disbanding. Each meet has a chat group on the chat relay (server.taldelor)
 * that its members join and leave, dismissed with the meet when the owner asks. Replies are the
 * newer envelope: {code 0, ret, message, stime, result: {..}}, or code 1 with the message.
 */
public class BMeets {
    static final int PAGE = 20;

    /** A meet as stored; the per-viewer fields (isJoin, isAttention) are set in each reply. */
    public static class Meet {
        public long meetId, userId, ctime, meetTime;
        public String title, address, meetNum, meetDescription, voicePath, shareUrl, groupId;
        public int meetType, meetGender, spendType, privacy, applyNum, viewNum, reportNum, isDismiss;
        public double latitude, longitude;
        public final Set<Long> members = new LinkedHashSet<>();
        public final Set<Long> followers = new LinkedHashSet<>();
        public final Set<Long> reporters = new LinkedHashSet<>();
        public final List<Map<String, Object>> comments = new ArrayList<>();
        /** Invitations: from, userIds, mobiles (of the inviter's contacts), inviteType (0 phone, 1 SMS, 2 both). */
        public final List<Map<String, Object>> invites = new ArrayList<>();
    }

    private final BackendServer server;
    public final Map<Long, Meet> meets = new LinkedHashMap<>();
    private long nextId = 1, nextComment = 1;

    BMeets(BackendServer server) {
        this.server = server;
    }

    private void route(String path, BackendServer.Handler handler) {
        server.bAccounts.routeOne(path, handler);
    }

    void routes() {
        route("/b/meet/publish", c -> {
            User user = c.user();
            Meet m = new Meet();
            m.meetId = nextId++;
            m.userId = user.userId;
            m.ctime = System.currentTimeMillis();
            m.meetType = Integer.parseInt(c.require("meetType"));
            fill(m, c);
            m.title = c.require("title");
            m.address = c.require("address");
            m.shareUrl = server.url() + "/meet/" + m.meetId;
            m.groupId = String.valueOf(m.meetId);
            server.taldelor.createGroup(m.meetId, m.title, user.userId);
            meets.put(m.meetId, m);
            return view(m, user.userId);
        });
        route("/b/meet/update", c -> {
            Meet m = owned(c);
            fill(m, c);
            return view(m, m.userId);
        });
        route("/b/meet/list", c -> {
            long me = c.user().userId;
            String userId = c.get("userId"), type = c.get("type"), gender = c.get("pageSize");
            List<Meet> found = new ArrayList<>();
            for (Meet m : meets.values()) {
                boolean pick = userId != null && !userId.isEmpty() ? String.valueOf(m.userId).equals(userId)
                        : "2".equals(type) ? m.followers.contains(me)
                        : String.valueOf(m.meetType).equals(type);
                User owner = server.accounts.users.get(m.userId);
                if ("0".equals(gender) || "1".equals(gender)) {
                    // the filter's 0 is women, 1 men; a user's gender is "0" man, "1" woman
                    pick &= owner != null && ("0".equals(gender) ? "1" : "0").equals(owner.gender);
                }
                if (pick && m.isDismiss == 0) {
                    found.add(m);
                }
            }
            found.sort(Comparator.comparingLong((Meet m) -> "1".equals(c.get("offset")) ? m.applyNum : m.ctime).reversed());
            return page(found, c, me);
        });
        route("/b/meet/joined", c -> {
            long me = c.user().userId;
            List<Meet> found = new ArrayList<>();
            for (Meet m : meets.values()) {
                if (m.members.contains(me) && m.isDismiss == 0) {
                    found.add(m);
                }
            }
            return page(found, c, me);
        });
        route("/b/meet/detail", c -> {
            long me = c.user().userId;
            Meet m = meet(c);
            m.viewNum++;
            return view(m, me);
        });
        route("/b/meet/attention", c -> {
            long me = c.user().userId;
            Meet m = meet(c);
            if ("1".equals(c.require("state"))) {
                m.followers.add(me);
            } else {
                m.followers.remove(me);
            }
            return null;
        });
        route("/b/meet/join", c -> {
            long me = c.user().userId;
            Meet m = meet(c);
            if (m.userId == me || !m.members.add(me)) {
                throw new Reply(BackendServer.FAILED, "你已在活动中");
            }
            m.applyNum++;
            server.taldelor.join(m.meetId, me);
            return null;
        });
        route("/b/meet/quit", c -> {
            long me = c.user().userId;
            Meet m = meet(c);
            if (!m.members.remove(me)) {
                throw new Reply(BackendServer.FAILED, "你不在活动中");
            }
            m.applyNum--;
            server.taldelor.leave(m.meetId, me);
            return null;
        });
        route("/b/meet/comments", c -> {
            c.user();
            return comments(meet(c));
        });
        route("/b/meet/comment", c -> {
            User user = c.user();
            Meet m = meet(c);
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("_id", nextComment++);
            comment.put("meetId", m.meetId);
            comment.put("user_id", String.valueOf(user.userId));
            comment.put("username", user.nickname);
            comment.put("gender", user.gender == null ? 0 : Integer.parseInt(user.gender));
            comment.put("text", c.require("text"));
            comment.put("ctime", String.valueOf(System.currentTimeMillis()));
            String reply = c.get("replyUid");
            if (reply != null && !reply.isEmpty()) {
                User to = server.accounts.users.get(Long.parseLong(reply));
                comment.put("reply_uid", Long.parseLong(reply));
                comment.put("reply_username", to == null ? null : to.nickname);
            }
            m.comments.add(comment);
            return comments(m);
        });
        route("/b/meet/report", c -> {
            long me = c.user().userId;
            Meet m = meet(c);
            if (m.reporters.add(me)) {
                m.reportNum++;
            }
            return null;
        });
        route("/b/meet/invite", c -> {
            long me = c.user().userId;
            Meet m = meet(c);
            int type = Integer.parseInt(c.require("inviteType"));
            if (type < 0 || type > 2) {
                throw new Reply(BackendServer.FAILED, "请选择邀请方式");
            }
            List<Long> users = new ArrayList<>();
            for (String id : split(c.get("userIds"))) {
                if (!server.accounts.users.containsKey(Long.parseLong(id))) {
                    throw new Reply(BackendServer.FAILED, "用户不存在");
                }
                users.add(Long.parseLong(id));
            }
            List<String> mobiles = new ArrayList<>();
            BContacts.Book book = server.bContacts.books.get(me);
            for (String id : split(c.get("contactIds"))) {
                BContacts.Entry e = book == null ? null : book.contacts.get(Integer.parseInt(id));
                if (e == null) {
                    throw new Reply(BackendServer.FAILED, "联系人不存在");
                }
                mobiles.add(e.mobile);
            }
            if (users.isEmpty() && mobiles.isEmpty()) {
                throw new Reply(BackendServer.FAILED, "请选择邀请人");
            }
            Map<String, Object> invite = new LinkedHashMap<>();
            invite.put("from", me);
            invite.put("userIds", users);
            invite.put("mobiles", mobiles);
            invite.put("inviteType", type);
            m.invites.add(invite);
            return null;
        });
        route("/b/meet/dismiss", c -> {
            Meet m = owned(c);
            m.isDismiss = 1;
            if ("1".equals(c.get("group")) && server.taldelor.groups.containsKey(m.meetId)) {
                server.taldelor.dismiss(m.meetId, m.userId);
            }
            return null;
        });
    }

    private void fill(Meet m, Call c) throws Reply {
        if (c.get("title") != null) m.title = c.get("title");
        if (c.get("address") != null) m.address = c.get("address");
        if (c.get("meetNum") != null) m.meetNum = c.get("meetNum");
        if (c.get("meetDescription") != null) m.meetDescription = c.get("meetDescription");
        if (c.get("meetGender") != null) m.meetGender = Integer.parseInt(c.get("meetGender"));
        if (c.get("spendType") != null) m.spendType = Integer.parseInt(c.get("spendType"));
        if (c.get("privacy") != null) m.privacy = Integer.parseInt(c.get("privacy"));
        if (c.get("meetTime") != null) m.meetTime = Long.parseLong(c.get("meetTime"));
        if (c.get("latitude") != null) m.latitude = Double.parseDouble(c.get("latitude"));
        if (c.get("longitude") != null) m.longitude = Double.parseDouble(c.get("longitude"));
        if (c.files.containsKey("voice")) {
            m.voicePath = server.store(c.files.get("voice"), "amr");
        } else if (c.get("voicePath") != null) {
            m.voicePath = c.get("voicePath");
        }
    }

    /** The ids joined by "-"; none for an empty value. */
    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null && !ids.isEmpty()) {
            Collections.addAll(list, ids.split("-"));
        }
        return list;
    }

    private Meet meet(Call c) throws Reply {
        Meet m = meets.get(Long.parseLong(c.require("meetId")));
        if (m == null || m.isDismiss == 1) {
            throw new Reply(BackendServer.FAILED, "活动不存在");
        }
        return m;
    }

    /** The caller's own meet. */
    private Meet owned(Call c) throws Reply {
        long me = c.user().userId;
        Meet m = meet(c);
        if (m.userId != me) {
            throw new Reply(BackendServer.FAILED, "不是你发起的活动");
        }
        return m;
    }

    private Map<String, Object> comments(Meet m) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("items", m.comments);
        return list;
    }

    private Map<String, Object> page(List<Meet> found, Call c, long me) {
        int page = Math.max(1, Integer.parseInt(c.get("page") == null ? "1" : c.get("page")));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
            items.add(view(found.get(i), me));
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("items", items);
        return list;
    }

    /** The meet as the viewer sees it: publisher, follow and join state, who joined. */
    private Map<String, Object> view(Meet m, long viewer) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (java.lang.reflect.Field f : Meet.class.getFields()) {
            if (!Set.class.isAssignableFrom(f.getType()) && !List.class.isAssignableFrom(f.getType())) {
                try {
                    v.put(f.getName(), f.get(m));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        User owner = server.accounts.users.get(m.userId);
        v.put("userName", owner.nickname);
        v.put("avator", owner.avatarUrl);
        v.put("gender", owner.gender == null ? 0 : Integer.parseInt(owner.gender));
        v.put("isAttention", m.followers.contains(viewer) ? 1 : 0);
        v.put("isJoin", m.members.contains(viewer) ? 1 : 0);
        List<Map<String, Object>> joined = new ArrayList<>();
        for (long id : m.members) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("userId", id);
            u.put("userName", server.accounts.users.get(id).nickname);
            joined.add(u);
        }
        v.put("jianjianUser", joined);
        return v;
    }
}
