package com.jaltadex.view.fragment;

import static com.jaltadex.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.Ui;
import com.jaltadex.bean.EventBusBean;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.view.activity.FindToolerActivity;
import com.jaltadex.view.activity.MoneyActivity;
import com.jaltadex.view.activity.UpdateNameActivity;
import com.jaltadex.view.activity.statistics.AppControlActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConcernedTabfragmentTest {
    private FindToolerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        reset();
        EventBus.getDefault().removeAllStickyEvents();
    }

    // 登录后打开主界面，等关心列表：头部、我自己、好友…、底部
    private void open(String phone, int rows) {
        login(phone);
        activity = Robolectric.buildActivity(FindToolerActivity.class).setup().get();
        list = activity.findViewById(R.id.id_recyclerview);
        idle(() -> list.getAdapter().getItemCount() == rows + 2);
    }

    private void setting(String name) {
        idle(() -> Ui.find(list, name) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.find(list.getChildAt(i), name) != null) {
                list.getChildAt(i).findViewById(R.id.iv_friend_setting).performClick();
            }
        }
    }

    @Test
    public void friendRowsRemarkAppControlAndVipGate() {
        open("13800000001", 3);
        assertNotNull(Ui.find(list, "我自己"));
        idle(() -> activity.findViewById(R.id.red_tip_iv).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.ll_add_friend).performClick();
        assertEquals(MoneyActivity.class.getName(), Ui.started(activity).getComponent().getClassName());
        setting("妈妈");
        Ui.click("应用管控");
        Intent control = Ui.started(activity);
        assertEquals(AppControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals(server().userIdOf("13800000002"), control.getStringExtra("userId"));
        setting("妈妈");
        Ui.click("修改备注");
        UpdateNameActivity rename = Robolectric.buildActivity(UpdateNameActivity.class, Ui.started(activity)).setup().get();
        ((EditText) rename.findViewById(R.id.et_user_name)).setText("老婆");
        rename.findViewById(R.id.btn_commit).performClick();
        idle(() -> Ui.find(list, "老婆") != null);
        assertNull(Ui.find(list, "妈妈"));
    }

    @Test
    public void deleteWithConfirmPopupRemovesFriend() {
        open("13800000001", 3);
        setting("妈妈");
        Ui.click("删除好友");
        assertNotNull(Ui.find("确定删除该好友吗？"));
        Ui.click("确定");
        idle(() -> list.getAdapter().getItemCount() == 4);
        assertFalse(server().areFriends(server().userIdOf("13800000001"), server().userIdOf("13800000002")));
        assertEquals("好友删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redDotOnHasNewsAndReloadOnConcernedList() throws Exception {
        open("13800000002", 2);
        View dot = activity.findViewById(R.id.red_tip_iv);
        idle(300);
        assertNotEquals(View.VISIBLE, dot.getVisibility());
        EventBus.getDefault().postSticky(new EventBusBean("hasNews"));
        assertEquals(View.VISIBLE, dot.getVisibility());
        HttpHelper.getApiService().deleteCare(new String[]{server().userIdOf("13800000001")}).execute();
        EventBus.getDefault().postSticky(new EventBusBean("concernedList"));
        idle(() -> list.getAdapter().getItemCount() == 3);
    }
}
