package com.jaltadex.view.activity.statistics;

import static com.jaltadex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.datepicker.DateFormatUtils;
import com.jaltadex.util.DateTransUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStatisticsChainTest {

    private static View row(Activity a, int list, int id, String text, long seconds) {
        RecyclerView rv = a.findViewById(list);
        View[] row = {null};
        idle(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (text.contentEquals(((TextView) rv.getChildAt(i).findViewById(id)).getText())) {
                    row[0] = rv.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        assertEquals(DateTransUtils.secondToTime(seconds),
                ((TextView) row[0].findViewById(R.id.tv_user_time)).getText().toString());
        return row[0].findViewById(R.id.rl_item);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void appControlToDayAndBack() {
        reset();
        login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppControlActivity.class)
                .putExtra("userId", server().userIdOf("13800000002"));
        Activity a = Robolectric.buildActivity(AppControlActivity.class, intent).setup().get();
        row(a, R.id.rv_app_control, R.id.tv_app_name, "微信", 3600).performClick();

        a = next(a, AppStatisticsDetailActivity.class);
        assertEquals("微信", title(a));
        String today = DateFormatUtils.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd");
        row(a, R.id.rv_day_more, R.id.tv_date, today, 3600).performClick();

        a = next(a, AppDayStatisticsDetailActivity.class);
        assertEquals(today, title(a));
        row(a, R.id.rv_day_detail, R.id.tv_app_name, "抖音", 600);
        row(a, R.id.rv_day_detail, R.id.tv_app_name, "微信", 3600).performClick();
        assertEquals("微信", title(next(a, AppStatisticsDetailActivity.class)));
    }
}
