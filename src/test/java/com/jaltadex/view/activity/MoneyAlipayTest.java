package com.jaltadex.view.activity;

import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.jaltadex.R;
import com.jaltadex.TestSupport;
import com.jaltadex.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyAlipayTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("13800000001");
    }

    @After
    public void tearDown() {
        PayTask.answerPaidForTest(false);
    }

    // 勾选协议，点第一个套餐，在支付方式里选支付宝
    private void payByAlipay() {
        MoneyActivity activity = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        LinearLayout goods = activity.findViewById(R.id.ll_goods_box);
        TestSupport.idle(() -> goods.getChildCount() == 4);
        ((CheckBox) activity.findViewById(R.id.cb_vip_privacy)).setChecked(true);
        goods.getChildAt(0).findViewById(R.id.rl_money_item_box).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay_item).performClick();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void unpaidAnswerShowsFailTip() {
        payByAlipay();
        TestSupport.idle(() -> text(R.string.miji_pay_fail_tip).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, UserManager.getInstance().getVipConfigInfo().getData().getStatus());
    }

    @Test
    public void paidAnswerReloadsVipConfig() {
        // 真实支付后由支付宝通知服务器开通会员
        TestSupport.server().markPaid(UserManager.getInstance().getUserId());
        PayTask.answerPaidForTest(true);
        payByAlipay();
        TestSupport.idle(() -> UserManager.getInstance().getVipConfigInfo().getData().getStatus() == 1);
        assertEquals(text(R.string.miji_pay_suc_tip), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
