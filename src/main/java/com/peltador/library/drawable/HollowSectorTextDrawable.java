/*
 * Draws a hollow-pie slice's title inside the ring: setTextPoint computes an anchor at the slice's
 * angle on the radius halfway across the band, and draw renders the title there when the entry
 * enables it.
 */
package com.peltador.library.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.peltador.library.entry.HollowPieEntry;
import com.peltador.library.utils.CircleUtil;
import com.peltador.library.utils.DensityUtils;

/**
 * 空心饼图扇区内文本
 */
public class HollowSectorTextDrawable extends BaseTextDrawable<HollowPieEntry> {
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final int DEFAULT_TEXT_SIZE = 12;
    private Paint mTextPaint = new Paint();

    public HollowSectorTextDrawable(Context context) {
        super(context);
        mTextPaint.setAntiAlias(true);
        // Centre alignment makes the computed point the horizontal middle of the title.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Nothing is drawn until setTextPoint has supplied a point.
        if (getPieEntry() == null || mTextPoint == null) {
            return;
        }
        if (getPieEntry().isShowPieText())
            canvas.drawText(getPieEntry().getTitle(), mTextPoint.x, mTextPoint.y, mTextPaint);
    }


    @Override
    public void setTextPoint(HollowPieEntry pieEntry, int centerX, int centerY, int radius, int drawStep) {
        //首次绘制时初始化画笔
        if (drawStep == 0) {
            // Paint is set only on step 0; a colour of 0 falls back to white and a non-positive
            // size to 12sp.
            mTextPaint.setColor(pieEntry.getTextColor() == 0 ? DEFAULT_TEXT_COLOR : pieEntry.getTextColor());
            mTextPaint.setTextSize(pieEntry.getTextSize() <= 0 ? DensityUtils.sp2px(getContext(), DEFAULT_TEXT_SIZE) : DensityUtils.sp2px(getContext(), pieEntry.getTextSize()));
        }
        float startAngle = pieEntry.getStartAngle();
        float sweepAngle = pieEntry.getSweepAngle();
        //圆环宽度中间处的半径
        float hollowRadius = (radius - radius * pieEntry.getHollowLengthRate()) / 2 + radius * pieEntry.getHollowLengthRate();
        // Every call, not only step 0, recomputes the point, so the text follows the entry's
        // current angles.
        mTextPoint = CircleUtil.getPositionByAngle(startAngle, sweepAngle, (int) hollowRadius, centerX, centerY);
        invalidateSelf();
    }
}
