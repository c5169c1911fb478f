package com.jaltadex.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.Gson;
import com.jaltadex.R;
import com.jaltadex.bean.response.UserConfigInfo;
import com.jaltadex.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddFriendPhoneTest {

    @Test
    public void malformedPhoneIsRefused() {
        UserManager.getInstance().setUserConfigInfo(new Gson().fromJson(
                "{\"data\":{\"homeUrl\":\"http://127.0.0.1:8089/share\",\"shareTitle\":\"t\",\"shareContent\":\"miji:1\"}}",
                UserConfigInfo.class));
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText("23800000001");
        assertEquals("请输入正确格式的手机号", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
