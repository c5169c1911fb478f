package com.peltador.library.utils;

import android.graphics.PointF;

/**
 * 圆相关计算（角度单位为度，从 3 点钟方向顺时针，与 Canvas.drawArc 一致）
 */
public class CircleUtil {

    /**
     * 扇区中间角度上、距圆心 radius 处的点
     */
    public static PointF getPositionByAngle(float startAngle, float sweepAngle, int radius, int centerX, int centerY) {
        double angle = Math.toRadians(startAngle + sweepAngle / 2);
        return new PointF((float) (centerX + radius * Math.cos(angle)), (float) (centerY + radius * Math.sin(angle)));
    }
}
