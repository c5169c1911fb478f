package com.jaltadex.view.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆形 / 圆角裁剪（radiusDp < 0 为圆形）
 */
final class RoundOutline extends ViewOutlineProvider {
    private final float radiusDp;

    private RoundOutline(float radiusDp) {
        this.radiusDp = radiusDp;
    }

    static void apply(View view, float radiusDp) {
        view.setOutlineProvider(new RoundOutline(radiusDp));
        view.setClipToOutline(true);
    }

    @Override
    public void getOutline(View view, Outline outline) {
        if (radiusDp < 0) {
            int size = Math.min(view.getWidth(), view.getHeight());
            int left = (view.getWidth() - size) / 2;
            int top = (view.getHeight() - size) / 2;
            outline.setOval(left, top, left + size, top + size);
        } else {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                    radiusDp * view.getResources().getDisplayMetrics().density);
        }
    }
}
