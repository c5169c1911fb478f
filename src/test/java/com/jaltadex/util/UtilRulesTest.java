package com.jaltadex.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltadex.R;
import com.jaltadex.bean.response.AppStatisticsDayMoreBean;
import com.jaltadex.view.adapter.AppStatisticsDayMoreAdapter;
import com.jaltadex.window.AppUpdataDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void statisticsRowShowsDateAndDuration() {
        Context context = RuntimeEnvironment.getApplication();
        long day = new GregorianCalendar(2024, Calendar.MAY, 1).getTimeInMillis();
        List<AppStatisticsDayMoreBean.DataBean> rows = new Gson().fromJson("[{\"duration\":3600,\"createdDateAt\":" + day
                + "},{\"duration\":600},{\"duration\":30}]", new TypeToken<List<AppStatisticsDayMoreBean.DataBean>>() {
        }.getType());
        AppStatisticsDayMoreAdapter adapter = new AppStatisticsDayMoreAdapter(context);
        adapter.setData(rows);
        String[] times = {"1小时0分钟", "10分钟", "30秒"};
        for (int i = 0; i < times.length; i++) {
            AppStatisticsDayMoreAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(times[i], ((TextView) holder.itemView.findViewById(R.id.tv_user_time)).getText().toString());
            if (i == 0) {
                assertEquals("2024-05-01", ((TextView) holder.itemView.findViewById(R.id.tv_date)).getText().toString());
            }
        }
    }

    @Test
    public void clipboardDataKeptAcrossInstances() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingManager.getInstance(context).setClipboardData(Collections.singleton("miji:ab12cd34"));
        Field instance = SettingManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Set<String> data = SettingManager.getInstance(context).getClipboardData();
        assertEquals(Collections.singleton("miji:ab12cd34"), data);
        data.remove("miji:ab12cd34");
        assertEquals(1, SettingManager.getInstance(context).getClipboardData().size());
    }

    @Test
    public void forcedUpdateDialogHasNoCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] clicked = new boolean[1];
        AppUpdataDialog dialog = new AppUpdataDialog(activity, "修复已知问题", true, new AppUpdataDialog.OnAppUpdataClickListener() {
            @Override
            public void onAppUpdataClick() {
                clicked[0] = true;
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_update_desc)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_update_cancel).getVisibility());
        dialog.findViewById(R.id.btn_update_now).performClick();
        assertTrue(clicked[0]);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void payResultReadsAlipayAnswer() {
        PayResult result = new PayResult(new PayTask(null).payV2("order", true));
        assertEquals("6001", result.getResultStatus());
        assertEquals("", result.getResult());
        assertEquals("用户取消", result.getMemo());
    }
}
