package com.peltador.library.drawable;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.peltador.library.entry.HollowPieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieTextDrawableTest {
    private final Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

    private HollowPieEntry entry(float start, String text, boolean show) {
        HollowPieEntry e = new HollowPieEntry();
        e.setStartAngle(start);
        e.setSweepAngle(90);
        e.setHollowLengthRate(.5f);
        e.setTitle(text);
        e.setIndicateText(text);
        e.setShowPieText(show);
        e.setShowPieIndicateText(show);
        e.setTextSize(40);
        e.setIndicateTextSize(40);
        return e;
    }

    private <D extends BaseTextDrawable<HollowPieEntry>> D draw(D d, HollowPieEntry e) {
        d.setPieEntry(e);
        d.setTextPoint(e, 200, 200, 100, 0);
        d.draw(new Canvas(bitmap));
        return d;
    }

    private boolean inked(int fromX, int toX) {
        for (int x = Math.max(fromX, 0); x < Math.min(toX, 400); x++)
            for (int y = 0; y < 400; y++)
                if (bitmap.getPixel(x, y) != 0) return true;
        return false;
    }

    private HollowSectorTextDrawable label(float start) {
        return draw(new HollowSectorTextDrawable(RuntimeEnvironment.getApplication()), entry(start, "A", true));
    }

    @Test
    public void labelPointInEachQuadrant() {
        float[][] signs = {{1, 1}, {-1, 1}, {-1, -1}, {1, -1}};
        for (int q = 0; q < 4; q++) {
            HollowSectorTextDrawable d = label(q * 90);
            float dx = d.mTextPoint.x - 200, dy = d.mTextPoint.y - 200;
            assertEquals(53.03f * signs[q][0], dx, .01f);
            assertEquals(53.03f * signs[q][1], dy, .01f);
        }
        assertTrue(inked(0, 400));
    }

    @Test
    public void indicateTextAlignedAwayFromCenter() {
        Application app = RuntimeEnvironment.getApplication();
        int x = (int) draw(new HollowSectorIndicateTextDrawable(app), entry(0, "Ab", true)).mTextPoint.x;
        assertTrue(x > 200 && inked(x + 2, 400));
        bitmap.eraseColor(0);
        x = (int) draw(new HollowSectorIndicateTextDrawable(app), entry(90, "Ab", true)).mTextPoint.x;
        assertTrue(x < 200 && inked(0, x - 1));
    }

    @Test
    public void nothingDrawnWhenEmptyOrHidden() {
        Application app = RuntimeEnvironment.getApplication();
        draw(new HollowSectorTextDrawable(app), entry(0, "A", false));
        draw(new HollowSectorTextDrawable(app), entry(90, "", true));
        draw(new HollowSectorIndicateTextDrawable(app), entry(180, "A", false));
        draw(new HollowSectorIndicateTextDrawable(app), entry(270, "", true));
        assertFalse(inked(0, 400));
    }
}
