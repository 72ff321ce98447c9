package com.prilavia.meet.server;

import com.prilavia.meet.server.Accounts.User;
import com.prilavia.meet.server.BackendServer.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The other generation's profile and settings calls (paths under /b/, BAccounts' envelope): the
 * profile fields and favourites, password and phone changes, the notice switch, points, the avoid
 * settings, tags and the features two users have in common.
 */
public class BProfile {
    /** ret when a profile change holds no field. */
    public static final int NO_CHANGE = 301004;
    /** Fields a profile change may set, as UserInforModify names them. */
    private static final String[] FIELDS = {"jjcode", "school", "company", "occupation", "declaration", "height",
            "affective", "city_code", "birthday", "music", "movie", "game", "purpose"};

    private final BackendServer server;
    /** The profile fields of each user beyond Accounts.User's. */
    public final Map<Long, Map<String, String>> profiles = new HashMap<>();
    /** The notice switch of each user (on unless set). */
    public final Map<Long, Boolean> notices = new HashMap<>();
    /** Points of each user: {time millis, amount}. */
    public final Map<Long, List<long[]>> points = new HashMap<>();
    /** Avoid settings of each user: enable, min age, max age, reply id, distance. */
    public final Map<Long, int[]> avoid = new HashMap<>();
    /** The tag catalogue: category to its tags (id, title, url). */
    public final Map<String, List<Map<String, Object>>> tagCatalogue = new LinkedHashMap<>();
    /** The tag ids each user chose. */
    public final Map<Long, Set<Integer>> tags = new HashMap<>();

    BProfile(BackendServer server) {
        this.server = server;
    }

    /** Points the user earns now. */
    public void award(long userId, int amount) {
        points.computeIfAbsent(userId, k -> new ArrayList<>()).add(new long[] {System.currentTimeMillis(), amount});
    }

    /** The user's points: all of them, and today's. */
    Map<String, Object> integral(long userId) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long total = 0, today = 0;
        for (long[] p : points.getOrDefault(userId, new ArrayList<>())) {
            total += p[1];
            today += p[0] >= day.getTimeInMillis() ? p[1] : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", userId);
        m.put("total", total);
        m.put("today", today);
        return m;
    }

    /** The profile fields of the user, as the user's info carries them. */
    Map<String, Object> fields(long userId) {
        Map<String, String> p = profile(userId);
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[] {"jjcode", "school", "company", "occupation", "declaration"}) {
            m.put(f, p.get(f));
        }
        m.put("jjcode_canmodify", p.containsKey("jjcode") ? "0" : "1");
        for (String f : new String[] {"height", "affective", "city_code"}) {
            m.put(f, p.containsKey(f) ? Integer.parseInt(p.get(f)) : 0);
        }
        Map<String, Object> likes = new LinkedHashMap<>();
        for (String f : new String[] {"music", "movie", "game", "purpose"}) {
            likes.put(f, p.get(f));
        }
        m.put("profile", likes);
        return m;
    }

    private Map<String, String> profile(long userId) {
        return profiles.computeIfAbsent(userId, k -> new HashMap<>());
    }

    void routes() {
        BAccounts b = server.bAccounts;
        b.route("/b/user/modify", c -> {
            User user = c.user();
            Map<String, String> p = profile(user.userId);
            boolean changed = false;
            String name = c.get("username");
            if (name != null) {
                if (name.trim().isEmpty()) {
                    throw new Reply(BackendServer.FAILED, "昵称不能为空");
                }
                user.nickname = name.trim();
                changed = true;
            }
            for (String f : FIELDS) {
                String v = c.get(f);
                if (v != null && !("affective".equals(f) && "-1".equals(v))) {
                    if (("height".equals(f) || "affective".equals(f) || "city_code".equals(f)) && !v.matches("\\d{1,6}")) {
                        throw new Reply(BackendServer.FAILED, "参数错误" + f);
                    }
                    if ("birthday".equals(f)) {
                        user.birthday = v;
                    } else if ("jjcode".equals(f) && p.containsKey("jjcode")) {
                        throw new Reply(BackendServer.FAILED, "此项不可修改");
                    } else {
                        p.put(f, v);
                    }
                    changed = true;
                }
            }
            if (!changed) {
                throw new Reply(NO_CHANGE, "无任何修改");
            }
            return userInfo(user);
        });
        b.route("/b/user/pwdstatus", c -> status(c.user().password != null && !c.user().password.isEmpty()));
        b.route("/b/user/modifypwd", c -> {
            User user = c.user();
            if (!String.valueOf(user.userId).equals(c.require("userId"))) {
                throw new Reply(BackendServer.FAILED, "用户不符");
            }
            if (user.password == null || !user.password.equals(c.require("oldpassword"))) {
                throw new Reply(BackendServer.FAILED, "原密码错误");
            }
            user.password = c.require("password");
            return status(true);
        });
        b.route("/b/user/rebind", c -> {
            User user = c.user();
            String mobile = c.require("mobile");
            User owner = server.accounts.byMobile(mobile);
            if (owner != null && owner != user) {
                throw new Reply(BackendServer.FAILED, "该手机号已注册");
            }
            server.accounts.checkCaptcha("1", mobile, c.get("captcha"));
            server.accounts.captchas.remove("1:" + mobile);
            user.mobile = mobile;
            return status(true);
        });
        b.route("/b/user/notice", c -> {
            notices.put(c.user().userId, "1".equals(c.require("enable")));
            return status(true);
        });
        b.route("/b/avoid/get", c -> avoidInfo(c.user().userId));
        b.route("/b/avoid/set", c -> {
            long userId = c.user().userId;
            int[] set = new int[5];
            String[] names = {"enable", "age_min", "age_max", "replyid", "distance"};
            for (int i = 0; i < names.length; i++) {
                String v = c.require(names[i]);
                if (!v.matches("\\d{1,5}")) {
                    throw new Reply(BackendServer.FAILED, "参数错误" + names[i]);
                }
                set[i] = Integer.parseInt(v);
            }
            if (set[1] != 0 && set[2] != 0 && set[1] > set[2]) {
                throw new Reply(BackendServer.FAILED, "年龄范围错误");
            }
            avoid.put(userId, set);
            return avoidInfo(userId);
        });
        b.route("/b/user/like", c -> {
            Map<String, String> p = profile(c.user().userId);
            boolean changed = false;
            for (String f : new String[] {"music", "movie", "game", "purpose"}) {
                if (c.get(f) != null) {
                    p.put(f, c.get(f));
                    changed = true;
                }
            }
            if (!changed) {
                throw new Reply(NO_CHANGE, "无任何修改");
            }
            return status(true);
        });
        b.route("/b/tags", c -> {
            c.user();
            long userId = Long.parseLong(c.require("userId"));
            // Type 0: the whole catalogue, the user's own checked; else only the tags the user chose.
            boolean all = "0".equals(c.require("type"));
            Set<Integer> chosen = tags.getOrDefault(userId, new LinkedHashSet<>());
            List<Map<String, Object>> result = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> category : tagCatalogue.entrySet()) {
                List<Map<String, Object>> labs = new ArrayList<>();
                for (Map<String, Object> tag : category.getValue()) {
                    boolean checked = chosen.contains(((Number) tag.get("id")).intValue());
                    if (all || checked) {
                        Map<String, Object> lab = new LinkedHashMap<>(tag);
                        lab.put("checked", checked ? 1 : 0);
                        labs.add(lab);
                    }
                }
                if (!labs.isEmpty()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("catetory", category.getKey());
                    m.put("labs", labs);
                    result.add(m);
                }
            }
            return result;
        });
        b.route("/b/tags/save", c -> {
            long userId = c.user().userId;
            Set<Integer> known = new LinkedHashSet<>();
            tagCatalogue.values().forEach(list -> list.forEach(t -> known.add(((Number) t.get("id")).intValue())));
            Set<Integer> chosen = new LinkedHashSet<>();
            for (String id : c.require("ids").split(",")) {
                if (!id.trim().matches("\\d+") || !known.contains(Integer.parseInt(id.trim()))) {
                    throw new Reply(BackendServer.FAILED, "标签不存在");
                }
                chosen.add(Integer.parseInt(id.trim()));
            }
            if (chosen.size() < 5) {
                throw new Reply(BackendServer.FAILED, "请您至少选择5个标签！");
            }
            tags.put(userId, chosen);
            return status(true);
        });
        b.route("/b/user/common", c -> {
            User me = c.user();
            User other = server.accounts.users.get(Long.parseLong(c.require("userId")));
            if (other == null) {
                throw new Reply(BackendServer.FAILED, "用户不存在");
            }
            Map<String, String> mine = profile(me.userId), theirs = profile(other.userId);
            List<Map<String, Object>> common = new ArrayList<>();
            for (String f : new String[] {"music", "movie", "game", "purpose"}) {
                if (mine.get(f) != null && theirs.get(f) != null) {
                    List<String> items = new ArrayList<>(Arrays.asList(mine.get(f).split(",")));
                    items.retainAll(Arrays.asList(theirs.get(f).split(",")));
                    for (String item : items) {
                        common.add(feature(item));
                    }
                }
            }
            Set<Integer> tagsOfBoth = new LinkedHashSet<>(tags.getOrDefault(me.userId, new LinkedHashSet<>()));
            tagsOfBoth.retainAll(tags.getOrDefault(other.userId, new LinkedHashSet<>()));
            tagCatalogue.values().forEach(list -> list.forEach(t -> {
                if (tagsOfBoth.contains(((Number) t.get("id")).intValue())) {
                    common.add(feature((String) t.get("title")));
                }
            }));
            Map<String, Object> m = new LinkedHashMap<>();
            String city = mine.get("city_code");
            m.put("city_code", city != null && city.equals(theirs.get("city_code")) ? Integer.parseInt(city) : 0);
            m.put("features_url", "");
            m.put("common_features", common.isEmpty() ? null : common);
            return m;
        });
    }

    private static Map<String, Object> feature(String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("features_name", name);
        m.put("features_url", "");
        return m;
    }

    private Map<String, Object> userInfo(User user) {
        return server.bAccounts.info(user);
    }

    private Map<String, Object> avoidInfo(long userId) {
        int[] set = avoid.getOrDefault(userId, new int[5]);
        Map<String, Object> age = new LinkedHashMap<>();
        age.put("min", set[1]);
        age.put("max", set[2]);
        Map<String, Object> userAge = new LinkedHashMap<>();
        userAge.put("replyid", set[3]);
        userAge.put("min_val", set[1]);
        userAge.put("max_val", set[2]);
        Map<String, Object> userset = new LinkedHashMap<>();
        userset.put("user_id", userId);
        userset.put("enable", set[0]);
        userset.put("age", userAge);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("age", age);
        m.put("distance", set[4]);
        m.put("userset", userset);
        return m;
    }

    private static Map<String, Object> status(boolean ok) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", ok ? "1" : "0");
        return m;
    }
}
