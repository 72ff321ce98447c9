/*
 * Tests tips and paid requests made from a chat, paid from the wallet balance and, for any rest,
 * through the payment plugin. The balance is set up front, a tip or request screen posts an order
 * to the in-process server, the payment screen shows what the balance leaves to pay, and the tests
 * then check the chat message sent, the order record and both users' money. money(user) returns
 * two numbers joined by "/": the first falls by what a user pays from the balance, and the second
 * rises by what they receive.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.prilavia.meet.activity.CashResultActivity;
import com.prilavia.meet.activity.CashStateActivity;
import com.prilavia.meet.activity.ChargeActivity;
import com.prilavia.meet.activity.ExceptionalActivity;
import com.prilavia.meet.activity.PaymentActivity;
import com.prilavia.meet.activity.WalletActivity;
import com.prilavia.meet.activity.WalletActivity1;
import com.prilavia.meet.fragments.EmotionalPouroutFragment;
import com.prilavia.meet.fragments.EmotionalSaveFragment;
import com.prilavia.meet.im.ChatActivity;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;
import com.prilavia.meet.server.Orders;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Tips and paid requests from the chat, paid from the balance or sent to the payment plugin. */
public class PaymentTest extends WalletTestBase {

    @Test
    public void tipAndPayAnOrder() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        // With a balance of 100 and a tip of 20, the balance covers the whole amount, so the
        // amount left to pay shows ¥0.
        setBalance(me, 100);
        ChatActivity chat = openChat(her.user);
        chat.findViewById(R.id.iv_chat_reward).performClick();
        ExceptionalActivity tip = start(ExceptionalActivity.class, nextStarted());
        tip.findViewById(R.id.tv_twenty_yuan).performClick();
        ((EditText) tip.findViewById(R.id.et_content)).setText("谢谢倾听");
        tip.findViewById(R.id.tv_confirm).performClick();

        // The balance covers the tip: nothing is left to pay by another channel.
        PaymentActivity pay = start(PaymentActivity.class, nextStarted());
        idleUntil(() -> "¥0".equals(text(pay.findViewById(R.id.tv_realPay))));
        assertEquals("100", text(pay.findViewById(R.id.tv_charge)));
        assertEquals(View.GONE, pay.findViewById(R.id.ll_paytype).getVisibility());
        pay.findViewById(R.id.rl_confirm).performClick();
        // her.next reads the next chat message delivered to her; its userData packs the order
        // type, the order code and the amount, separated by "##".
        Map<String, Object> sent = her.next("msg");
        Orders.Order order = server.orders.orders.values().iterator().next();
        assertEquals("dashang##" + order.orderCode + "##20", sent.get("userData"));
        assertEquals("谢谢倾听", sent.get("text"));
        CashResultActivity result = start(CashResultActivity.class, nextStarted());
        assertEquals("支付成功 ¥20", text(result.findViewById(R.id.tv_cashResult)) + " " + text(result.findViewById(R.id.tv_pay)));
        // 100 minus the 20 tip leaves 80, and nothing has been received.
        assertEquals("80/0", money(me));

        // She opens the tip in her chat and takes it: the money shows in both wallets.
        assertEquals(2, ((Number) ((Map<?, ?>) her.call("/orders/orderdetail/", "orderId", order.orderCode).get("result")).get("status")).intValue());
        assertEquals("0/20", money(her.user));
        WalletActivity mine = start(WalletActivity.class, new Intent(app, WalletActivity.class));
        idleUntil(() -> "80密聊币".equals(text(mine.findViewById(R.id.tv_account_balance))));
        // The wallet screens show the signed-in user, so the test switches to her before opening
        // her wallet.
        switchTo(her.user);
        WalletActivity1 hers = start(WalletActivity1.class, new Intent(app, WalletActivity1.class));
        idleUntil(() -> "¥20".equals(text(hers.findViewById(R.id.tv_income_total))));
    }

    @Test
    public void balanceJustCoveringThePricePays() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        // The balance equals the 20 tip exactly, leaving 0 to pay, yet the channel choice stays
        // visible.
        setBalance(me, 20);
        UserInfo to = new UserInfo();
        to.userId = her.user.userId;
        to.nickname = her.user.nickname;
        ExceptionalActivity tip = start(ExceptionalActivity.class, new Intent(app, ExceptionalActivity.class).putExtra("userInfo", to));
        tip.findViewById(R.id.tv_twenty_yuan).performClick();
        tip.findViewById(R.id.tv_confirm).performClick();
        PaymentActivity pay = start(PaymentActivity.class, nextStarted());
        idleUntil(() -> "¥0".equals(text(pay.findViewById(R.id.tv_realPay))));
        // The screen asks for a channel, with nothing left for it to pay: the balance pays.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_paytype).getVisibility());
        pay.findViewById(R.id.rl_zhifubaoPay).performClick();
        pay.findViewById(R.id.rl_confirm).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The result screen gets type 1 and the balance drops from 20 to 0, so the balance paid
        // the tip.
        assertEquals(1, nextStarted().getIntExtra("type", 0));
        assertEquals("0/0", money(me));
    }

    @Test
    public void tipAmountChangedAfterConfirmIsTheOnePaid() {
        // Only the order price in the intent is checked here, so no balance is set.
        loginAs("13800000001", "小明");
        UserInfo to = new UserInfo();
        to.userId = server.accounts.addUser("13800000002", "secret", "小红").userId;
        ExceptionalActivity tip = start(ExceptionalActivity.class, new Intent(app, ExceptionalActivity.class).putExtra("userInfo", to));
        EditText money = (EditText) tip.findViewById(R.id.et_money);
        tip.findViewById(R.id.tv_other).performClick();
        money.setText("30");
        tip.findViewById(R.id.tv_confirm).performClick();
        // Each confirm starts the payment screen again, and its orderPrice extra must follow
        // whatever the amount field holds at that moment: 30, then 40, then 50.
        assertEquals("30", nextStarted().getStringExtra("orderPrice"));
        // Back from the payment screen, the amount is changed, then changed again after tapping 其它 once more.
        money.setText("40");
        tip.findViewById(R.id.tv_confirm).performClick();
        assertEquals("40", nextStarted().getStringExtra("orderPrice"));
        tip.findViewById(R.id.tv_other).performClick();
        money.setText("50");
        tip.findViewById(R.id.tv_confirm).performClick();
        assertEquals("50", nextStarted().getStringExtra("orderPrice"));
    }

    @Test
    public void paymentTheBalanceDoesNotCoverEndsUnpaid() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        // Balance 10 against a price of 30 leaves 30 - 10 = 20 for the plugin to pay.
        setBalance(me, 10);
        // She asks me to pay 30 for her time.
        String code = (String) ((Map<?, ?>) her.call("/orders/", "receiveuserId", String.valueOf(her.user.userId), "userId", String.valueOf(me.userId),
                "ordertype", "1", "orderPrice", "30").get("result")).get("orderCode");
        her.say(me, "情感咨询", "shoukuan##" + code + "##30");
        ChatActivity chat = openChat(her.user);
        idleUntil(() -> shows(chat, "情感咨询"));
        row(chat, "情感咨询").findViewById(R.id.rl_chatcontent).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        // The balance pays 10, the other 20 go to the payment plugin, which does not pay.
        PaymentActivity pay = start(PaymentActivity.class, nextStarted());
        idleUntil(() -> "¥20".equals(text(pay.findViewById(R.id.tv_realPay))));
        pay.findViewById(R.id.rl_zhifubaoPay).performClick();
        pay.findViewById(R.id.rl_confirm).performClick();
        // Status 3 marks the order cancelled once the plugin reports no payment.
        idleUntil(() -> server.orders.orders.get(code).status == 3);
        CashResultActivity result = start(CashResultActivity.class, nextStarted());
        assertEquals("支付失败", text(result.findViewById(R.id.tv_cashResult)));
        assertFalse(server.orders.orders.get(code).paid);
        // The failed payment takes nothing: Amy keeps her 10 and she receives nothing.
        assertEquals("10/0", money(me));
        assertEquals("0/0", money(her.user));
        // The cancelled order cannot be paid any more.
        assertEquals("订单已取消", call(me, "/orders/pay", "orderId", code, "payTpye", "0").get("message"));
    }

    @Test
    public void requestFromChargeIsPaidOnce() {
        Accounts.User me = signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        // She pays with 1500 against a 1000 request, so she should keep 500 and Amy receive 1000.
        setBalance(her.user, 1500);
        ChatActivity chat = openChat(her.user);
        chat.findViewById(R.id.iv_chat_pay).performClick();
        ChargeActivity charge = start(ChargeActivity.class, nextStarted());
        charge.findViewById(R.id.rl_emotional_save).performClick();
        View save = fragment(charge, EmotionalSaveFragment.class).getView();
        // Opening the save tab shows this marker, and confirming sends that tab's default amount
        // of 1000.
        assertEquals(View.VISIBLE, charge.findViewById(R.id.tv_emotional_save_p).getVisibility());
        // The tile shown chosen is the amount asked for.
        save.findViewById(R.id.tv_confirm).performClick();
        Map<String, Object> asked = her.next("msg");
        Orders.Order order = server.orders.orders.values().iterator().next();
        assertEquals("shoukuan##" + order.orderCode + "##1000", asked.get("userData"));
        assertEquals("情感挽回", asked.get("text"));
        // Sending the request ends the charge screen, and the order lists her as payer and stays
        // unpaid until she pays.
        assertTrue(charge.isFinishing());
        assertEquals(her.user.userId, order.payerId);
        assertFalse(order.paid);

        // She pays it from her balance; the money is mine at once; a second payment is refused.
        Map<String, Object> paid = her.call("/orders/pay", "orderId", order.orderCode, "payMoney", "0", "balancePrice", "1500", "payTpye", "0");
        assertEquals("1", ((Map<?, ?>) paid.get("result")).get("payResultState"));
        // The second payment, for 500, is refused with the already-paid message and changes
        // neither balance.
        assertEquals("订单已支付", her.call("/orders/pay", "orderId", order.orderCode, "payMoney", "0", "balancePrice", "500", "payTpye", "0").get("message"));
        assertEquals("500/0", money(her.user));
        assertEquals("0/1000", money(me));
        assertEquals(1, order.status);
        // My request in the chat now shows her payment, and leads to my wallet.
        idleUntil(() -> shows(chat, "情感挽回"));
        row(chat, "情感挽回").findViewById(R.id.rl_chatcontent).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        CashStateActivity state = start(CashStateActivity.class, nextStarted());
        // The three texts are joined with spaces so that one assertion checks the state, the
        // message with sender name and the price.
        assertEquals("对方已付款 小明:情感挽回 ¥1000", text(state.findViewById(R.id.tv_state)) + " " + text(state.findViewById(R.id.tv_message)) + " " + text(state.findViewById(R.id.tv_price)));
        state.findViewById(R.id.tv_refund).performClick();
        assertEquals(WalletActivity1.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void requestChangedAfterAFailedTryAsksTheNewAmount() {
        signIn("13800000001", "小明");
        Peer her = new Peer("13800000002", "小红");
        // The connection breaks on the first request: no answer comes back.
        BackendServer.Handler create = server.handler("POST", "/orders/");
        AtomicBoolean broken = new AtomicBoolean();
        server.route("/orders/", c -> {
            // compareAndSet succeeds only on the first call, so only the first order request
            // fails; every later one goes to the saved handler.
            if (broken.compareAndSet(false, true)) {
                throw new IllegalStateException("connection lost");
            }
            return create.handle(c);
        });
        ChargeActivity charge = start(ChargeActivity.class, new Intent(app, ChargeActivity.class).putExtra("receiveuserId", String.valueOf(her.user.userId)));
        View pourout = fragment(charge, EmotionalPouroutFragment.class).getView();
        pourout.findViewById(R.id.tv_other).performClick();
        ((EditText) pourout.findViewById(R.id.et_money)).setText("30");
        pourout.findViewById(R.id.tv_confirm).performClick();
        // The thrown exception reaches the screen as the network-error toast, and the screen stays
        // open for a retry.
        idleUntil(() -> "啊偶~网络开小差了".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) pourout.findViewById(R.id.et_money)).setText("40");
        pourout.findViewById(R.id.tv_confirm).performClick();
        idleUntil(charge::isFinishing);
        // Only the second request created an order, and it carries the new amount of 40, not the
        // 30 from the failed try.
        assertEquals("40", server.orders.orders.values().iterator().next().orderPrice);
    }

    /**
     * Returns the first fragment of the given type attached to the charge screen, and fails the
     * test with an AssertionError naming the type if there is none.
     */
    private static Fragment fragment(ChargeActivity charge, Class<? extends Fragment> type) {
        for (Fragment f : charge.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type);
    }
}
