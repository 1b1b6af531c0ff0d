package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import bean.CashBean;
import bean.CashRecordBean;
import bean.WalletInfoBean;

import com.evsavex.bell.Host;
import com.evsavex.bell.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The withdrawal screen's own checks before Cash/Submit, with a bound account: the balance check,
 * and a server refusal shown with the server's message (here the signed-out refusal).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WithdrawalActivityTest {

    /** The screen with the wallet, the options and the bound account as the presenter delivers them. */
    private static WithdrawalActivity open(Host host, String balance, double... amounts) {
        host.open(new Intent(host.app, WithdrawalActivity.class));
        WithdrawalActivity screen = (WithdrawalActivity) host.top();
        host.run(1000);
        WalletInfoBean wallet = new WalletInfoBean();
        wallet.setAmount(balance);
        List<CashBean.Amount> list = new ArrayList<>();
        for (double amount : amounts) {
            CashBean.Amount option = new CashBean.Amount();
            option.setAmount(amount);
            list.add(option);
        }
        CashBean config = new CashBean();
        config.setList(list);
        screen.callBackData(1, wallet);
        screen.callBackData(3, config);
        screen.callBackData(5, "wx-openid,张三");
        host.idle();
        return screen;
    }

    /** Withdraws the option with this label as the user does: amount, 提现, the confirmed name. */
    private static String withdraw(Host host, String option) {
        host.clickText(option).click(R.id.tvCashGo);
        assertEquals("张三", String.valueOf(((TextView) host.waitForView(R.id.etAccountName)).getText()));
        host.click(R.id.tvCashSure);
        String tip = String.valueOf(((TextView) host.waitForView(R.id.tvSignTip)).getText());
        host.click(R.id.tvSure);
        return tip;
    }

    @Test
    public void amountOverBalanceIsRefusedAndBalanceItselfGoesToServer() {
        Host host = new Host();
        open(host, "0.70", 0.7, 1);
        assertEquals("您余额不足", withdraw(host, "￥1元"));
        assertNull(host.findText("请先登录"));
        // The whole balance is not "too little": the server answers (signed out here, so it refuses).
        assertEquals("请先登录", withdraw(host, "￥0.7元"));
    }

    @Test
    public void noAmountOrOneCharacterNameIsNotSubmitted() {
        Host host = new Host();
        open(host, "5.00", 1);
        host.click(R.id.tvCashGo);
        assertTrue(ShadowToast.showedToast("请选择提现金额"));
        assertNull(host.findText("张三"));

        host.clickText("￥1元").click(R.id.tvCashGo);
        ((TextView) host.waitForView(R.id.etAccountName)).setText(" 张 ");
        host.click(R.id.tvCashSure).run(1000);
        assertTrue(ShadowToast.showedToast("您真实姓名最少两个字"));
        assertNull(host.findText("请先登录"));
    }

    private static CashRecordBean order(int state, String detail, String total) {
        CashRecordBean order = new CashRecordBean();
        order.setAmount("1.00");
        order.setCashstate(state);
        order.setDetail(detail);
        order.setTotalamount(total);
        return order;
    }

    @Test
    public void recordsShowStateWithReasonAndFirstRowsTotal() {
        Host host = new Host();
        WithdrawalActivity screen = open(host, "0.00", 1);
        List<CashRecordBean> orders = new ArrayList<>();
        orders.add(order(-1, "账户未实名", "3.00"));
        orders.add(order(-2, null, "0"));
        orders.add(order(2, "", "0"));
        screen.callBackData(11, orders);
        host.run(500);
        assertNotNull(host.findText("提现失败，账户未实名"));
        assertNotNull(host.findText("提现拒绝"));
        assertNotNull(host.findText("处理中"));
        assertEquals("已成功提现：3.00 元", String.valueOf(((TextView) host.find(R.id.tvTotalAmount)).getText()));
        assertNull(host.findText("暂无提现记录"));
    }
}
