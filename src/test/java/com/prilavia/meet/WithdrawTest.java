/*
 * Runs the withdrawal flow against the fake server. Another user pays the logged-in user 100
 * through pay(), which the test then reads as income. Then the wallet, income total, amount,
 * Alipay account, confirm dialog and result screens are driven in order, each built from the
 * intent the previous one started. The server's Orders record is read back to check the withdrawal
 * and the money left. The second test covers the amount screen's limits and the server's refusal
 * of an amount that the screen allowed from an out-of-date total.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prilavia.meet.activity.CashResultActivity;
import com.prilavia.meet.activity.IncomeTotalActivity;
import com.prilavia.meet.activity.PaymentDetailsActivity;
import com.prilavia.meet.activity.WalletActivity;
import com.prilavia.meet.activity.WalletActivity1;
import com.prilavia.meet.activity.WithdrawDepositOneActivity;
import com.prilavia.meet.activity.WithdrawDepositTwoActivity;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.Orders;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Income withdrawn to Alipay, within the limits the screens and the server keep. */
public class WithdrawTest extends WalletTestBase {

    @Test
    public void withdraw() {
        Accounts.User me = loginAs("13800000001", "小明");
        Accounts.User her = server.accounts.addUser("13800000002", "secret", "小红");
        // Her balance of 100 lets the payment of 100 come from the balance. The order code
        // returned is the one the details list shows for the receipt later.
        setBalance(her, 100);
        String request = pay(her, me, 1, "100");

        WalletActivity wallet = start(WalletActivity.class, new Intent(app, WalletActivity.class));
        idleUntil(() -> "100元".equals(text(wallet.findViewById(R.id.tv_income_total))));
        wallet.findViewById(R.id.ll_income_total).performClick();
        IncomeTotalActivity income = start(IncomeTotalActivity.class, nextStarted());
        assertEquals("￥100", text(income.findViewById(R.id.tv_money)));
        income.findViewById(R.id.ll_withdraw_deposit).performClick();
        WithdrawDepositOneActivity one = start(WithdrawDepositOneActivity.class, nextStarted());
        ((EditText) one.findViewById(R.id.ed_money)).setText("60");
        // 60 is accepted here, while amountChecks shows that 59 is refused.
        one.findViewById(R.id.tv_confirm).performClick();
        WithdrawDepositTwoActivity two = start(WithdrawDepositTwoActivity.class, nextStarted());
        // No Alipay account is saved yet.
        idleUntil(() -> two.findViewById(R.id.tv_warn).getVisibility() == View.VISIBLE);
        ((EditText) two.findViewById(R.id.ed_account)).setText("xiaoming@example.com");
        ((EditText) two.findViewById(R.id.ed_name)).setText("王小明");
        two.findViewById(R.id.tv_confirm).performClick();
        confirmDialog();
        // nextStartedIs only peeks, so the result screen's intent is still there for nextStarted()
        // on the next line.
        idleUntil(() -> nextStartedIs(CashResultActivity.class));
        CashResultActivity result = start(CashResultActivity.class, nextStarted());
        assertEquals("申请提现成功 审核中", text(result.findViewById(R.id.tv_cashResult)) + " " + text(result.findViewById(R.id.tv_auditing)));
        Orders.Withdrawal w = server.orders.withdrawals.get(0);
        // The fields are joined into one string so that a single assert reports all of them when
        // one is wrong.
        assertEquals("60 xiaoming@example.com 王小明 2", w.amount + " " + w.alpayID + " " + w.alpayName + " " + w.status);
        // Balance 0 and income 100 − 60 = 40: the request takes the amount from income at once,
        // not when it is approved.
        assertEquals("0/40", money(me));

        // Done: the withdrawal screens close and the wallet opens with what is left.
        result.findViewById(R.id.rl_right).performClick();
        // One tap on the result screen has to close the income, amount and account screens
        // together.
        idleUntil(() -> income.isFinishing() && one.isFinishing() && two.isFinishing());
        assertDestroyedWithoutReceiver(one);
        assertDestroyedWithoutReceiver(two);
        WalletActivity1 after = start(WalletActivity1.class, nextStarted());
        idleUntil(() -> "¥40".equals(text(after.findViewById(R.id.tv_income_total))));
        after.findViewById(R.id.rl_right).performClick();
        ListView list = (ListView) start(PaymentDetailsActivity.class, nextStarted()).findViewById(R.id.lv_payment_details);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // The newest row comes first: the withdrawal of 60 is row 0 and ends with the 40 left, and
        // the receipt of 100 is row 1. The rows are passed as the message so that a failure prints
        // them all.
        assertTrue(rows(list).toString(), rows(list).get(0).startsWith("提现 -60 交易单号" + w.id + " 提现审核中 ") && rows(list).get(0).endsWith(" 余额40"));
        assertTrue(rows(list).toString(), rows(list).get(1).startsWith("收款 +100 交易单号" + request));
    }

    @Test
    public void amountChecks() {
        Accounts.User me = loginAs("13800000001", "小明");
        Accounts.User her = server.accounts.addUser("13800000002", "secret", "小红");
        setBalance(her, 100);
        pay(her, me, 1, "100");
        // The amount screen is opened directly with a total of "100" as an extra, and it checks
        // entered amounts against this extra, not against the server.
        WithdrawDepositOneActivity one = start(WithdrawDepositOneActivity.class, new Intent(app, WithdrawDepositOneActivity.class).putExtra("total", "100"));
        EditText amount = (EditText) one.findViewById(R.id.ed_money);
        // 59 is below the minimum and 101 is over the total of 100; each is refused with a toast
        // and no next screen.
        amount.setText("59");
        one.findViewById(R.id.tv_confirm).performClick();
        assertEquals("转出金额不足提现标准", ShadowToast.getTextOfLatestToast());
        amount.setText("101");
        one.findViewById(R.id.tv_confirm).performClick();
        assertEquals("转出金额超出收益总额，无法提现", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Meanwhile 60 is withdrawn from another device: the screen's total is out of date, the server's is not.
        call(me, "/orders/usergetcash", "profitPrice", "100", "costsPrice", "60", "alpayID", "xiaoming@example.com", "alpayName", "王小明");
        // 80 passes the screen's check against its stale total of 100, but the server has only 40
        // left after the 60 taken from the other device.
        amount.setText("80");
        one.findViewById(R.id.tv_confirm).performClick();
        WithdrawDepositTwoActivity two = start(WithdrawDepositTwoActivity.class, nextStarted());
        // The saved account is filled in.
        idleUntil(() -> "xiaoming@example.com".equals(text(two.findViewById(R.id.ed_account))));
        assertEquals("王小明", text(two.findViewById(R.id.ed_name)));
        two.findViewById(R.id.tv_confirm).performClick();
        confirmDialog();
        // The server's refusal gives the same text as the earlier 101 toast, so waiting for the
        // third toast tells them apart.
        idleUntil(() -> "转出金额超出收益总额，无法提现".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 3);
        assertNull(nextStarted());
        // The refused request leaves the money and the list of withdrawals as the other device's
        // request left them.
        assertEquals("0/40", money(me));
        assertEquals(1, server.orders.withdrawals.size());
    }

    /**
     * Checks the next started activity without taking it, unlike nextStarted().
     */
    private boolean nextStartedIs(Class<?> type) {
        Intent next = shadowOf(app).peekNextStartedActivity();
        return next != null && type.getName().equals(next.getComponent().getClassName());
    }
}
