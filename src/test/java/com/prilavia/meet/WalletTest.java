package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.prilavia.meet.activity.BalanceDetailActivity;
import com.prilavia.meet.activity.BalanceDetailsActivity;
import com.prilavia.meet.activity.CouponsActivity;
import com.prilavia.meet.activity.PaymentDetailsActivity;
import com.prilavia.meet.activity.RefundActivity;
import com.prilavia.meet.activity.WalletActivity1;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.Orders;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The wallet's totals and lists come from the orders paid and taken; a tip not taken in a day is refunded. */
public class WalletTest extends WalletTestBase {

    @Test
    public void wallet() {
        Accounts.User me = loginAs("13800000001", "小明");
        Accounts.User her = server.accounts.addUser("13800000002", "secret", "小红");
        setBalance(me, 100);
        setBalance(her, 100);
        // Orders of type 2 show as tips (打赏) in the spending list below.
        String taken = pay(me, her, 2, "20");
        // When she opens the order detail, she takes the 20 tip.
        call(her, "/orders/orderdetail/", "orderId", taken);
        String late = pay(me, her, 2, "5");
        // Moving `paidAt` back a whole day makes this 5 tip one she can no longer take.
        server.orders.orders.get(late).paidAt -= Orders.DAY;
        // Her payment of type 1 for 30 is my only income: the ¥30 total and the single 收款 row.
        String request = pay(her, me, 1, "30");
        // One coupon worth 10 gives the "1个" count and the "¥ 10 倾诉优惠券" row.
        server.orders.addCoupon(me, "10", "4001234567", "0");

        // As the my page and the settings open it.
        WalletActivity1 wallet = start(WalletActivity1.class, new Intent(app, WalletActivity1.class));
        // The totals arrive from the network after setup, so the test waits on the text instead of
        // reading it at once.
        idleUntil(() -> "¥30".equals(text(wallet.findViewById(R.id.tv_income_total))));
        assertEquals("1个", text(wallet.findViewById(R.id.tv_coupons)));

        wallet.findViewById(R.id.rl_right).performClick();
        ListView income = (ListView) start(PaymentDetailsActivity.class, nextStarted()).findViewById(R.id.lv_payment_details);
        idleUntil(() -> income.getAdapter().getCount() == 1);
        // The row text is passed as the assertion message, so a failure shows what the row held.
        assertTrue(rows(income).get(0), rows(income).get(0).startsWith("收款 +30 交易单号" + request + " 交易成功"));

        wallet.findViewById(R.id.ll_coupons).performClick();
        ListView coupons = (ListView) start(CouponsActivity.class, nextStarted()).findViewById(R.id.lv_coupons);
        idleUntil(() -> coupons.getAdapter().getCount() == 1);
        assertTrue(rows(coupons).get(0), rows(coupons).get(0).startsWith("¥ 10 倾诉优惠券"));

        // The spending: the tip she took, and the one she let time out, which I take back.
        wallet.findViewById(R.id.ll_account_balance).performClick();
        ListView spent = (ListView) start(BalanceDetailActivity.class, nextStarted()).findViewById(R.id.lv_balance_detail);
        // The spending list has two rows, the late tip's refund first and the taken tip second.
        idleUntil(() -> spent.getAdapter().getCount() == 2);
        List<String> rows = rows(spent);
        assertTrue(rows.get(0), rows.get(0).startsWith("打赏退回 +5 交易单号" + late + " 领取失败点击详情"));
        assertTrue(rows.get(1), rows.get(1).startsWith("打赏支出 -20 交易单号" + taken + " 交易成功"));
        // The status cell of the late row opens its details.
        spent.getAdapter().getView(0, null, spent).findViewById(R.id.tv_status).performClick();
        ActivityController<BalanceDetailsActivity> details = Robolectric.buildActivity(BalanceDetailsActivity.class, nextStarted()).setup();
        idleUntil(() -> "未退款".equals(text(details.get().findViewById(R.id.tv_status))));
        assertEquals("打赏 对方超过一天未领取 全余额支付", text(details.get().findViewById(R.id.tv_order_type)) + " "
                + text(details.get().findViewById(R.id.tv_cause)) + " " + text(details.get().findViewById(R.id.tv_pay_type)));
        details.get().findViewById(R.id.tv_apply_refund).performClick();
        // Confirming the dialog sends the refund; the refund screen starts only after the answer
        // arrives, hence the wait.
        confirmDialog();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(RefundActivity.class.getName(), nextStarted().getComponent().getClassName());
        // 100 − 20 − 5 + 5 refunded = 80 for me, with the 30 she paid; for her, 100 − 30 = 70,
        // with the 20 tip she took.
        assertEquals("80/30", money(me));
        assertEquals("70/20", money(her));
        // Pausing and resuming the details screen, as when coming back from the refund screen,
        // makes it show the refunded status.
        details.pause().resume();
        idleUntil(() -> "退款成功".equals(text(details.get().findViewById(R.id.tv_status))));
    }

    @Test
    public void refundOnlyOfATipNotTakenInADay() {
        Accounts.User me = loginAs("13800000001", "小明");
        Accounts.User her = server.accounts.addUser("13800000002", "secret", "小红");
        setBalance(me, 100);
        String taken = pay(me, her, 2, "20");
        call(her, "/orders/orderdetail/", "orderId", taken);
        String waiting = pay(me, her, 2, "10");
        String late = pay(me, her, 2, "5");
        server.orders.orders.get(late).paidAt -= Orders.DAY;
        // Once a day has passed she can no longer take it.
        assertEquals(3, ((Number) ((Map<?, ?>) call(her, "/orders/orderdetail/", "orderId", late).get("result")).get("status")).intValue());
        // 100 − 20 − 10 − 5 = 65 for me; she has no balance set, only the 20 tip she took.
        assertEquals("65/0", money(me));
        assertEquals("0/20", money(her));

        // Both refusals come as toasts from the details screen, through `applyRefund`.
        assertEquals("对方已领取，不能退款", applyRefund(taken));
        assertEquals("对方还可以领取，不能退款", applyRefund(waiting));
        // A timed-out tip is refunded once.
        assertEquals("成功", call(me, "/orders/updatePaystatus", "orderId", late, "status", "4").get("message"));
        // The second call for the same order only answers 已退款, so the 5 is returned once: 65 + 5 =
        // 70.
        assertEquals("已退款", call(me, "/orders/updatePaystatus", "orderId", late, "status", "4").get("message"));
        assertEquals("70/0", money(me));
    }

    /** Applies for the refund of an order from its detail screen; answers the refusal shown. */
    private String applyRefund(String orderId) {
        // The toasts are reset so the wait below sees only the toast from this refund attempt.
        ShadowToast.reset();
        BalanceDetailsActivity details = start(BalanceDetailsActivity.class, new Intent(app, BalanceDetailsActivity.class).putExtra("orderId", orderId));
        // The details are loaded before the button is tapped; the wait for 未退款 makes sure the
        // screen has its order.
        idleUntil(() -> "未退款".equals(text(details.findViewById(R.id.tv_status))));
        details.findViewById(R.id.tv_apply_refund).performClick();
        confirmDialog();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
