package com.prilavia.meet.server;

import com.prilavia.meet.server.Accounts.User;
import com.prilavia.meet.server.BackendServer.Reply;
import com.prilavia.meet.server.BackendServer.Whole;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The other generation's account calls (the `unnamed` API facades, paths under /b/): log-in,
 * registering in steps, captchas, passwords, avatar, WeChat's token and third-party log-in. The
 * users, sessions and captchas are the ones of Accounts, so an account made by either
 * generation's screens logs in on the other's. Replies are that generation's envelope:
 * {code 0, ret, message, stime, result: [..]}, or code 1 with a sub-code in ret.
 */
public class BAccounts {
    /** ret of a third-party identity bound to no account: the app goes on to registering. */
    public static final int UNBOUND = 310021;

    private final BackendServer server;
    /** WeChat's authorization codes, each for one openid, as the WeChat app hands them out. */
    public final Map<String, String> weixinCodes = new HashMap<>();
    /** Access tokens given for each openid. */
    final Map<String, String> weixinTokens = new HashMap<>();
    /** Accounts by third-party identity ("source:token"). */
    public final Map<String, Long> bindings = new HashMap<>();
    /** Sessions without an account yet: the identity to bind and the avatar uploaded. */
    private final Map<String, String> pendingIdentity = new HashMap<>();
    private final Map<String, String> pendingAvatar = new HashMap<>();
    private final Random random = new Random();

    BAccounts(BackendServer server) {
        this.server = server;
    }

    /** A route answering the B envelope; a Reply becomes code 1 with its code as ret. */
    void route(String path, BackendServer.Handler handler) {
        server.route(path, c -> {
            Whole reply = new Whole();
            try {
                Object result = handler.handle(c);
                reply.put("code", 0);
                reply.put("ret", 0);
                reply.put("message", "成功");
                reply.put("result", result instanceof List ? result : result == null ? new ArrayList<>() : Collections.singletonList(result));
            } catch (Reply r) {
                reply.put("code", 1);
                reply.put("ret", r.code);
                reply.put("message", r.getMessage());
            }
            reply.put("stime", String.valueOf(System.currentTimeMillis()));
            return reply;
        });
    }

    /** A route answering the newer envelope: one object as result, a String result as the message. */
    void routeOne(String path, BackendServer.Handler handler) {
        server.route(path, c -> {
            Whole reply = new Whole();
            try {
                Object result = handler.handle(c);
                reply.put("code", 0);
                reply.put("ret", 0);
                reply.put("message", result instanceof String ? result : "成功");
                reply.put("result", result == null || result instanceof String ? new LinkedHashMap<>() : result);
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
        Accounts accounts = server.accounts;
        route("/b/user/login", c -> {
            User user = accounts.byMobile(c.require("mobile"));
            if (user == null || !c.require("password").equals(user.password)) {
                throw new Reply(BackendServer.FAILED, "手机号或密码错误");
            }
            return login(c, user);
        });
        route("/b/user/register/phone", c -> {
            String mobile = c.require("mobile");
            String password = c.require("password");
            if (accounts.byMobile(mobile) != null) {
                throw new Reply(BackendServer.FAILED, "该手机号已注册");
            }
            User user = accounts.addUser(mobile, password, null);
            user.gender = null;
            user.status = "1";
            return login(c, user);
        });
        route("/b/user/register", c -> {
            String mobile = c.require("mobile");
            Long id = c.userIdOrNull();
            User user = id == null ? null : accounts.users.get(id);
            long userId = Long.parseLong(c.get("userId") == null ? "0" : c.get("userId"));
            if (userId != 0 && (user == null || user.userId != userId)) {
                throw new Reply(BackendServer.NO_LOGIN, "请先登录");
            }
            User owner = accounts.byMobile(mobile);
            if (owner != null && owner != user) {
                throw new Reply(BackendServer.FAILED, "该手机号已注册");
            }
            accounts.checkCaptcha("1", mobile, c.get("captcha"));
            if (user == null) {
                user = accounts.addUser(mobile, null, null);
            }
            user.mobile = mobile;
            user.nickname = c.require("username");
            user.gender = c.require("gender");
            user.birthday = c.require("birthday");
            user.status = "2";
            String session = c.session();
            if (session != null && pendingAvatar.containsKey(session)) {
                user.avatarUrl = pendingAvatar.remove(session);
            }
            if (session != null && pendingIdentity.containsKey(session)) {
                bindings.put(pendingIdentity.remove(session), user.userId);
            }
            return login(c, user);
        });
        route("/b/captcha", c -> {
            String mobile = c.require("mobile");
            User owner = accounts.byMobile(mobile);
            // Type 2 registers (the mobile is free, or the session's own); 1 and 4 reset a password.
            boolean register = "2".equals(c.require("type")) || "5".equals(c.get("type")); // 5: a new phone to bind
            if (register && owner != null && !Long.valueOf(owner.userId).equals(c.userIdOrNull())) {
                throw new Reply(BackendServer.FAILED, "该手机号已注册");
            }
            if (!register && owner == null) {
                throw new Reply(BackendServer.FAILED, "该手机号未注册");
            }
            accounts.captchas.put((register ? "1:" : "2:") + mobile, new Accounts.Captcha(
                    String.format("%06d", random.nextInt(1000000)), System.currentTimeMillis() + Accounts.CAPTCHA_MILLIS));
            return null;
        });
        route("/b/captcha/verify", c -> {
            String key = ("2".equals(c.get("type")) ? "1:" : "2:") + c.require("mobile");
            Accounts.Captcha captcha = accounts.captchas.get(key);
            if (captcha == null || !captcha.code.equals(c.get("captcha")) || captcha.expires < System.currentTimeMillis()) {
                throw new Reply(BackendServer.FAILED, "验证码错误");
            }
            return status("1");
        });
        route("/b/user/resetpwd", c -> {
            String password = c.require("password");
            String mobile = c.get("mobile");
            User user;
            if (mobile == null || mobile.isEmpty()) {
                user = c.user();
            } else {
                accounts.checkCaptcha("2", mobile, c.get("captcha"));
                user = accounts.byMobile(mobile);
                if (user == null) {
                    throw new Reply(BackendServer.FAILED, "该手机号未注册");
                }
            }
            user.password = password;
            return status("1");
        });
        route("/b/user/avatar", c -> {
            byte[] image = c.files.get("avatar");
            if (image == null) {
                throw new Reply(BackendServer.FAILED, "缺少参数avatar");
            }
            Long id = c.userIdOrNull();
            if (id == null) {
                throw new Reply(BackendServer.NO_LOGIN, "请先登录");
            }
            String url = server.store(crop(image, c), "jpg");
            User user = accounts.users.get(id);
            if (user != null) {
                user.avatarUrl = url;
            } else {
                pendingAvatar.put(c.session(), url);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("avatar", url);
            return result;
        });
        // WeChat's own answer, not an envelope.
        server.route("/b/weixin/access_token", c -> {
            // The reply holds only access_token, expires_in and openid, while WeChat's own
            // web-authorization token reply also carries refresh_token and scope, so anything that
            // reads those two fields gets nothing from this stub.
            Whole reply = new Whole();
            String openid = weixinCodes.remove(c.get("code"));
            if (openid == null) {
                reply.put("errcode", 40029);
                reply.put("errmsg", "invalid code");
                return reply;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            weixinTokens.put(openid, token);
            reply.put("access_token", token);
            reply.put("expires_in", 7200);
            reply.put("openid", openid);
            return reply;
        });
        route("/b/user/thirdlogin", c -> {
            String token = c.require("token");
            String accessToken = c.require("access_token");
            if (!accessToken.equals(weixinTokens.get(token))) {
                throw new Reply(BackendServer.FAILED, "授权已失效");
            }
            String identity = c.require("source") + ":" + token;
            Long userId = bindings.get(identity);
            if (userId == null) {
                // A session with no account yet: registering binds the identity to the new account.
                c.login(0);
                pendingIdentity.put(c.newSession, identity);
                throw new Reply(UNBOUND, "无此绑定信息");
            }
            return login(c, accounts.users.get(userId));
        });
        route("/b/user/info", c -> {
            c.user();
            User user = accounts.users.get(Long.parseLong(c.require("userId")));
            if (user == null) {
                throw new Reply(BackendServer.FAILED, "用户不存在");
            }
            return info(user);
        });
    }

    /** A session for the user, answered with the user (a banned one is refused). */
    private Map<String, Object> login(BackendServer.Call c, User user) throws Reply {
        if ("3".equals(user.status)) {
            throw new Reply(BackendServer.NO_SEAL, "帐号已被封停");
        }
        c.login(user.userId);
        return info(user);
    }

    /** The user as both generations read it: step 0 once the profile is complete. */
    Map<String, Object> info(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", user.userId);
        m.put("userId", user.userId);
        m.put("username", user.nickname);
        m.put("nickname", user.nickname);
        m.put("userName", user.userName);
        m.put("mobile", user.mobile);
        m.put("avatar", user.avatarUrl);
        m.put("avatarUrl", user.avatarUrl);
        m.put("gender", user.gender);
        m.put("birthday", user.birthday);
        m.put("age", user.age);
        m.put("status", user.status);
        m.put("step", "1".equals(user.status) ? 1 : 0);
        m.put("authentication", user.mobile != null ? "1" : "");
        m.put("photos", server.bDynamics.photos(user.userId, 0));
        m.putAll(server.bProfile.fields(user.userId));
        return m;
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        return m;
    }

    /** The picture cut to the rectangle sent with it, when that lies inside it. */
    private static byte[] crop(byte[] image, BackendServer.Call c) {
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
            int x = Integer.parseInt(c.get("x")), y = Integer.parseInt(c.get("y"));
            int w = Integer.parseInt(c.get("width")), h = Integer.parseInt(c.get("height"));
            if (picture == null || w <= 0 || h <= 0 || x < 0 || y < 0 || x + w > picture.getWidth() || y + h > picture.getHeight()) {
                return image;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedImage cut = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            cut.getGraphics().drawImage(picture.getSubimage(x, y, w, h), 0, 0, null);
            ImageIO.write(cut, "jpg", out);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return image;
        }
    }
}
