package com.jaltadex.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Process;
import android.widget.TextView;

import com.jaltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static void usageAccess(int mode) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.jaltadex", mode);
    }

    @Test
    public void showsAndAsksUsageAccess() {
        usageAccess(AppOpsManager.MODE_IGNORED);
        var c = Robolectric.buildActivity(SettingActivity.class).setup();
        TextView state = c.get().findViewById(R.id.tv_usage_permission_state);
        assertEquals("未开启", state.getText().toString());
        c.get().findViewById(R.id.rl_usage_permission).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        c.pause().resume();
        assertEquals("已开启", state.getText().toString());
    }
}
