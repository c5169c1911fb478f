package com.jaltadex.view.activity.statistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.TestSupport;
import com.jaltadex.datepicker.DateFormatUtils;
import com.jaltadex.util.DateTransUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStatisticsChainTest {

    private static View row(Activity a, int list, int id, String text) {
        RecyclerView rv = a.findViewById(list);
        View[] found = new View[1];
        TestSupport.idle(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(id);
                if (text.contentEquals(t.getText())) {
                    found[0] = rv.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String time(View row) {
        return ((TextView) row.findViewById(R.id.tv_user_time)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void appControlToDayAndBack() {
        TestSupport.reset();
        TestSupport.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppControlActivity.class)
                .putExtra("userId", TestSupport.server().userIdOf("13800000002"));
        AppControlActivity control = Robolectric.buildActivity(AppControlActivity.class, intent).setup().get();
        row(control, R.id.rv_app_control, R.id.tv_app_name, "微信").findViewById(R.id.rl_item).performClick();

        AppStatisticsDetailActivity app = next(control, AppStatisticsDetailActivity.class);
        assertEquals("微信", ((TextView) app.findViewById(R.id.tv_title)).getText().toString());
        long day = 24 * 3600 * 1000L;
        String today = DateFormatUtils.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd");
        String yesterday = DateFormatUtils.getDateFormat(System.currentTimeMillis() - day, "yyyy-MM-dd");
        assertEquals(DateTransUtils.secondToTime(1200), time(row(app, R.id.rv_day_more, R.id.tv_date, yesterday)));
        View todayRow = row(app, R.id.rv_day_more, R.id.tv_date, today);
        assertEquals(DateTransUtils.secondToTime(3600), time(todayRow));
        todayRow.findViewById(R.id.rl_item).performClick();

        AppDayStatisticsDetailActivity dayDetail = next(app, AppDayStatisticsDetailActivity.class);
        assertEquals(today, ((TextView) dayDetail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(DateTransUtils.secondToTime(600),
                time(row(dayDetail, R.id.rv_day_detail, R.id.tv_app_name, "抖音")));
        View wx = row(dayDetail, R.id.rv_day_detail, R.id.tv_app_name, "微信");
        assertEquals(DateTransUtils.secondToTime(3600), time(wx));
        wx.findViewById(R.id.rl_item).performClick();
        assertEquals("com.tencent.mm", next(dayDetail, AppStatisticsDetailActivity.class).getIntent().getStringExtra("packageName"));
    }
}
