package com.prilavia.meet.server;

import com.prilavia.meet.server.BackendServer.Reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Accounts and app data: users and their session, SMS captchas, the app config, banners and talk
 * tabs. Banners, tabs and config hold only what is put in them.
 */
public class Accounts {
    /** A user as the app reads it (model.UserInfo); the password is never sent. */
    public static class User {
        public long userId;
        public String userName, nickname, age, avatarUrl, gender, birthday, cityCode, income, slogan, voice;
        public String listener = "0";
        public String status = "1";
        public int ismanager, isSystem;
        transient String mobile, password;
    }

    /** A captcha the SMS service would send: the code, and when it stops being valid. */
    public static class Captcha {
        public final String code;
        final long expires;

        public Captcha(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    public static final long CAPTCHA_MILLIS = 10 * 60 * 1000;

    private final BackendServer server;
    public final Map<Long, User> users = new LinkedHashMap<>();
    /** Captchas by type ("1" register, "2" reset password) and mobile. */
    public final Map<String, Captcha> captchas = new HashMap<>();
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<Map<String, Object>> talktabs = new ArrayList<>();
    public final Map<String, Object> config = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextUserId = 10001;

    Accounts(BackendServer server) {
        this.server = server;
    }

    void routes() {
        server.route("/config", c -> config);
        server.route("/banner/get", c -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> b : banners) {
                if (String.valueOf(b.get("postion")).equals(c.get("postion"))) {
                    found.add(b);
                }
            }
            return found;
        });
        server.route("/banner/update", c -> {
            for (Map<String, Object> b : banners) {
                if (String.valueOf(b.get("bannerId")).equals(c.get("id"))) {
                    b.put("clicks", ((Number) b.getOrDefault("clicks", 0)).intValue() + 1);
                }
            }
            return null;
        });
        server.route("/talk/talktab", c -> talktabs);
        server.route("/captcha", c -> {
            String mobile = c.require("mobile");
            String type = c.require("type");
            if ("1".equals(type) && byMobile(mobile) != null) {
                throw new Reply(BackendServer.FAILED, "该手机号已注册");
            }
            if ("2".equals(type) && byMobile(mobile) == null) {
                throw new Reply(BackendServer.FAILED, "该手机号未注册");
            }
            captchas.put(type + ":" + mobile, new Captcha(String.format("%06d", random.nextInt(1000000)), System.currentTimeMillis() + CAPTCHA_MILLIS));
            return null;
        });
        server.route("/user/register", c -> {
            String mobile = c.require("mobile");
            String password = c.require("password");
            checkCaptcha("1", mobile, c.get("captcha"));
            if (byMobile(mobile) != null) {
                throw new Reply(BackendServer.FAILED, "该手机号已注册");
            }
            User user = new User();
            user.userId = nextUserId++;
            user.mobile = mobile;
            user.userName = mobile;
            user.password = password;
            users.put(user.userId, user);
            c.login(user.userId);
            return user;
        });
        server.route("/user/login", c -> {
            User user = byMobile(c.require("mobile"));
            if (user == null || !c.require("password").equals(user.password)) {
                throw new Reply(BackendServer.FAILED, "手机号或密码错误");
            }
            if ("3".equals(user.status)) {
                throw new Reply(BackendServer.FAILED, "帐号已被封停");
            }
            c.login(user.userId);
            return user;
        });
        server.route("/user/resetpwd", c -> {
            String mobile = c.require("mobile");
            checkCaptcha("2", mobile, c.get("captcha"));
            User user = byMobile(mobile);
            if (user == null) {
                throw new Reply(BackendServer.FAILED, "该手机号未注册");
            }
            user.password = c.require("password");
            return null;
        });
        server.route("/user/logout", c -> {
            c.user();
            c.logout();
            return null;
        });
        server.route("/user/update", c -> {
            User user = c.user();
            for (String[] f : new String[][] {{"nickname", "nickname"}, {"gender", "gender"}, {"birthday", "birthday"}, {"citycode", "cityCode"}, {"listener", "listener"}, {"slogan", "slogan"}}) {
                String value = c.get(f[0]);
                if (value != null) {
                    try {
                        User.class.getField(f[1]).set(user, value);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            if (c.files.containsKey("avatar")) {
                user.avatarUrl = server.store(c.files.get("avatar"), "jpg");
            }
            // The profile counts as complete once it has the gender and birthday that the step after
            // registering asks for.
            if ("1".equals(user.status) && user.gender != null && user.birthday != null) {
                user.status = "2";
            }
            return user;
        });
        // The people the user has chatted with, as the chat screen records them (/note/useranswer).
        server.route("/note/answerhistorylist", c -> {
            long me = c.user().userId;
            List<User> found = new ArrayList<>();
            for (long[] pair : server.confide.conversations) {
                User other = pair[0] == me ? users.get(pair[1]) : pair[1] == me ? users.get(pair[0]) : null;
                if (other != null && !found.contains(other)) {
                    found.add(other);
                }
            }
            return found;
        });
    }

    /** Puts a user with a complete profile straight into the store (tests play other users this way). */
    public User addUser(String mobile, String password, String nickname) {
        User user = new User();
        user.userId = nextUserId++;
        user.mobile = mobile;
        user.userName = mobile;
        user.password = password;
        user.nickname = nickname;
        user.gender = "1";
        user.status = "2";
        users.put(user.userId, user);
        return user;
    }

    /** A session for the user, as /user/login opens one. */
    public String openSession(User user) {
        return server.openSession(user.userId);
    }

    User byMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** A captcha is good once, for its mobile and type, until it expires. */
    void checkCaptcha(String type, String mobile, String code) throws Reply {
        Captcha captcha = captchas.get(type + ":" + mobile);
        if (captcha == null || !captcha.code.equals(code)) {
            throw new Reply(BackendServer.FAILED, "验证码错误");
        }
        captchas.remove(type + ":" + mobile);
        if (captcha.expires < System.currentTimeMillis()) {
            throw new Reply(BackendServer.FAILED, "验证码已过期");
        }
    }
}
