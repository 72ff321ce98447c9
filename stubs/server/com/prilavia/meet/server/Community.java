package com.prilavia.meet.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.prilavia.meet.server.BackendServer.Reply;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Community posts: talks, comments, likes, votes, reports. Each list is answered per
 * viewer: whether they liked, which option they voted, and their role on the post (rolesid 2 own
 * post, 3 manager, 0 anyone else). Anonymous authors are shown as "匿名用户".
 */
public class Community {
    public static final int PAGE = 10;
    static final String ANONYMOUS = "匿名用户";

    /** A post: a topic (istalk 1, optional photo), a vote (0, with options), a video (2) or a link (3). */
    public static class Talk {
        public long talkId, authorId, createdAt = System.currentTimeMillis();
        public String content, anonymous = "0", tags, shareUrl, photoUrl, deleteReason;
        public int istalk, categoryid, photoWidth, photoHeight;
        public Map<String, Object> talkMedia;
        public final List<Vote> votes = new ArrayList<>();
        /** Likes and ballots: user id to time, user id to voteId. */
        public final Map<Long, Long> agrees = new LinkedHashMap<>();
        public final Map<Long, Integer> ballots = new LinkedHashMap<>();
        public boolean deleted;
    }

    public static class Vote {
        public int voteId, num;
        public String question;
    }

    public static class Comment {
        public long id, talkId, authorId, replyTo, createdAt = System.currentTimeMillis();
        public String content, anonymous;
        public final Map<Long, Long> agrees = new LinkedHashMap<>();
        public boolean deleted;
    }

    /** A report of a post: who, which post, the reason code (1 spam, 2 porn, 3 sensitive). */
    public static class Report {
        public long talkId, userId;
        public String reportid;
    }

    private final BackendServer server;
    private final Gson gson = new Gson();
    public final Map<Long, Talk> talks = new LinkedHashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    private long nextId = 1;
    private int nextVoteId = 1;

    Community(BackendServer server) {
        this.server = server;
    }

    void routes() {
        server.route("POST", "/talk", c -> {
            long userId = c.user().userId;
            String content = c.get("content") == null ? "" : c.get("content").trim();
            if (content.isEmpty()) {
                throw new Reply(BackendServer.FAILED, "内容不能为空");
            }
            boolean vote = "0".equals(c.get("istalk"));
            String[] options;
            try {
                options = !vote || c.get("param") == null || c.get("param").isEmpty() ? new String[0] : gson.fromJson(c.get("param"), String[].class);
            } catch (JsonParseException e) {
                options = new String[0];
            }
            if (vote && (options.length < 2 || options.length > 4)) {
                throw new Reply(BackendServer.FAILED, "投票选项为2到4个");
            }
            Talk t = newTalk(userId, content, c.get("anonymous"), vote ? 0 : 1);
            t.categoryid = (int) Math.max(0, parse(c.get("category_id")));
            for (Map<String, Object> tab : server.accounts.talktabs) {
                if (String.valueOf(tab.get("id")).equals(String.valueOf(t.categoryid))) {
                    t.tags = "#" + tab.get("tabname") + "#";
                }
            }
            for (String option : options) {
                addVote(t, option);
            }
            if (!vote && c.files.containsKey("photo")) {
                t.photoUrl = server.store(c.files.get("photo"), "jpg");
                try {
                    // The size the app lays the picture out by; a picture it cannot read keeps 0 x 0.
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(c.files.get("photo")));
                    t.photoWidth = image == null ? 0 : image.getWidth();
                    t.photoHeight = image == null ? 0 : image.getHeight();
                } catch (IOException e) {
                    t.photoWidth = t.photoHeight = 0;
                }
            }
            return null;
        });
        server.route("GET", "/talk", c -> view(talk(c.require("id")), c.userIdOrNull()));
        server.route("/talk/list", c -> {
            Long viewer = c.userIdOrNull();
            String type = c.require("typeId");
            Predicate<Talk> in = "1".equals(type) ? t -> true : "2".equals(type) ? t -> hot(t) > 0 : "3".equals(type) ? t -> t.istalk == 2
                    : "4".equals(type) ? t -> String.valueOf(t.categoryid).equals(c.get("tabId")) : null;
            if (in == null) {
                throw new Reply(BackendServer.FAILED, "没有这个分类");
            }
            Comparator<Talk> order = Comparator.comparingLong(t -> -t.talkId);
            List<Talk> found = talks.values().stream().filter(t -> !t.deleted).filter(in)
                    .sorted("2".equals(type) ? Comparator.<Talk>comparingInt(t -> -hot(t)).thenComparing(order) : order).collect(Collectors.toList());
            // The page after the post offetId names (the last one the app holds), or the first page.
            String after = c.get("offetId");
            int from = 0;
            if (after != null && !after.isEmpty()) {
                from = found.indexOf(talks.get(parse(after))) + 1;
                if (from == 0) {
                    return new ArrayList<>();
                }
            }
            return found.subList(from, Math.min(found.size(), from + PAGE)).stream().map(t -> view(t, viewer)).collect(Collectors.toList());
        });
        server.route("GET", "/talk/comment", c -> {
            Talk t = talk(c.require("talkId"));
            int page = Integer.parseInt(c.require("page")), limit = Integer.parseInt(c.require("limit"));
            return commentsOf(t, "2".equals(c.get("type"))).stream().skip((long) (page - 1) * limit).limit(limit)
                    .map(m -> view(m, c.userIdOrNull())).collect(Collectors.toList());
        });
        server.route("POST", "/talk/comment", c -> {
            Accounts.User user = c.user();
            Talk t = talk(c.require("talkId"));
            String content = c.get("content") == null ? "" : c.get("content").trim();
            if (content.isEmpty()) {
                throw new Reply(BackendServer.FAILED, "评论内容不可以为空");
            }
            String replyId = c.get("replyId");
            Comment to = replyId == null || replyId.isEmpty() ? null : comment(replyId);
            if (to != null && to.talkId != t.talkId) {
                throw new Reply(BackendServer.FAILED, "评论不存在");
            }
            return view(newComment(t, user.userId, content, c.get("anonymous"), to == null ? 0 : to.id), user.userId);
        });
        server.route("/talk/delcomment", c -> {
            Accounts.User user = c.user();
            Comment m = comment(c.require("id"));
            if (m.authorId != user.userId && user.ismanager != 1) {
                throw new Reply(BackendServer.FAILED, "不能删除别人的评论");
            }
            m.deleted = true;
            return null;
        });
        server.route("/talk/agree", c -> {
            long userId = c.user().userId;
            Map<Long, Long> agrees = "2".equals(c.get("type")) ? comment(c.require("id")).agrees : talk(c.require("id")).agrees;
            if (agrees.containsKey(userId)) {
                throw new Reply(BackendServer.FAILED, "您已经赞过了");
            }
            agrees.put(userId, System.currentTimeMillis());
            return null;
        });
        server.route("/talk/agreelist", c -> {
            List<Map.Entry<Long, Long>> likes = new ArrayList<>(talk(c.require("talkid")).agrees.entrySet());
            Collections.reverse(likes);
            int page = Integer.parseInt(c.require("page")), limit = Integer.parseInt(c.require("limit"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map.Entry<Long, Long> like : likes.subList(Math.min(likes.size(), (page - 1) * limit), Math.min(likes.size(), page * limit))) {
                Accounts.User u = server.accounts.users.get(like.getKey());
                found.add(map("id", like.getKey() + "_" + like.getValue(), "userId", String.valueOf(u.userId), "nickname", u.nickname, "avatarUrl", u.avatarUrl,
                        "createdAt", time(like.getValue())));
            }
            return found;
        });
        server.route("/talk/vote", c -> {
            long userId = c.user().userId;
            Talk t = talk(c.require("talkid"));
            Vote chosen = t.votes.stream().filter(v -> String.valueOf(v.voteId).equals(c.get("voteid"))).findFirst().orElse(null);
            if (chosen == null) {
                throw new Reply(BackendServer.FAILED, "投票选项不存在");
            }
            if (t.ballots.containsKey(userId)) {
                throw new Reply(BackendServer.FAILED, "您已经投过票了");
            }
            chosen.num++;
            t.ballots.put(userId, chosen.voteId);
            return view(t, userId);
        });
        server.route("/talk/talkreprot", c -> {
            Report r = new Report();
            r.userId = c.user().userId;
            r.talkId = talk(c.require("talkid")).talkId;
            r.reportid = c.require("reportid");
            reports.add(r);
            return null;
        });
        server.route("/talk/deltalk", c -> {
            Accounts.User user = c.user();
            Talk t = talk(c.require("talkid"));
            if (t.authorId != user.userId && user.ismanager != 1) {
                throw new Reply(BackendServer.FAILED, "不能删除别人的话题");
            }
            t.deleted = true;
            t.deleteReason = c.get("content");
            return null;
        });
        server.route("/talk/editcount", c -> {
            Talk t = talk(c.require("talkId"));
            if (t.talkMedia == null) {
                throw new Reply(BackendServer.FAILED, "视频不存在");
            }
            t.talkMedia.put("playCount", String.valueOf(Integer.parseInt(String.valueOf(t.talkMedia.getOrDefault("playCount", "0"))) + 1));
            return t.talkMedia;
        });
    }

    /** Puts a post straight into the store, as /talk keeps one (tests add other users' posts this way). */
    public Talk newTalk(long authorId, String content, String anonymous, int istalk) {
        Talk t = new Talk();
        t.talkId = nextId++;
        t.authorId = authorId;
        t.content = content;
        t.anonymous = "1".equals(anonymous) ? "1" : "0";
        t.istalk = istalk;
        talks.put(t.talkId, t);
        return t;
    }

    /** Puts a comment (a reply when replyTo names one) straight into the store, as /talk/comment keeps one. */
    public Comment newComment(Talk t, long authorId, String content, String anonymous, long replyTo) {
        Comment m = new Comment();
        m.id = nextId++;
        m.talkId = t.talkId;
        m.authorId = authorId;
        m.content = content;
        m.anonymous = "1".equals(anonymous) ? "1" : "0";
        m.replyTo = replyTo;
        comments.put(m.id, m);
        return m;
    }

    public Vote addVote(Talk t, String question) {
        Vote v = new Vote();
        v.voteId = nextVoteId++;
        v.question = question;
        t.votes.add(v);
        return v;
    }

    /** The post's comments: newest first, or the liked ones, most liked first ("hot"). */
    public List<Comment> commentsOf(Talk t, boolean hot) {
        return comments.values().stream().filter(m -> m.talkId == t.talkId && !m.deleted && (!hot || m.agrees.size() > 0))
                .sorted(hot ? Comparator.<Comment>comparingInt(m -> -m.agrees.size()).thenComparingLong(m -> -m.id) : Comparator.comparingLong(m -> -m.id))
                .collect(Collectors.toList());
    }

    /** How hot a post is: its likes and comments. */
    int hot(Talk t) {
        return t.agrees.size() + commentsOf(t, false).size();
    }

    /** The post as the viewer (null when logged out) reads it (model.CommunityListInfo). */
    public Map<String, Object> view(Talk t, Long viewer) {
        Accounts.User me = viewer == null ? null : server.accounts.users.get(viewer);
        int total = t.ballots.size();
        List<Map<String, Object>> votes = new ArrayList<>();
        for (Vote v : t.votes) {
            votes.add(map("voteId", v.voteId, "question", v.question, "num", v.num, "result", total == 0 ? 0 : v.num * 100 / total));
        }
        return map("talkId", String.valueOf(t.talkId), "user", author(t.authorId, t.anonymous, viewer), "anonymous", t.anonymous, "content", t.content,
                "istalk", t.istalk, "categoryid", t.categoryid, "tags", t.tags, "shareUrl", t.shareUrl, "createdAt", time(t.createdAt),
                "photos", map("url", t.photoUrl, "width", t.photoWidth, "height", t.photoHeight), "talkMedia", t.talkMedia,
                "isHot", hot(t) > 0 ? "1" : "0", "agreed", viewer != null && t.agrees.containsKey(viewer) ? "1" : "0", "agreedTimes", t.agrees.size(),
                "commentedTimes", commentsOf(t, false).size(), "hotComments", commentsOf(t, true).stream().limit(3).map(m -> view(m, viewer)).collect(Collectors.toList()),
                "rolesid", viewer != null && viewer == t.authorId ? 2 : me != null && me.ismanager == 1 ? 3 : 0, "usernum", total,
                "talkvote_statu", viewer == null ? 0 : t.ballots.getOrDefault(viewer, 0), "talkVote", votes);
    }

    /** The comment as the viewer reads it (model.CommentsInfo); "at" is whom it replies to, empty if none. */
    public Map<String, Object> view(Comment m, Long viewer) {
        Comment to = comments.get(m.replyTo);
        return map("talkCommentId", String.valueOf(m.id), "talkId", String.valueOf(m.talkId), "user", author(m.authorId, m.anonymous, viewer),
                "at", to == null ? map() : author(to.authorId, to.anonymous, viewer), "content", m.content, "anonymous", m.anonymous, "createdAt", time(m.createdAt),
                "agreed", viewer != null && m.agrees.containsKey(viewer) ? "1" : "0", "agreedTimes", m.agrees.size(),
                "replycommentnum", (int) comments.values().stream().filter(r -> r.replyTo == m.id && !r.deleted).count());
    }

    /** Who wrote it; an anonymous author is known only to themselves (so they can delete their comment). */
    private Object author(long userId, String anonymous, Long viewer) {
        if ("1".equals(anonymous)) {
            return map("userId", viewer != null && viewer == userId ? userId : 0, "nickname", ANONYMOUS);
        }
        return server.accounts.users.get(userId);
    }

    Talk talk(String id) throws Reply {
        Talk t = talks.get(parse(id));
        if (t == null || t.deleted) {
            throw new Reply(BackendServer.FAILED, "话题不存在");
        }
        return t;
    }

    Comment comment(String id) throws Reply {
        Comment m = comments.get(parse(id));
        if (m == null || m.deleted) {
            throw new Reply(BackendServer.FAILED, "评论不存在");
        }
        return m;
    }

    private static long parse(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
