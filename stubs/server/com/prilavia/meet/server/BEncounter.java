package com.prilavia.meet.server;

import com.prilavia.meet.server.Accounts.User;
import com.prilavia.meet.server.BackendServer.Call;
import com.prilavia.meet.server.BackendServer.Reply;
import com.prilavia.meet.server.BackendServer.Whole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The other generation's encounter calls (under /b/): cards to like or pass, the likes kept (two
 * users who like each other are a match), the friends lists made of them, people near the
 * position a user last sent, user search, points and broadcasts, paid services (billing stand-in:
 * nothing is ever paid) and the people who accosted a user. The B envelope as in BAccounts, with
 * an "other" block where the app reads one.
 */
public class BEncounter {
    /** Swipes a day, and broadcasts free of charge. */
    public static final int CHANCE_TIMES = 100, FREE_BROADCASTS = 3;
    static final int PAGE = 20;

    private final BackendServer server;
    /** Whom each user liked, and passed, in order. */
    public final Map<Long, Set<Long>> likes = new HashMap<>();
    public final Map<Long, Set<Long>> passes = new HashMap<>();
    /** The last position each user sent: latitude, longitude. */
    public final Map<Long, double[]> positions = new HashMap<>();
    public final Map<Long, Integer> broadcastsUsed = new HashMap<>();
    public final List<Map<String, Object>> broadcasts = new ArrayList<>();
    public final List<String[]> reports = new ArrayList<>();
    /** The people who accosted each user, latest last. */
    public final Map<Long, List<Map<String, Object>>> accosts = new HashMap<>();
    private int nextAccostId = 1;

    BEncounter(BackendServer server) {
        this.server = server;
    }

    private interface Handler {
        Object handle(Call c, User me, Map<String, Object> other) throws Reply;
    }

    /** A route of a logged-in user answering the B envelope. */
    private void route(String path, Handler handler) {
        server.route(path, c -> {
            Whole reply = new Whole();
            try {
                Map<String, Object> other = new LinkedHashMap<>();
                Object result = handler.handle(c, c.user(), other);
                reply.put("code", 0);
                reply.put("ret", 0);
                reply.put("message", "成功");
                // My services come in the newer envelope: one object as the result.
                reply.put("result", path.equals("/b/service/mine") || result instanceof List ? result
                        : result == null ? new ArrayList<>() : Collections.singletonList(result));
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
        route("/b/card/list", (c, me, other) -> {
            here(c, me);
            other.put("chance_times", CHANCE_TIMES);
            List<Object> cards = new ArrayList<>();
            int count = Integer.parseInt(c.get("count") == null ? "20" : c.get("count"));
            for (User u : server.accounts.users.values()) {
                if (cards.size() < count && u != me && u.nickname != null
                        && !set(likes, me.userId).contains(u.userId) && !set(passes, me.userId).contains(u.userId)
                        && fits(c, u.age, card(me, u))) {
                    cards.add(card(me, u));
                }
            }
            return cards;
        });
        route("/b/card/choice", (c, me, other) -> {
            long target = Long.parseLong(c.require("target"));
            if (!server.accounts.users.containsKey(target) || target == me.userId) {
                throw new Reply(BackendServer.FAILED, "用户不存在");
            }
            boolean like = "1".equals(c.require("like"));
            set(like ? likes : passes, me.userId).add(target);
            set(like ? passes : likes, me.userId).remove(target);
            return status(like && set(likes, target).contains(me.userId) ? "2" : "1");
        });
        route("/b/friend/relike", (c, me, other) -> page(c, me, u -> likes(me.userId, u) && likes(u, me.userId)));
        route("/b/friend/likeme", (c, me, other) -> page(c, me, u -> likes(u, me.userId)));
        route("/b/friend/mylike", (c, me, other) -> page(c, me, u -> likes(me.userId, u)));
        route("/b/friend/state", (c, me, other) -> {
            long target = Long.parseLong(c.require("target"));
            // 2 takes the like back; 1 likes.
            if ("2".equals(c.require("state"))) {
                set(likes, me.userId).remove(target);
            } else {
                set(likes, me.userId).add(target);
            }
            return status("1");
        });
        route("/b/nearby", (c, me, other) -> {
            double[] from = here(c, me);
            List<User> near = new ArrayList<>();
            for (User u : server.accounts.users.values()) {
                if (u != me && positions.containsKey(u.userId)) {
                    near.add(u);
                }
            }
            near.sort(Comparator.comparingDouble(u -> meters(from, positions.get(u.userId))));
            List<Object> cards = new ArrayList<>();
            int page = Integer.parseInt(c.require("page"));
            for (int i = (page - 1) * PAGE; i >= 0 && i < near.size() && i < page * PAGE; i++) {
                cards.add(card(me, near.get(i)));
            }
            return cards;
        });
        route("/b/user/search", (c, me, other) -> {
            String keyword = c.require("keyword");
            List<Object> found = new ArrayList<>();
            for (User u : server.accounts.users.values()) {
                if (u != me && (u.nickname != null && u.nickname.contains(keyword) || String.valueOf(u.userId).equals(keyword))) {
                    found.add(server.bAccounts.info(u));
                }
            }
            return found;
        });
        route("/b/user/report", (c, me, other) -> {
            reports.add(new String[] {String.valueOf(me.userId), c.require("userId"), c.require("reason")});
            return status("1");
        });
        route("/b/integral", (c, me, other) -> integral(me));
        route("/b/integral/consume", (c, me, other) -> {
            int coins = Integer.parseInt(c.require("coins"));
            if (coins > ((Number) server.bProfile.integral(me.userId).get("total")).longValue()) {
                throw new Reply(BackendServer.FAILED, "金币不足");
            }
            server.bProfile.award(me.userId, -coins);
            return integral(me);
        });
        route("/b/broadcast/send", (c, me, other) -> {
            byte[] photo = c.files.get("photo");
            if (photo == null) {
                throw new Reply(BackendServer.FAILED, "缺少参数photo");
            }
            if (broadcastsUsed.getOrDefault(me.userId, 0) >= FREE_BROADCASTS) {
                throw new Reply(BackendServer.FAILED, "广播次数已用完");
            }
            broadcastsUsed.merge(me.userId, 1, Integer::sum);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("uid", me.userId);
            b.put("latitude", Double.parseDouble(c.require("latitude")));
            b.put("longitude", Double.parseDouble(c.require("longitude")));
            b.put("photo", server.store(photo, "jpg"));
            broadcasts.add(b);
            return integral(me);
        });
        route("/b/service/mine", (c, me, other) -> {
            Map<String, Object> info = new LinkedHashMap<>();
            for (String type : new String[] {"chance", "broadcast", "chanceBroadcast"}) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("status", 0);
                s.put("endDate", "");
                s.put("payUrl", server.url() + "/b/service/pay?type=" + type);
                info.put(type, s);
            }
            return info;
        });
        // The payment page: billing answers unpaid, and no service changes.
        route("/b/service/pay", (c, me, other) -> {
            throw new Reply(BackendServer.FAILED, "未支付");
        });
        route("/b/accost/list", (c, me, other) -> {
            List<Map<String, Object>> all = accosts.getOrDefault(me.userId, new ArrayList<>());
            int page = Integer.parseInt(c.require("page"));
            other.put("have_record", all.size() > page * PAGE ? 1 : 0);
            return new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE)));
        });
    }

    /** One user accosts another: the other's accost list gets a page about the first. */
    public Map<String, Object> accost(long from, long to, String words) {
        User u = server.accounts.users.get(from);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", nextAccostId++);
        a.put("title", u.nickname);
        a.put("cover", u.avatarUrl);
        a.put("descripted", words);
        a.put("read", "0");
        a.put("like", likes(to, from) ? "1" : "0");
        accosts.computeIfAbsent(to, k -> new ArrayList<>()).add(a);
        return a;
    }

    private boolean likes(long who, long whom) {
        return set(likes, who).contains(whom);
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, long userId) {
        return map.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** The position the call sent becomes the user's; the last one kept otherwise. */
    private double[] here(Call c, User me) {
        if (c.get("latitude") != null && c.get("longitude") != null) {
            positions.put(me.userId, new double[] {Double.parseDouble(c.get("latitude")), Double.parseDouble(c.get("longitude"))});
        }
        return positions.get(me.userId);
    }

    private Object page(Call c, User me, java.util.function.LongPredicate in) throws Reply {
        List<Object> users = new ArrayList<>();
        int page = Integer.parseInt(c.require("page"));
        int size = Integer.parseInt(c.get("size") == null ? String.valueOf(PAGE) : c.get("size"));
        int i = 0;
        for (User u : server.accounts.users.values()) {
            if (u != me && in.test(u.userId) && i++ >= (page - 1) * size && users.size() < size) {
                users.add(server.bAccounts.info(u));
            }
        }
        return users;
    }

    private Map<String, Object> card(User me, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.userId);
        m.put("username", u.nickname);
        m.put("avatar", u.avatarUrl);
        m.put("gender", "0".equals(u.gender) ? 1 : 0);
        double[] from = positions.get(me.userId), to = positions.get(u.userId);
        // The app reads "" as no age, and then shows no distance either; with an age it reads the
        // distance (in metres), so a user of no known distance comes with no age.
        m.put("age", u.age == null || from == null || to == null ? "" : u.age);
        m.put("distance", from == null || to == null ? "" : String.format("%.0f", meters(from, to)));
        m.put("is_like_me", likes(u.userId, me.userId) ? "1" : "0");
        m.put("islike", likes(me.userId, u.userId) ? "1" : "0");
        m.put("photos", new ArrayList<>());
        return m;
    }

    /** The card screen's filters: ages and distance (km); empty, 0 or 不限 is no limit, an unknown age or place passes. */
    private static boolean fits(Call c, String userAge, Map<String, Object> card) {
        int min = number(c.get("age_min")), max = number(c.get("age_max")), km = number(c.get("distance"));
        int age = number(userAge);
        double meters = number(String.valueOf(card.get("distance")));
        return (age == 0 || (min == 0 || age >= min) && (max == 0 || age <= max))
                && (meters == 0 || km == 0 || meters <= km * 1000.0);
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, Object> integral(User me) {
        Map<String, Object> m = server.bProfile.integral(me.userId);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("total", FREE_BROADCASTS);
        b.put("remainder", FREE_BROADCASTS - broadcastsUsed.getOrDefault(me.userId, 0));
        m.put("broadcast", b);
        return m;
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        return m;
    }

    /** Great-circle distance in metres. */
    static double meters(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
