package com.jaltadex.view.activity;

import static com.jaltadex.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.Ui;
import com.jaltadex.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Before
    public void setUp() {
        reset();
        login("13800000001");
    }

    @Test
    public void addFriendByPhoneSendsRequest() {
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("13800000004");
        TextView type = activity.findViewById(R.id.tv_add_friend_type);
        idle(() -> "添加".contentEquals(type.getText()));
        type.performClick();
        idle(() -> "已发送".contentEquals(type.getText()));
        assertEquals("好友请求发送成功", ShadowToast.getTextOfLatestToast());
        String u4 = server().userIdOf("13800000004");
        ApiServer.Message sent = server().messages().stream().filter(m -> m.toUserId.equals(u4)).findFirst().get();
        assertEquals(server().userIdOf("13800000001"), sent.personId);
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("13800000002");
        idle(() -> "已添加".contentEquals(type.getText()));
        assertFalse(type.performClick());
    }

    @Test
    public void acceptingCareRequestMakesFriends() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.message_rv);
        idle(() -> Ui.find(list, "奶奶") != null);
        list.getChildAt(0).findViewById(R.id.tv_message_accept).performClick();
        Ui.click("同意");
        idle(() -> server().areFriends(server().userIdOf("13800000001"), server().userIdOf("13800000004")));
        idle(() -> list.getChildAt(0).findViewById(R.id.tv_message_accepted).getVisibility() == View.VISIBLE);
    }
}
