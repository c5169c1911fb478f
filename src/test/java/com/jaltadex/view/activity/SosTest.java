package com.jaltadex.view.activity;

import static com.jaltadex.TestSupport.*;
import static org.junit.Assert.*;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SosTest {

    @Before
    public void setUp() {
        reset();
        login("13800000001");
    }

    @Test
    public void sosWithContactSendsHelp() {
        SOSActivity activity = Robolectric.buildActivity(SOSActivity.class).setup().get();
        View send = activity.findViewById(R.id.tv_send_sos_btn);
        idle(() -> send.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_add_contact_view).getVisibility());
        send.performClick();
        idle(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> sms = server().sosRecords().get(0);
        assertEquals("13900000009", sms.get("sosMobile"));
        assertTrue(sms.get("text").toString().startsWith("爸爸(13800000001)"));
    }

    // 关心页 SOS → 报警：闹铃开始播放
    @Test
    public void sosDialogAlarmPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(mp));
        FindToolerActivity activity = Robolectric.buildActivity(FindToolerActivity.class).setup().get();
        activity.findViewById(R.id.btn_sos).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_sos_police).performClick();
        assertTrue(player.get().isPlaying());
    }

    @Test
    public void contactListAddsAndDeletesWithConfirm() {
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.contact_recycleview);
        idle(() -> list.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.iv_add_contact).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_phone_number)).setText("13900000008");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        idle(() -> list.getAdapter().getItemCount() == 2 && Ui.find(list, "13900000008") != null);
        list.getChildAt(0).findViewById(R.id.tv_contact_delete).performClick();
        assertNotNull(Ui.find(activity.getString(R.string.miji_contact_delete_text)));
        Ui.click("确定");
        idle(() -> list.getAdapter().getItemCount() == 1);
        idle(() -> Ui.find(list, "13900000009") == null && Ui.find(list, "13900000008") != null);
    }
}
