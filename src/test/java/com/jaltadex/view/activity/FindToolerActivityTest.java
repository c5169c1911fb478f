package com.jaltadex.view.activity;

import static com.jaltadex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.Ui;
import com.jaltadex.host.LaunchApp;
import com.jaltadex.util.SettingManager;
import com.jaltadex.util.UserManager;
import com.jaltadex.view.fragment.ConcernedTabfragment;
import com.jaltadex.view.fragment.LocationTabFragment;
import com.jaltadex.view.fragment.MineTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FindToolerActivityTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void firstStartShowsTabsUnderAgreementWithUpdateAndOneStartLog() throws Exception {
        FindToolerActivity main = (FindToolerActivity) LaunchApp.start();
        assertNotNull(Ui.find(main.getWindow().getDecorView(), "我自己"));
        assertNotNull(Ui.find(main.getString(R.string.miji_agreement_agree)));
        assertNotNull(Ui.find("修复已知问题"));
        main.findViewById(R.id.find_tab_2).performClick();
        main.findViewById(R.id.find_tab_3).performClick();
        idle(100);
        assertEquals(List.of(ConcernedTabfragment.class, LocationTabFragment.class, MineTabFragment.class),
                main.getSupportFragmentManager().getFragments().stream().map(Object::getClass).collect(Collectors.toList()));
        idle(() -> server().startLogs().size() == 1);
        Robolectric.buildActivity(FindToolerActivity.class).setup();
        idle(300);
        assertEquals(1, server().startLogs().size());
    }

    @Test
    public void recreatedScreenKeepsOneWorkingFriendList() {
        login("13800000001");
        FindToolerActivity main = Robolectric.buildActivity(FindToolerActivity.class).setup().recreate().get();
        main.findViewById(R.id.find_tab_3).performClick();
        idle(100);
        assertEquals(List.of(ConcernedTabfragment.class, MineTabFragment.class),
                main.getSupportFragmentManager().getFragments().stream().map(Object::getClass).collect(Collectors.toList()));
        RecyclerView list = main.findViewById(R.id.id_recyclerview);
        idle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void copiedShareTextMakesFriendsAndEmptiesClipboard() {
        login("13800000004");
        String share = UserManager.getInstance().getUserConfigInfo().getData().getShareContent();
        login("13800000001");
        assertTrue(share.contains("miji"));
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", share));
        RecyclerView list = Robolectric.buildActivity(FindToolerActivity.class).setup().get().findViewById(R.id.id_recyclerview);
        idle(() -> server().areFriends(server().userIdOf("13800000001"), server().userIdOf("13800000004")));
        idle(() -> list.getAdapter().getItemCount() == 6);
        ClipData clip = clipboard.getPrimaryClip();
        assertTrue(clip == null || TextUtils.isEmpty(clip.getItemAt(0).getText()));
        assertTrue(SettingManager.getInstance(RuntimeEnvironment.getApplication()).getClipboardData().isEmpty());
    }

    @Test
    public void refusedShareCodeIsDroppedSoALaterCodeMakesFriends() {
        login("13800000004");
        String share = UserManager.getInstance().getUserConfigInfo().getData().getShareContent();
        login("13800000001");
        String own = UserManager.getInstance().getUserConfigInfo().getData().getShareContent();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", own));
        var c = Robolectric.buildActivity(FindToolerActivity.class).setup();
        idle(() -> SettingManager.getInstance(RuntimeEnvironment.getApplication()).getClipboardData().isEmpty());
        assertEquals("不能添加自己为好友", String.valueOf(ShadowToast.getTextOfLatestToast()));
        clipboard.setPrimaryClip(ClipData.newPlainText("share", share));
        c.pause().resume();
        idle(() -> server().areFriends(server().userIdOf("13800000001"), server().userIdOf("13800000004")));
    }

    @Test
    public void usageDialogReturnsOnAppStartAndClosesOnAppStop() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.jaltadex", AppOpsManager.MODE_IGNORED);
        var c = Robolectric.buildActivity(FindToolerActivity.class).setup();
        c.pause().stop();
        assertEquals(0, usageDialogs(c.get()));
        c.restart().resume();
        assertEquals(1, usageDialogs(c.get()));
        c.pause().stop();
        assertEquals(0, usageDialogs(c.get()));
    }

    private static long usageDialogs(Activity a) {
        String title = a.getString(R.string.miji_usage_permission_title);
        return ShadowDialog.getShownDialogs().stream().filter(d -> {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != a) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            return c == a && d.isShowing() && Ui.find(d.getWindow().getDecorView(), title) != null;
        }).count();
    }
}
