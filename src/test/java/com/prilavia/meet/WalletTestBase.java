package com.prilavia.meet;

import android.app.Dialog;
import android.widget.ListView;

import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.Orders;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/** What the payment, wallet and withdrawal tests share: money set and read on the server, orders paid by users on other devices, lists read as drawn. */
public abstract class WalletTestBase extends ChatTestBase {

    protected void setBalance(Accounts.User user, int yuan) {
        server.orders.wallet(user.userId).balance = new BigDecimal(yuan);
    }

    /** The user's balance and income on the server, as "balance/income". */
    protected String money(Accounts.User user) {
        Orders.Wallet w = server.orders.wallet(user.userId);
        return w.balance.stripTrailingZeros().toPlainString() + "/" + w.income.stripTrailingZeros().toPlainString();
    }

    /** The payer makes an order to the receiver and pays it from the balance; answers its code. */
    protected String pay(Accounts.User payer, Accounts.User receiver, int type, String price) {
        Map<?, ?> order = (Map<?, ?>) call(payer, "/orders/", "receiveuserId", String.valueOf(receiver.userId), "userId", String.valueOf(payer.userId),
                "ordertype", String.valueOf(type), "orderPrice", price).get("result");
        String code = (String) order.get("orderCode");
        call(payer, "/orders/pay", "orderId", code, "payMoney", "0", "balancePrice", (String) order.get("balancePrice"), "payTpye", "0");
        return code;
    }

    /** The texts of a list's rows, as its adapter draws them. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Taps the confirm button of the yes/no dialog on top. */
    protected static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
    }
}
