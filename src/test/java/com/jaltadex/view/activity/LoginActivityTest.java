package com.jaltadex.view.activity;

import static com.jaltadex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.widget.EditText;

import com.jaltadex.R;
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
        reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void click(int id, String phone, String code) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(id).performClick();
    }

    private String askCode() {
        click(R.id.btn_get_code, PHONE, "");
        idle(() -> server().issuedCode(PHONE) != null);
        return server().issuedCode(PHONE);
    }

    @Test
    public void loginWithPrintedCodeStoresUser() {
        click(R.id.btn_login, PHONE, askCode());
        idle(activity::isFinishing);
        UserManager user = UserManager.getInstance();
        assertEquals(server().userIdOf(PHONE), user.getUserId());
        assertEquals("爸爸", user.getNickName());
        assertNotNull(user.getUserConfigInfo());
        assertNotNull(user.getVipConfigInfo());
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() {
        click(R.id.btn_login, "", "1234");
        assertEquals("手机号不能为空", getTextOfLatestToast());
        click(R.id.btn_get_code, "12345", "");
        assertEquals("手机号格式错误", getTextOfLatestToast());
        String code = askCode() + "9";
        ShadowToast.reset();
        click(R.id.btn_login, PHONE, code);
        idle(() -> getTextOfLatestToast() != null);
        assertFalse(activity.isFinishing() || UserManager.getInstance().isLogin());
    }
}
