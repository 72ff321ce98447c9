package com.prilavia.meet.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prilavia.meet.server.BackendServer.Call;
import com.prilavia.meet.server.BackendServer.Reply;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Skills, demands, categories and invitations: the category tree the publish
 * screens pick from, skills with who liked and collected them, demands with who accepted them.
 * Categories hold only what is put in them.
 */
public class Skills {
    /** A category as the app reads it (model.Children); its children are the level below. */
    public static class Category {
        public int category_id, flag, count;
        public String title, icon, description;
        public final List<Category> children = new ArrayList<>();
    }

    /** A published skill; greats and serviceDays are the comma-joined ids the app sends. */
    public static class Skill {
        public long skillId, userId;
        public int type;
        public String greats, price, serviceType, serviceDays, address, description, ctime;
        /** "0" under review, "1" passed, "2" not passed; a new skill waits for review. */
        public String status = "0";
        public double longitude, latitude;
        public final Set<Long> likes = new LinkedHashSet<>(), collectors = new LinkedHashSet<>();
    }

    /** A published demand; service is the comma-joined ids, validTime the end ("yyyy-MM-dd-HH"). */
    public static class Demand {
        public long demandId, userId;
        public int type;
        public String service, orderTime, gender, serviceType, address, description, validTime;
        public double longitude, latitude;
        /** Users who accepted the demand, in the order they did. */
        public final Set<Long> invited = new LinkedHashSet<>();
    }

    /** The app's page size; SkillListRequest and DemandListRequest always send limit 20. */
    static final int PAGE = 20;
    /** The valid periods PublishDemandActivity offers (1 a day, 2 a week, 3 a month), as Calendar fields. */
    private static final int[] VALID = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH};

    private final BackendServer server;
    private final Gson gson = new Gson();
    public final List<Category> categories = new ArrayList<>();
    public final Map<Long, Skill> skills = new LinkedHashMap<>();
    public final Map<Long, Demand> demands = new LinkedHashMap<>();
    private int nextCategoryId = 1;
    private long nextSkillId = 1, nextDemandId = 1;

    Skills(BackendServer server) {
        this.server = server;
    }

    void routes() {
        server.route("/category", c -> categories);

        server.route("/skill/edit", c -> {
            Skill skill = new Skill();
            skill.userId = c.user().userId;
            skill.type = category(c.require("type")).category_id;
            skill.greats = c.get("greats") == null ? "" : c.get("greats");
            for (String id : ids(skill.greats)) {
                category(id);
            }
            skill.price = c.require("price");
            if (!positive(skill.price)) {
                throw new Reply(BackendServer.FAILED, "请输入正确的价格");
            }
            skill.serviceType = c.require("serviceType");
            skill.serviceDays = c.require("serviceDays");
            skill.address = c.require("address");
            skill.description = c.require("description");
            skill.longitude = coordinate(c.get("skillLongitude"));
            skill.latitude = coordinate(c.get("skillLatitude"));
            skill.ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
            skill.skillId = nextSkillId++;
            skills.put(skill.skillId, skill);
            return null;
        });
        server.route("/skill/list", c -> {
            boolean collected = "1".equals(c.get("myCollect"));
            Long viewer = collected ? (Long) c.user().userId : c.userIdOrNull();
            List<Object> found = new ArrayList<>();
            for (Skill skill : newestFirst(skills.values())) {
                if (owned(c.get("userId"), skill.userId) && (!collected || skill.collectors.contains(viewer))) {
                    found.add(skillView(skill, c, viewer));
                }
            }
            return page(found, c.get("page"));
        });
        server.route("/skill/info", c -> skillView(skill(c), c, c.userIdOrNull()));
        server.route("/skill/del", c -> {
            Skill skill = skill(c);
            if (skill.userId != c.user().userId) {
                throw new Reply(BackendServer.FAILED, "只能删除自己的技能");
            }
            skills.remove(skill.skillId);
            return null;
        });
        server.route("/skill/like", c -> toggle(skill(c).likes, c.user().userId, c.require("isLike")));
        server.route("/skill/collect", c -> toggle(skill(c).collectors, c.user().userId, c.require("isCollect")));

        server.route("/demand/edit", c -> {
            Demand demand = new Demand();
            demand.userId = c.user().userId;
            demand.type = category(c.require("type")).category_id;
            demand.service = c.require("service");
            for (String id : ids(demand.service)) {
                category(id);
            }
            demand.orderTime = c.require("orderTime");
            demand.validTime = validUntil(demand.orderTime, c.require("validTime"));
            demand.gender = c.require("gender");
            demand.serviceType = c.require("serviceType");
            demand.address = c.require("address");
            demand.description = c.require("description");
            demand.longitude = coordinate(c.get("demandLongitude"));
            demand.latitude = coordinate(c.get("demandLatitude"));
            demand.demandId = nextDemandId++;
            demands.put(demand.demandId, demand);
            return null;
        });
        server.route("/demand/list", c -> {
            boolean accepted = "1".equals(c.get("myInvitation"));
            Long viewer = accepted ? (Long) c.user().userId : c.userIdOrNull();
            List<Object> found = new ArrayList<>();
            for (Demand demand : newestFirst(demands.values())) {
                if (owned(c.get("userId"), demand.userId) && (!accepted || demand.invited.contains(viewer))) {
                    found.add(demandView(demand, c, viewer));
                }
            }
            return page(found, c.get("page"));
        });
        server.route("/demand/info", c -> demandView(demand(c), c, c.userIdOrNull()));
        server.route("/demand/del", c -> {
            Demand demand = demand(c);
            if (demand.userId != c.user().userId) {
                throw new Reply(BackendServer.FAILED, "只能删除自己的需求");
            }
            demands.remove(demand.demandId);
            return null;
        });
        server.route("/demand/invitation", c -> {
            Demand demand = demand(c);
            long me = c.user().userId;
            if ("1".equals(c.require("isInvitation"))) {
                if (demand.userId == me) {
                    throw new Reply(BackendServer.FAILED, "不能应邀自己的需求");
                }
                // The demand shows each user who accepted by one of their skills.
                if (offer(demand, me) == null) {
                    throw new Reply(BackendServer.FAILED, "请先发布技能再应邀");
                }
            }
            return toggle(demand.invited, me, c.require("isInvitation"));
        });
    }

    /** Adds a category under parent (null for a top-level group) with the next id. */
    public Category addCategory(Category parent, String title) {
        Category category = new Category();
        category.category_id = nextCategoryId++;
        category.title = title;
        (parent == null ? categories : parent.children).add(category);
        return category;
    }

    private Category category(String id) throws Reply {
        Category found = find(categories, id);
        if (found == null) {
            throw new Reply(BackendServer.FAILED, "分类不存在");
        }
        return found;
    }

    private static Category find(List<Category> level, String id) {
        for (Category category : level) {
            Category found = String.valueOf(category.category_id).equals(id) ? category : find(category.children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Skill skill(Call c) throws Reply {
        Skill skill = skills.get(number(c.require("skillId")));
        if (skill == null) {
            throw new Reply(BackendServer.FAILED, "技能不存在");
        }
        return skill;
    }

    private Demand demand(Call c) throws Reply {
        Demand demand = demands.get(number(c.require("demandId")));
        if (demand == null) {
            throw new Reply(BackendServer.FAILED, "需求不存在");
        }
        return demand;
    }

    /** The skill a user offers on a demand: their newest in its category, else their newest. */
    private Skill offer(Demand demand, long userId) {
        Skill any = null;
        for (Skill skill : newestFirst(skills.values())) {
            if (skill.userId == userId && skill.type == demand.type) {
                return skill;
            }
            if (skill.userId == userId && any == null) {
                any = skill;
            }
        }
        return any;
    }

    /** A skill as model.SkillListInfo and model.SkillDetailInfo read it, for the viewer. */
    private Map<String, Object> skillView(Skill skill, Call c, Long viewer) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("skillId", skill.skillId);
        view.put("user", user(skill.userId));
        view.put("type", type(skill.type));
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("days", skill.serviceDays);
        service.put("type", skill.serviceType);
        view.put("service", service);
        List<Object> greats = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (String id : ids(skill.greats)) {
            Map<String, Object> great = type(Integer.parseInt(id));
            great.put("category_id", great.get("categoryId"));
            greats.add(great);
            titles.add((String) great.get("title"));
        }
        view.put("greats", greats);
        view.put("greatsString", String.join("，", titles));
        view.put("hit", skill.likes.size());
        view.put("price", skill.price);
        view.put("address", skill.address);
        view.put("description", skill.description);
        view.put("status", skill.status);
        view.put("ctime", skill.ctime);
        view.put("distance", distance(c, skill.longitude, skill.latitude));
        view.put("isLike", skill.likes.contains(viewer) ? 1 : 0);
        view.put("isCollect", skill.collectors.contains(viewer) ? 1 : 0);
        return view;
    }

    /** A demand as model.DemandListInfo and model.DemandDetailInfo read it, for the viewer. */
    private Map<String, Object> demandView(Demand demand, Call c, Long viewer) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("demandId", demand.demandId);
        view.put("user", user(demand.userId));
        view.put("type", type(demand.type));
        List<Object> service = new ArrayList<>();
        for (String id : ids(demand.service)) {
            service.add(type(Integer.parseInt(id)).get("title"));
        }
        view.put("service", service);
        view.put("orderTime", demand.orderTime);
        view.put("validTime", demand.validTime);
        view.put("gender", demand.gender);
        view.put("serviceType", demand.serviceType);
        view.put("address", demand.address);
        view.put("description", demand.description);
        view.put("distance", distance(c, demand.longitude, demand.latitude));
        view.put("isOver", over(demand) ? 1 : 0);
        view.put("invitationCount", demand.invited.size());
        view.put("isInvitation", demand.invited.contains(viewer) ? 1 : 0);
        List<Object> offers = new ArrayList<>();
        for (long userId : demand.invited) {
            Skill skill = offer(demand, userId);
            if (skill != null) {
                offers.add(skillView(skill, c, viewer));
            }
        }
        view.put("invitationSkills", offers);
        return view;
    }

    /** A user as model.UserInfo reads it; photos are empty until the user's album has some. */
    private JsonObject user(long userId) {
        JsonObject user = gson.toJsonTree(server.accounts.users.get(userId)).getAsJsonObject();
        if (!user.has("photos")) {
            user.add("photos", new JsonArray());
        }
        return user;
    }

    private Map<String, Object> type(int id) {
        Category category = find(categories, String.valueOf(id));
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("categoryId", id);
        type.put("title", category == null ? null : category.title);
        return type;
    }

    /** The end of a demand: its order time plus the valid period picked. */
    private static String validUntil(String orderTime, String period) throws Reply {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA);
        format.setLenient(false);
        Calendar end = Calendar.getInstance();
        try {
            end.setTime(format.parse(orderTime));
        } catch (ParseException e) {
            throw new Reply(BackendServer.FAILED, "预约时间不正确");
        }
        int index = "1".equals(period) ? 0 : "2".equals(period) ? 1 : "3".equals(period) ? 2 : -1;
        if (index < 0) {
            throw new Reply(BackendServer.FAILED, "请选择有效时间");
        }
        end.add(VALID[index], 1);
        return format.format(end.getTime());
    }

    private static boolean over(Demand demand) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA).parse(demand.validTime).before(new Date());
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Kilometres from the caller's position (the common longitude/latitude) to a place; "0" when either is unknown. */
    private static String distance(Call c, double longitude, double latitude) {
        double myLongitude = coordinate(c.get("longitude")), myLatitude = coordinate(c.get("latitude"));
        if ((longitude == 0 && latitude == 0) || (myLongitude == 0 && myLatitude == 0)) {
            return "0";
        }
        double dLat = Math.toRadians(latitude - myLatitude), dLon = Math.toRadians(longitude - myLongitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(myLatitude)) * Math.cos(Math.toRadians(latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return String.format(Locale.US, "%.1f", 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static Object toggle(Set<Long> set, long userId, String on) {
        if ("1".equals(on)) {
            set.add(userId);
        } else {
            set.remove(userId);
        }
        return null;
    }

    private static boolean owned(String userId, long owner) {
        return userId == null || userId.isEmpty() || userId.equals(String.valueOf(owner));
    }

    private static <T> List<T> newestFirst(java.util.Collection<T> items) {
        List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    private static List<Object> page(List<Object> items, String page) {
        int from = (Math.max(1, (int) number(page == null || page.isEmpty() ? "1" : page)) - 1) * PAGE;
        return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + PAGE)));
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static boolean positive(String price) {
        try {
            return new BigDecimal(price).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double coordinate(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
