package com.prilavia.meet.server;

import com.prilavia.meet.server.Accounts.User;
import com.prilavia.meet.server.BackendServer.Reply;
import com.prilavia.meet.server.BackendServer.Whole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The other generation's dynamics (feeds), their comments and likes, users' photos and the
 * photos each user collects, under /b/. Replies are that generation's envelope {code 0, ret,
 * message, stime, result: [..], other: {have_record, score}}, or code 1 with the message.
 */
public class BDynamics {

    /** A post: text, a type (0 talk, 4 whisper) and the ids of its photos. */
    public static class Feed {
        public long id, userId, ctime;
        public int type;
        public String text;
        public final List<Long> photos = new ArrayList<>();
        public final Set<Long> likes = new LinkedHashSet<>();
        public final List<Map<String, Object>> comments = new ArrayList<>();
    }

    /** A photo of a user, on a post (feedId) or on its own (feedId 0). */
    public static class Photo {
        public long id, userId, feedId, ctime;
        public String url, text;
    }

    private final BackendServer server;
    public final Map<Long, Feed> feeds = new LinkedHashMap<>();
    public final Map<Long, Photo> photos = new LinkedHashMap<>();
    /** Photo ids each user collected. */
    public final Map<Long, Set<Long>> collections = new LinkedHashMap<>();
    private long nextId = 1;

    BDynamics(BackendServer server) {
        this.server = server;
    }

    /** A route answering the B envelope; the handler fills result and other. */
    private interface Work {
        void handle(BackendServer.Call c, List<Object> result, Map<String, Object> other) throws Reply;
    }

    private void route(String path, Work work) {
        server.route(path, c -> {
            Whole reply = new Whole();
            List<Object> result = new ArrayList<>();
            Map<String, Object> other = new LinkedHashMap<>();
            try {
                work.handle(c, result, other);
                reply.put("code", 0);
                reply.put("ret", 0);
                reply.put("message", "成功");
                reply.put("result", result);
                reply.put("other", other);
            } catch (Reply r) {
                reply.put("code", 1);
                reply.put("ret", r.code);
                reply.put("message", r.getMessage());
            }
            reply.put("stime", String.valueOf(System.currentTimeMillis()));
            return reply;
        });
    }

    void routes() {
        route("/b/feed/publish", (c, result, other) -> {
            User user = c.user();
            String text = c.get("content");
            if ((text == null || text.isEmpty()) && c.files.isEmpty()) {
                throw new Reply(BackendServer.FAILED, "内容不能为空");
            }
            Feed feed = addFeed(user.userId, parseInt(c.get("type"), 0), text);
            for (int i = 0; c.files.containsKey("image" + i); i++) {
                feed.photos.add(addPhoto(user.userId, feed.id, server.store(c.files.get("image" + i), "jpg"), null).id);
            }
            other.put("score", feed.photos.isEmpty() ? 0 : 1);
        });
        route("/b/feed/list", (c, result, other) -> {
            long me = c.user().userId;
            int type = parseInt(c.get("type"), 0);
            // The feed screen numbers 0 male and 1 female; the users keep "1" male and "0" female.
            String gender = "0".equals(c.get("gender")) ? "1" : "1".equals(c.get("gender")) ? "0" : c.get("gender");
            String uid = c.get("uid");
            List<Feed> found = new ArrayList<>();
            for (Feed feed : feeds.values()) {
                User author = server.accounts.users.get(feed.userId);
                if ((type >= 0 && feed.type != (type == 1 ? 0 : type))
                        || (uid != null && !uid.isEmpty() && !uid.equals(String.valueOf(feed.userId)))
                        || (gender != null && !gender.isEmpty() && (author == null || !gender.equals(author.gender)))) {
                    continue;
                }
                found.add(feed);
            }
            Collections.reverse(found);
            if (type == 1) {
                found.sort((a, b) -> (b.likes.size() + b.comments.size()) - (a.likes.size() + a.comments.size()));
            }
            for (Object feed : page(found, c, other)) {
                result.add(feed((Feed) feed, me));
            }
        });
        route("/b/feed/detail", (c, result, other) -> result.add(feed(feed(c), c.user().userId)));
        route("/b/feed/laud", (c, result, other) -> {
            long me = c.user().userId;
            Feed feed = feed(c);
            if ("1".equals(c.get("flag"))) {
                feed.likes.add(me);
            } else {
                feed.likes.remove(me);
            }
            result.add(status("1"));
        });
        route("/b/feed/likes", (c, result, other) -> {
            c.user();
            List<Object> likes = new ArrayList<>();
            for (Long id : feed(c).likes) {
                User user = server.accounts.users.get(id);
                Map<String, Object> like = new LinkedHashMap<>();
                like.put("user_id", String.valueOf(id));
                like.put("username", user == null ? null : user.nickname);
                like.put("avatar", user == null ? null : user.avatarUrl);
                likes.add(like);
            }
            Collections.reverse(likes);
            result.addAll(page(likes, c, other));
        });
        route("/b/feed/comment", (c, result, other) -> {
            User user = c.user();
            Feed feed = feed(c);
            String text = c.require("content");
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("id", nextId++);
            comment.put("feed_id", String.valueOf(feed.id));
            comment.put("user_id", String.valueOf(user.userId));
            comment.put("username", user.nickname);
            comment.put("avatar", user.avatarUrl);
            comment.put("text", text);
            comment.put("ctime", String.valueOf(System.currentTimeMillis()));
            String reply = c.get("replyUid");
            User replied = reply == null || reply.isEmpty() ? null : server.accounts.users.get(Long.parseLong(reply));
            if (replied != null && replied.userId != user.userId) {
                comment.put("reply_uid", reply);
                comment.put("reply_username", replied.nickname);
            }
            feed.comments.add(comment);
            result.add(status("1"));
        });
        route("/b/feed/comments", (c, result, other) -> {
            c.user();
            List<Object> comments = new ArrayList<>(feed(c).comments);
            Collections.reverse(comments);
            result.addAll(page(comments, c, other));
        });
        route("/b/photo/upload", (c, result, other) -> {
            User user = c.user();
            byte[] image = c.files.get("photo");
            if (image == null) {
                throw new Reply(BackendServer.FAILED, "缺少参数photo");
            }
            Photo photo = addPhoto(user.userId, 0, server.store(image, "jpg"), c.get("text"));
            Map<String, Object> m = status("1");
            m.put("pid", String.valueOf(photo.id));
            m.put("url", photo.url);
            m.put("url_small", photo.url);
            m.put("url_middle", photo.url);
            m.put("url_big", photo.url);
            m.put("content", photo.text);
            m.put("ctime", photo.ctime / 1000);
            result.add(m);
        });
        route("/b/feed/photo", (c, result, other) -> {
            User user = c.user();
            Photo photo = photos.get(parseLong(c.require("pid")));
            if (photo == null || photo.userId != user.userId || photo.feedId != 0) {
                throw new Reply(BackendServer.FAILED, "照片不存在");
            }
            Feed feed = addFeed(user.userId, 0, c.get("text"));
            feed.photos.add(photo.id);
            photo.feedId = feed.id;
            Map<String, Object> m = status("1");
            m.put("feed_id", String.valueOf(feed.id));
            m.put("ctime", feed.ctime);
            result.add(m);
        });
        route("/b/photo/collect", (c, result, other) -> {
            long me = c.user().userId;
            Photo photo = photos.get(parseLong(c.require("photoId")));
            if (photo == null) {
                throw new Reply(BackendServer.FAILED, "照片不存在");
            }
            Set<Long> mine = collections.computeIfAbsent(me, k -> new LinkedHashSet<>());
            if ("1".equals(c.require("state"))) {
                mine.add(photo.id);
            } else {
                mine.remove(photo.id);
            }
            result.add(status("1"));
        });
        // The user's photos as the other generation reads them, with whether the caller collected each.
        BackendServer.Handler info = server.handler("POST", "/b/user/info");
        server.route("/b/user/info", c -> {
            Object reply = info.handle(c);
            Object result = ((Map<?, ?>) reply).get("result");
            if (result instanceof List && !((List<?>) result).isEmpty()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> user = (Map<String, Object>) ((List<?>) result).get(0);
                long me = c.userIdOrNull() == null ? 0 : c.userIdOrNull();
                user.put("photos", photos(user.get("userId"), me));
            }
            return reply;
        });
    }

    /** The user's photos as the other generation reads them, with whether the viewer (0: none) collected each. */
    List<Object> photos(Object userId, long me) {
        List<Object> list = new ArrayList<>();
        for (Photo photo : photos.values()) {
            if (String.valueOf(photo.userId).equals(String.valueOf(userId))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", photo.id);
                m.put("url", photo.url);
                m.put("ctime", String.valueOf(photo.ctime / 1000));
                m.put("description", photo.text);
                m.put("ischeck", collections.getOrDefault(me, Collections.emptySet()).contains(photo.id));
                list.add(m);
            }
        }
        return list;
    }

    public Feed addFeed(long userId, int type, String text) {
        Feed feed = new Feed();
        feed.id = nextId++;
        feed.userId = userId;
        feed.type = type;
        feed.text = text;
        feed.ctime = System.currentTimeMillis();
        feeds.put(feed.id, feed);
        return feed;
    }

    public Photo addPhoto(long userId, long feedId, String url, String text) {
        Photo photo = new Photo();
        photo.id = nextId++;
        photo.userId = userId;
        photo.feedId = feedId;
        photo.url = url;
        photo.text = text;
        photo.ctime = System.currentTimeMillis();
        photos.put(photo.id, photo);
        return photo;
    }

    private Feed feed(BackendServer.Call c) throws Reply {
        String id = c.get("feedId") != null ? c.get("feedId") : c.require("id");
        Feed feed = feeds.get(parseLong(id));
        if (feed == null) {
            throw new Reply(BackendServer.FAILED, "动态不存在");
        }
        return feed;
    }

    /** The page asked for (1-based, size items); other.have_record tells whether more follow. */
    private static List<Object> page(List<?> all, BackendServer.Call c, Map<String, Object> other) {
        int page = Math.max(1, parseInt(c.get("page"), 1));
        int size = Math.max(1, parseInt(c.get("size"), 20));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        other.put("have_record", to < all.size() ? 1 : 0);
        return new ArrayList<>(all.subList(from, to));
    }

    /** The post as the app reads it, with the caller's like and collected photos. */
    private Map<String, Object> feed(Feed feed, long me) {
        User author = server.accounts.users.get(feed.userId);
        Set<Long> mine = collections.getOrDefault(me, Collections.emptySet());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", feed.id);
        m.put("feed_text", feed.text);
        m.put("ctime", feed.ctime);
        m.put("feedType", feed.type);
        m.put("source", feed.type);
        m.put("share_url", server.url() + "/share/feed/" + feed.id);
        m.put("user_id", String.valueOf(feed.userId));
        if (author != null) {
            m.put("feed_user_name", author.nickname);
            m.put("feed_user_avatar", author.avatarUrl);
            m.put("feed_user_gender", author.gender);
            m.put("feed_user_age", author.age);
        }
        List<String> urls = new ArrayList<>();
        List<Object> pictures = new ArrayList<>();
        for (Long id : feed.photos) {
            Photo photo = photos.get(id);
            urls.add(photo.url);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", String.valueOf(photo.id));
            p.put("url", photo.url);
            p.put("thumbUrl", photo.url);
            p.put("lauded", mine.contains(photo.id) ? 1 : 0);
            pictures.add(p);
        }
        m.put("feed_pids", urls);
        m.put("feed_pids_thumbnail", urls);
        m.put("pictures", pictures);
        m.put("lauded", feed.likes.contains(me) ? 1 : 0);
        m.put("feed_like_count", feed.likes.size());
        m.put("feed_comm_count", feed.comments.size());
        return m;
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        return m;
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static long parseLong(String s) throws Reply {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            throw new Reply(BackendServer.FAILED, "参数错误");
        }
    }
}
