package com.jaltadex.view.fragment;

import static com.jaltadex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.Ui;
import com.jaltadex.util.UserManager;
import com.jaltadex.view.activity.AboutActivity;
import com.jaltadex.view.activity.FindToolerActivity;
import com.jaltadex.view.activity.UpdateHeaderImgActivity;
import com.jaltadex.view.activity.UpdateNameActivity;
import com.jaltadex.view.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTabFragmentTest {
    private FindToolerActivity activity;

    @Before
    public void setUp() {
        reset();
    }

    // 打开“我的”页，点一行，返回它打开的页面的 Intent
    private Intent open(int row) {
        if (activity == null) {
            activity = Robolectric.buildActivity(FindToolerActivity.class).setup().get();
            activity.select(2);
            idle(100);
        }
        Ui.started(activity);
        activity.findViewById(row).performClick();
        return Ui.started(activity);
    }

    @Test
    public void aboutAndWebPagesOpenWithTheirExtras() {
        Intent about = open(R.id.rl_mine_about);
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0.4", ((TextView) page.findViewById(R.id.tv_app_version)).getText().toString());
        page.findViewById(R.id.tv_web_link).performClick();
        Intent link = Ui.started(page);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.tracker-app.example", link.getDataString());

        assertEquals("在线客服", open(R.id.rl_mine_service).getStringExtra(WebViewActivity.KEY_TITLE));
        Intent privacy = open(R.id.rl_mine_privacy);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        assertEquals("隐私协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://www.tracker-app.example/static/privacy_agreement.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void loggedInStateRenameAvatarAndLogout() {
        login("13800000001");
        String me = server().userIdOf("13800000001");
        UpdateNameActivity rename = Robolectric.buildActivity(UpdateNameActivity.class, open(R.id.iv_update_user_name)).setup().get();
        assertNotNull(Ui.find(activity.findViewById(R.id.ll_login_view), "爸爸"));
        ((EditText) rename.findViewById(R.id.et_user_name)).setText("老爸");
        rename.findViewById(R.id.btn_commit).performClick();
        idle(() -> "老爸".equals(UserManager.getInstance().getNickName()));
        assertEquals("老爸", server().user(me).nickname);

        UpdateHeaderImgActivity header = Robolectric.buildActivity(UpdateHeaderImgActivity.class, open(R.id.iv_header_img)).setup().get();
        RecyclerView grid = header.findViewById(R.id.rlv_list);
        idle(() -> grid.getChildCount() > 4);
        grid.getChildAt(4).findViewById(R.id.iv_header_img).performClick();
        header.findViewById(R.id.tv_confirm).performClick();
        idle(() -> server().user(me).avatar == 4);
        assertEquals("老爸", server().user(me).nickname);

        activity.findViewById(R.id.login_out_ll).performClick();
        assertNotNull(Ui.find(activity.getString(R.string.miji_date_logout_tip)));
        Ui.click("确定");
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_login_view).getVisibility());
    }
}
