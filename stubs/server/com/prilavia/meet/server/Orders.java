package com.prilavia.meet.server;

import com.prilavia.meet.server.BackendServer.Call;
import com.prilavia.meet.server.BackendServer.Reply;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Orders, payment, wallet and withdrawal, and the one order store the chat reads.
 * An order has a payer and a receiver: a tip (/orders/ from the payment screen) is paid by the
 * logged-in user; a payment request (/orders/ from the emotional-service screens) is made by the
 * receiver for the other user to pay. The payer pays from the balance here; a third-party channel
 * answers a signature for the payment plugin, which never pays in this stand-in. A paid payment
 * goes to the receiver's income at once; a paid tip waits to be taken (the receiver opens it in
 * chat) for a day, and a tip not taken in time can be refunded to the payer's balance.
 */
public class Orders {
    /** An order; status as the chat reads it: 1 paid (payment) or taken (tip), 2 waiting, 3 timed out or cancelled. */
    public static class Order {
        public static final int PAYMENT = 1, TIP = 2, RED_PACKET = 3;
        public String orderCode, orderPrice, balancePrice = "0", createTime = Confide.now(), receiveTime = "";
        public long payerId, receiverId;
        public int ordertype, status = 2;
        /** Orders made by /orders/ start unpaid; payType is the channel chosen ("0" the balance), balancePrice what the balance paid. */
        public boolean paid = true;
        public String payType = "0";
        public long paidAt = System.currentTimeMillis(), receivedAt;
        /** Refund: 0 none, 3 refunded to the payer's balance. */
        public int refund;
    }

    /** A user's money: the balance pays orders, the income comes from them and is withdrawn. */
    public static class Wallet {
        public BigDecimal balance = BigDecimal.ZERO, income = BigDecimal.ZERO;
        public String alpayID, alpayName;
    }

    /** A withdrawal to Alipay; status 2 under review, 1 done, 0 failed; balance is the income left. */
    public static class Withdrawal {
        public String id, amount, alpayID, alpayName, balance, createTime = Confide.now();
        public long userId, at = System.currentTimeMillis();
        public String status = "2";
    }

    /** A coupon of a user; status 0 usable, 1 used, 2 expired. */
    public static class Coupon {
        public String couponId, price, tel, status = "0", dateStr = Confide.now();
        public long uid;
    }

    public static final long DAY = 24 * 60 * 60 * 1000;
    public static final BigDecimal MIN_WITHDRAWAL = new BigDecimal(60);

    private final BackendServer server;
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<Long, Wallet> wallets = new LinkedHashMap<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    private long seq = 100000;

    Orders(BackendServer server) {
        this.server = server;
    }

    void routes() {
        // Orders: create, read, pay, cancel or refund.
        server.route("/orders/", this::create);
        server.route("/orders/orderdetail/", c -> {
            long me = c.user().userId;
            Order o = order(c.require("orderId"), me);
            Map<String, Object> detail = detail(o, me);
            // The receiver takes a paid tip by opening it: it reads "waiting" once, then "taken".
            if (o.receiverId == me && o.paid && o.status == 2) {
                receive(o);
            }
            return detail;
        });
        server.route("/orders/pay", this::pay);
        server.route("/orders/updatePaystatus", this::updatePaystatus);

        // Wallet: totals, income (received orders and withdrawals), spending and one spending's detail, coupons.
        server.route("/wallet/index", c -> {
            long me = c.user().userId;
            Wallet w = wallet(me);
            return Map.of("profitmoney", plain(w.income), "buymoney", plain(w.balance),
                    "couponNum", String.valueOf(coupons.stream().filter(k -> k.uid == me && "0".equals(k.status)).count()));
        });
        server.route("/wallet/incomelist", this::incomeList);
        server.route("/wallet/paylist", c -> {
            long me = c.user().userId;
            List<Map<String, Object>> found = new ArrayList<>();
            for (Order o : mine(o -> o.payerId == me && o.paid)) {
                // 1 taken or paid, 2 waiting, 3 refunded, 4 not taken in time.
                Map<String, Object> e = entry(o.orderCode, null, o.orderPrice, null, o.createTime);
                e.put("orderStatus", o.refund == 3 ? "3" : o.status == 3 ? "4" : String.valueOf(o.status));
                found.add(e);
            }
            return page(c, found);
        });
        server.route("/wallet/balancedetail", c -> {
            long me = c.user().userId;
            Order o = order(c.require("orderId"), me);
            if (o.payerId != me || !o.paid) {
                throw new Reply(BackendServer.FAILED, "订单不存在");
            }
            Map<String, Object> d = entry(o.orderCode, String.valueOf(o.ordertype), o.orderPrice, o.refund == 0 ? "1" : String.valueOf(o.refund), o.createTime);
            d.put("payType", o.payType);
            d.put("cause", o.status == 3 ? "对方超过一天未领取" : "");
            return d;
        });
        server.route("/activity/couponlist", c -> {
            long me = c.user().userId;
            return coupons.stream().filter(k -> k.uid == me).collect(Collectors.toList());
        });

        // Withdrawal of income to Alipay, to the account last used.
        server.route("/orders/alpay", c -> {
            Wallet w = wallet(c.user().userId);
            Map<String, String> account = new LinkedHashMap<>();
            account.put("alpayID", w.alpayID);
            account.put("alpayName", w.alpayName);
            return account;
        });
        server.route("/orders/usergetcash", this::withdraw);
    }

    /** An order between the logged-in user and another: a tip the user pays, or a payment the user asks of the other. */
    private Object create(Call c) throws Reply {
        long me = c.user().userId;
        Order o = new Order();
        o.payerId = user(c.require("userId")).userId;
        o.receiverId = user(c.require("receiveuserId")).userId;
        if (me != o.payerId && me != o.receiverId || o.payerId == o.receiverId) {
            throw new Reply(BackendServer.FAILED, "订单用户错误");
        }
        o.ordertype = (int) Confide.parse(c.require("ordertype"), 0);
        if (o.ordertype != Order.PAYMENT && o.ordertype != Order.TIP) {
            throw new Reply(BackendServer.FAILED, "订单类型错误");
        }
        o.orderPrice = plain(amount(c.require("orderPrice")));
        o.orderCode = "M" + ++seq;
        o.paid = false;
        orders.put(o.orderCode, o);
        return Map.of("orderCode", o.orderCode, "balancePrice", me == o.payerId ? plain(wallet(me).balance) : "0");
    }

    /**
     * The logged-in payer pays from the balance (payTpye 0, or nothing left to pay by another
     * channel: the app asks for a channel when the balance just equals the price), or gets the
     * plugin's signature for the payMoney another channel is to pay.
     */
    private Object pay(Call c) throws Reply {
        long me = c.user().userId;
        Order o = order(c.require("orderId"), me);
        if (o.payerId != me || o.paid || o.status == 3) {
            throw new Reply(BackendServer.FAILED, o.payerId != me ? "订单不存在" : o.paid ? "订单已支付" : "订单已取消");
        }
        String channel = c.require("payTpye");
        if (!"0".equals(channel) && Confide.parse(c.get("payMoney"), 1) != 0) {
            o.payType = channel;
            String sign = "mhtOrderNo=" + o.orderCode + "&mhtOrderAmt=" + c.get("payMoney") + "&payChannelType=" + o.payType;
            return Map.of("payResultState", "0", "Signature", URLEncoder.encode(sign, StandardCharsets.UTF_8));
        }
        Wallet w = wallet(me);
        BigDecimal price = new BigDecimal(o.orderPrice);
        if (w.balance.compareTo(price) < 0) {
            throw new Reply(BackendServer.FAILED, "余额不足");
        }
        w.balance = w.balance.subtract(price);
        o.paid = true;
        o.payType = "0";
        o.balancePrice = o.orderPrice;
        o.paidAt = System.currentTimeMillis();
        if (o.ordertype == Order.PAYMENT) {
            receive(o);
        }
        return Map.of("payResultState", "1");
    }

    /** The payer cancels an unpaid order (no status), or has a paid tip not taken in time refunded (status 4). */
    private Object updatePaystatus(Call c) throws Reply {
        long me = c.user().userId;
        Order o = order(c.require("orderId"), me);
        if (o.payerId != me) {
            throw new Reply(BackendServer.FAILED, "订单不存在");
        }
        if (c.get("status") == null) {
            if (o.paid) {
                throw new Reply(BackendServer.FAILED, "订单已支付");
            }
            o.status = 3;
        } else if ("4".equals(c.get("status"))) {
            if (!o.paid || o.refund != 0 || o.status != 3) {
                throw new Reply(BackendServer.FAILED, !o.paid ? "订单未支付" : o.refund != 0 ? "已退款" : o.status == 1 ? "对方已领取，不能退款" : "对方还可以领取，不能退款");
            }
            o.refund = 3;
            Wallet w = wallet(me);
            w.balance = w.balance.add(new BigDecimal(o.orderPrice));
        } else {
            throw new Reply(BackendServer.FAILED, "状态错误");
        }
        return null;
    }

    /** The income: orders received (1 payment, 2 tip) and withdrawals (3), newest first. */
    private Object incomeList(Call c) throws Reply {
        long me = c.user().userId;
        List<Map.Entry<Long, Map<String, Object>>> found = new ArrayList<>();
        for (Order o : mine(o -> o.receiverId == me && o.status == 1 && o.ordertype != Order.RED_PACKET)) {
            found.add(Map.entry(o.receivedAt, entry(o.orderCode, String.valueOf(o.ordertype), o.orderPrice, "1", o.receiveTime)));
        }
        for (Withdrawal w : withdrawals) {
            if (w.userId == me) {
                Map<String, Object> e = entry(w.id, "3", w.amount, w.status, w.createTime);
                e.put("balance", w.balance);
                found.add(Map.entry(w.at, e));
            }
        }
        found.sort(Comparator.comparing(e -> -e.getKey()));
        return page(c, found.stream().map(Map.Entry::getValue).collect(Collectors.toList()));
    }

    /** Withdraws costsPrice of the income to the Alipay account given, which is kept for next time. */
    private Object withdraw(Call c) throws Reply {
        long me = c.user().userId;
        Wallet w = wallet(me);
        BigDecimal amount = amount(c.require("costsPrice"));
        if (amount.compareTo(MIN_WITHDRAWAL) < 0 || amount.compareTo(w.income) > 0) {
            throw new Reply(BackendServer.FAILED, amount.compareTo(MIN_WITHDRAWAL) < 0 ? "转出金额不足提现标准" : "转出金额超出收益总额，无法提现");
        }
        w.alpayID = c.require("alpayID");
        w.alpayName = c.require("alpayName");
        income(me, amount.negate());
        Withdrawal d = new Withdrawal();
        d.id = "W" + ++seq;
        d.userId = me;
        d.amount = plain(amount);
        d.alpayID = w.alpayID;
        d.alpayName = w.alpayName;
        d.balance = plain(w.income);
        withdrawals.add(d);
        return null;
    }

    /** The user's wallet (a test sets a balance here). */
    public Wallet wallet(long userId) {
        return wallets.computeIfAbsent(userId, id -> new Wallet());
    }

    /** Adds a coupon to the user's list, as the back office hands them out. */
    public Coupon addCoupon(Accounts.User user, String price, String tel, String status) {
        Coupon k = new Coupon();
        k.couponId = String.valueOf(++seq);
        k.uid = user.userId;
        k.price = price;
        k.tel = tel;
        k.status = status;
        coupons.add(k);
        return k;
    }

    /** The order, seen by its payer or receiver only; a paid tip waiting more than a day has timed out. */
    Order order(String code, long me) throws Reply {
        Order o = orders.get(code);
        if (o == null || (o.payerId != me && o.receiverId != me)) {
            throw new Reply(BackendServer.FAILED, "订单不存在");
        }
        return expire(o);
    }

    /** The order as the chat and the payment screen read it; "user" is the other party, balancePrice what the payer can use. */
    Map<String, Object> detail(Order o, long me) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user", server.accounts.users.get(o.payerId == me ? o.receiverId : o.payerId));
        d.put("status", o.status);
        d.put("orderCode", o.orderCode);
        d.put("orderPrice", o.orderPrice);
        d.put("balancePrice", o.payerId == me && !o.paid ? plain(wallet(me).balance) : o.balancePrice);
        d.put("createTime", o.createTime);
        d.put("receiveTime", o.receiveTime);
        return d;
    }

    /** The receiver gets the money of a paid order. */
    void receive(Order o) {
        o.status = 1;
        o.receiveTime = Confide.now();
        o.receivedAt = System.currentTimeMillis();
        income(o.receiverId, new BigDecimal(o.orderPrice));
    }

    private Order expire(Order o) {
        if (o.paid && o.status == 2 && o.ordertype != Order.PAYMENT && System.currentTimeMillis() - o.paidAt > DAY) {
            o.status = 3;
        }
        return o;
    }

    /** The user's income changes; the profile's income shows the same figure. */
    private void income(long userId, BigDecimal change) {
        Wallet w = wallet(userId);
        w.income = w.income.add(change);
        server.accounts.users.get(userId).income = plain(w.income);
    }

    /** Matching orders, newest first. */
    private List<Order> mine(Predicate<Order> wanted) {
        List<Order> found = new ArrayList<>();
        for (Order o : orders.values()) {
            if (wanted.test(expire(o))) {
                found.add(0, o);
            }
        }
        return found;
    }

    /** A wallet list's row; its id is the order's (or the withdrawal's) code. */
    private static Map<String, Object> entry(String code, String orderType, String orderPrice, String status, String time) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", code);
        e.put("orderId", code);
        e.put("orderType", orderType);
        e.put("orderPrice", orderPrice);
        e.put("status", status);
        e.put("create_time", time);
        return e;
    }

    private static List<Map<String, Object>> page(Call c, List<Map<String, Object>> items) {
        int limit = (int) Confide.parse(c.get("limit"), 10), from = (int) (Confide.parse(c.get("page"), 1) - 1) * limit;
        return items.subList(Math.max(0, Math.min(from, items.size())), Math.min(from + limit, items.size()));
    }

    private Accounts.User user(String id) throws Reply {
        Accounts.User u = server.accounts.users.get(Confide.parse(id, 0));
        if (u == null) {
            throw new Reply(BackendServer.FAILED, "用户不存在");
        }
        return u;
    }

    /** A positive amount of yuan. */
    private static BigDecimal amount(String value) throws Reply {
        try {
            BigDecimal a = new BigDecimal(value);
            if (a.signum() > 0) {
                return a;
            }
        } catch (NumberFormatException e) {
            // not a number
        }
        throw new Reply(BackendServer.FAILED, "金额错误");
    }

    static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }
}
