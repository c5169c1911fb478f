package com.jaltadex.view.activity;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.jaltadex.R;
import com.jaltadex.TestSupport;
import com.jaltadex.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800000001";
    private LoginActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String askCode() {
        type(R.id.et_phone, PHONE);
        activity.findViewById(R.id.btn_get_code).performClick();
        TestSupport.idle(() -> TestSupport.server().issuedCode(PHONE) != null);
        return TestSupport.server().issuedCode(PHONE);
    }

    @Test
    public void loginWithPrintedCodeStoresUser() {
        type(R.id.et_code, askCode());
        activity.findViewById(R.id.btn_login).performClick();
        TestSupport.idle(activity::isFinishing);
        UserManager user = UserManager.getInstance();
        assertTrue(user.isLogin());
        assertEquals(TestSupport.server().userIdOf(PHONE), user.getUserId());
        assertEquals(PHONE, user.getPhone());
        assertEquals("爸爸", user.getNickName());
        assertEquals(1, user.getAvatar());
        assertNotNull(user.getUserConfigInfo());
        assertEquals(0, user.getVipConfigInfo().getData().getStatus());
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() {
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "12345");
        activity.findViewById(R.id.btn_get_code).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(R.id.et_code, askCode() + "9");
        ShadowToast.reset();
        activity.findViewById(R.id.btn_login).performClick();
        TestSupport.idle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(activity.isFinishing());
        assertNull(UserManager.getInstance().getVipConfigInfo());
    }
}
