package com.prilavia.meet.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavia.meet.server.Accounts.User;
import com.prilavia.meet.server.BackendServer.Call;
import com.prilavia.meet.server.BackendServer.Reply;
import com.prilavia.meet.server.BackendServer.Whole;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The other generation's address book (paths under /b/contacts/): each user's uploaded phone book
 * (a contact's id is the first 8 hex digits of its number's MD5), told apart as not a user (type 1)
 * or a user the uploader likes or not, online on the chat relay or not (types 2 to 5); groups (the
 * first, made at the first upload, holds the contacts not moved elsewhere); SMS invitations to the
 * app (kept, nothing is sent); the authority flag set when the user adds the address book.
 * Replies are the newer envelope, {code 0, ret, message, stime, result}, or code 1 with the message.
 */
public class BContacts {
    /** A contact of a user's book: what the phone gave, and the group it is in. */
    public static class Entry {
        public int id, groupId;
        public String name, mobile;
    }

    /** A user's address book and groups (group id to name). */
    public static class Book {
        public final Map<Integer, Entry> contacts = new LinkedHashMap<>();
        public final Map<Integer, String> groups = new LinkedHashMap<>();
    }

    private final BackendServer server;
    public final Map<Long, Book> books = new LinkedHashMap<>();
    public final Set<Long> authorized = new HashSet<>();
    /** The SMS invitations asked for: from, mobile, type. */
    public final List<Map<String, Object>> smsInvites = new ArrayList<>();
    private int nextGroup = 1;

    BContacts(BackendServer server) {
        this.server = server;
    }

    private void route(String path, BackendServer.Handler handler) {
        server.bAccounts.routeOne(path, handler);
    }

    void routes() {
        route("/b/contacts/sync", c -> {
            User me = c.user();
            Book book = book(me.userId);
            List<Map<String, String>> phone = new Gson().fromJson(c.require("contacts"),
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            Map<Integer, Entry> kept = new LinkedHashMap<>(book.contacts);
            book.contacts.clear();
            for (Map<String, String> p : phone) {
                String mobile = p.get("mobile");
                if (mobile == null || mobile.isEmpty()) {
                    continue;
                }
                Entry e = new Entry();
                e.id = id(mobile);
                e.name = p.get("name");
                e.mobile = mobile;
                Entry old = kept.get(e.id);
                e.groupId = old != null ? old.groupId : book.groups.keySet().iterator().next();
                book.contacts.put(e.id, e);
            }
            Map<String, Object> entity = new LinkedHashMap<>();
            List<Object> contacts = new ArrayList<>();
            for (Entry e : book.contacts.values()) {
                contacts.add(view(me.userId, e));
            }
            List<Object> groups = new ArrayList<>();
            for (Map.Entry<Integer, String> g : book.groups.entrySet()) {
                groups.add(group(g.getKey(), g.getValue()));
            }
            entity.put("contacts", contacts);
            entity.put("group", groups);
            return entity;
        });
        // the old envelope: result [{status}]
        server.route("/b/contacts/add", c -> {
            authorized.add(c.user().userId);
            Whole reply = new Whole();
            reply.put("code", 0);
            reply.put("message", "成功");
            reply.put("result", Collections.singletonList(Collections.singletonMap("status", "1")));
            return reply;
        });
        route("/b/contacts/authority", c -> Collections.singletonMap("authority",
                authorized.contains(c.user().userId) ? "1" : "0"));
        route("/b/contacts/group/create", c -> {
            Book book = book(c.user().userId);
            String name = c.require("groupName");
            if (book.groups.containsValue(name)) {
                throw new Reply(BackendServer.FAILED, "分组已存在");
            }
            int id = nextGroup++;
            book.groups.put(id, name);
            return group(id, name);
        });
        route("/b/contacts/move", c -> {
            Book book = book(c.user().userId);
            int groupId = Integer.parseInt(c.require("groupId"));
            if (!book.groups.containsKey(groupId)) {
                throw new Reply(BackendServer.FAILED, "分组不存在");
            }
            for (String id : c.require("ids").split("-")) {
                Entry e = book.contacts.get(Integer.parseInt(id));
                if (e == null) {
                    throw new Reply(BackendServer.FAILED, "联系人不存在");
                }
                e.groupId = groupId;
            }
            return null;
        });
        route("/b/contacts/invite", c -> {
            Map<String, Object> invite = new LinkedHashMap<>();
            invite.put("from", c.user().userId);
            invite.put("mobile", c.require("mobile"));
            invite.put("type", Integer.parseInt(c.require("type")));
            smsInvites.add(invite);
            return "邀请短信已发送";
        });
    }

    /** The user's book; its first group is made with it. */
    Book book(long userId) {
        Book book = books.get(userId);
        if (book == null) {
            book = new Book();
            book.groups.put(nextGroup++, "未分组");
            books.put(userId, book);
        }
        return book;
    }

    /** The first 8 hex digits of the number's MD5, as an int without its sign bit (the app joins ids with "-"). */
    public static int id(String mobile) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(mobile.getBytes(StandardCharsets.UTF_8));
            String hex = String.format("%032x", new BigInteger(1, md5));
            return (int) (Long.parseLong(hex.substring(0, 8), 16) & 0x7fffffff);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> group(int id, String name) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("groupId", id);
        g.put("groupName", name);
        return g;
    }

    /** The contact as its owner sees it: the user behind the number, liked or not, online or not. */
    private Map<String, Object> view(long me, Entry e) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", e.id);
        v.put("name", e.name);
        v.put("mobile", e.mobile);
        v.put("groupId", e.groupId);
        String name = e.name == null ? "" : e.name;
        v.put("pinyin", name.toLowerCase());
        v.put("index", name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase());
        User u = server.accounts.byMobile(e.mobile);
        if (u == null) {
            v.put("type", 1);
            return v;
        }
        boolean liked = server.bEncounter.likes.getOrDefault(me, Collections.emptySet()).contains(u.userId);
        boolean online = server.taldelor.isOnline(u.userId);
        v.put("type", liked ? (online ? 3 : 4) : (online ? 5 : 2));
        v.put("userId", String.valueOf(u.userId));
        v.put("avatar", u.avatarUrl);
        return v;
    }
}
