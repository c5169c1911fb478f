package com.jaltadex.view.activity;

import static com.jaltadex.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jaltadex.R;
import com.jaltadex.Ui;
import com.jaltadex.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoneyActivityTest {

    @Test
    public void goodsNeedAgreementThenWeChatOrderIsCreatedUnpaid() {
        reset();
        login("13800000001");
        MoneyActivity activity = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        LinearLayout goods = activity.findViewById(R.id.ll_goods_box);
        idle(() -> goods.getChildCount() == 4);
        assertNotNull(Ui.find(goods.getChildAt(3), "(限时优惠)"));
        goods.getChildAt(0).findViewById(R.id.rl_money_item_box).performClick();
        assertEquals(activity.getString(R.string.miji_checkbox_toast_text), ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_vip_privacy)).setChecked(true);
        goods.getChildAt(0).findViewById(R.id.rl_money_item_box).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        pay.findViewById(R.id.rl_wechat_item).performClick();
        idle(() -> !pay.isShowing());
        Map<String, Object> order = server().orders().get(0);
        assertEquals(List.of("MONTH", "wechat", "UNPAID"),
                List.of(order.get("productId"), order.get("channel"), order.get("status")));
        assertEquals(0, UserManager.getInstance().getVipConfigInfo().getData().getStatus());
    }
}
