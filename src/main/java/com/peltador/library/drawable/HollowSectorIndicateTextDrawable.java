/*
 * Draws a hollow-pie slice's indicator label. setTextPoint builds a two-segment path that starts
 * at the middle of the ring band, runs outward along the slice's angle, then runs horizontally,
 * and it places the label at the end of that path; draw then strokes the path and the text. Paint
 * colours and sizes are applied only on drawStep 0, and drawStep 2 keeps the geometry already
 * computed. A null path suppresses drawing entirely.
 */
package com.peltador.library.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;

import com.peltador.library.entry.HollowPieEntry;
import com.peltador.library.entry.PieEntry;
import com.peltador.library.utils.CircleUtil;
import com.peltador.library.utils.DensityUtils;

/**
 * 空心饼图指示线文本
 */
public class HollowSectorIndicateTextDrawable extends BaseTextDrawable<HollowPieEntry> {

    private static final int DEFAULT_LINE_COLOR = Color.BLACK;
    private static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    private static final int DEFAULT_TEXT_SIZE = 12;
    /**
     * Extra length of the radial segment as a fraction of the radius, reached in full when the
     * slice centre sits 90 degrees from the 0/180 axis.
     */
    private static final float indicateLine1Rate = .15f;
    /**
     * Largest horizontal segment length as a fraction of the radius, scaled by the same angular
     * distance.
     */
    private static final float indicateLine2MaxRate = .5f;

    private Paint mTextPaint = new Paint();
    /**
     * Null until geometry is built, and reset to null when the entry has no indicator text, so
     * draw skips.
     */
    private Path mPath;
    private Paint mPathPaint;
    /**
     * Gap between the end of the horizontal segment and the text, 4dp converted to pixels.
     */
    private float textMargin;

    public HollowSectorIndicateTextDrawable(Context context) {
        super(context);
        mTextPaint.setAntiAlias(true);
        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        textMargin = DensityUtils.dp2px(context, 4);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (getPieEntry() == null || mPath == null) {
            return;
        }
        if (getPieEntry().isShowPieIndicateText()) {
            canvas.drawPath(mPath, mPathPaint);
            canvas.drawText(getPieEntry().getIndicateText(), mTextPoint.x, mTextPoint.y, mTextPaint);
        }
    }

    @Override
    public void setTextPoint(HollowPieEntry pieEntry, int centerX, int centerY, int radius, int drawStep) {
        // Empty indicator text clears the path, so draw paints nothing for this slice.
        if (TextUtils.isEmpty(pieEntry.getIndicateText())) {
            mPath = null;
            return;
        }
        // Step 2 leaves the last computed path and text point unchanged.
        if (drawStep == 2) {
            return;
        }
        //首次绘制时初始化画笔
        if (drawStep == 0) {
            // A colour of 0 or a non-positive size falls back to the defaults; sizes are given in
            // sp.
            mTextPaint.setColor(pieEntry.getIndicateTextColor() == 0 ? DEFAULT_TEXT_COLOR : pieEntry.getIndicateTextColor());
            mTextPaint.setTextSize(pieEntry.getIndicateTextSize() <= 0 ? DensityUtils.sp2px(getContext(), DEFAULT_TEXT_SIZE) : DensityUtils.sp2px(getContext(), pieEntry.getIndicateTextSize()));
            mPathPaint.setColor(pieEntry.getIndicateLineColor() == 0 ? DEFAULT_LINE_COLOR : pieEntry.getIndicateLineColor());
        }
        float startAngle = pieEntry.getStartAngle();
        float sweepAngle = pieEntry.getSweepAngle();
        //圆环宽度中间处的半径
        float hollowRadius = (radius - radius * pieEntry.getHollowLengthRate()) / 2 + radius * pieEntry.getHollowLengthRate();
        PointF startPoint = CircleUtil.getPositionByAngle(startAngle, sweepAngle, (int) hollowRadius, centerX, centerY);
        mPath = new Path();
        mPath.moveTo(startPoint.x, startPoint.y);
        //第一条线条
        PointF line1End = CircleUtil.getPositionByAngle(pieEntry.getStartAngle(), pieEntry.getSweepAngle(), getLine1Radius(pieEntry, radius), centerX, centerY);
        mPath.lineTo(line1End.x, line1End.y);
        //第二条线条
        PointF line2End = getLine2Point(pieEntry, line1End, radius);
        mPath.lineTo(line2End.x, line2End.y);

        float textX;
        //文本左对齐还是右对齐
        if (Float.compare(line2End.x, line1End.x) == 1) {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            textX = line2End.x + textMargin;
        } else {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            textX = line2End.x - textMargin;
        }
        // The baseline is lowered by half the text size, so the text sits roughly centred on the
        // horizontal segment.
        float textY = line1End.y + mTextPaint.getTextSize() / 2;
        mTextPoint = new PointF(textX, textY);
        invalidateSelf();
    }

    /**
     * Folds the slice's centre angle into a 0..90 distance from the 0/180 axis and grows the
     * radius by up to 15%: radius 100 at centre 45 gives 100+100*0.15*45/90 = 107.5, truncated to
     * 107. Negative or NaN angles reach the else branch and get the plain radius.
     */
    private int getLine1Radius(PieEntry pieEntry, int radius) {
        float centerAngle = pieEntry.getStartAngle() + pieEntry.getSweepAngle() / 2;
        float mode = centerAngle % 360;
        if (isMoreOrEqual(mode, 0) && Float.compare(mode, 90) == -1) {
            mode = mode % 90;
        } else if (isMoreOrEqual(mode, 90) && Float.compare(mode, 180) == -1) {
            mode = 90 - mode % 90;
        } else if (isMoreOrEqual(mode, 180) && Float.compare(mode, 270) == -1) {
            mode = mode % 180;
        } else if (isMoreOrEqual(mode, 270) && Float.compare(mode, 360) == -1) {
            mode = 90 - mode % 270;
        } else {
            mode = 0;
        }
        return (int) (radius + radius * indicateLine1Rate * mode / 90);
    }


    /**
     * Keeps point's y and shifts x by up to half the radius using the same 0..90 fold; centre
     * angles in [90,270) shift toward smaller x. For radius 100 and centre 135, the fold gives
     * 90-45 = 45, the offset is 25, and x = point.x - 25.
     */
    private PointF getLine2Point(PieEntry pieEntry, PointF point, int radius) {
        float centerAngle = pieEntry.getStartAngle() + pieEntry.getSweepAngle() / 2;
        float mode = centerAngle % 360;
        boolean isLeft = false;
        if (isMoreOrEqual(mode, 0) && Float.compare(mode, 90) == -1) {
            mode = mode % 90;
        } else if (isMoreOrEqual(mode, 90) && Float.compare(mode, 180) == -1) {
            mode = 90 - mode % 90;
            isLeft = true;
        } else if (isMoreOrEqual(mode, 180) && Float.compare(mode, 270) == -1) {
            mode = mode % 180;
            isLeft = true;
        } else if (isMoreOrEqual(mode, 270) && Float.compare(mode, 360) == -1) {
            mode = 90 - mode % 270;
        } else {
            mode = 0;
        }
        float offsetX = radius * indicateLine2MaxRate * mode / 90;
        float x;
        if (isLeft) {
            x = point.x - offsetX;

        } else {
            x = point.x + offsetX;
        }
        return new PointF(x, point.y);
    }

    /**
     * 是否大于等于
     */
    private boolean isMoreOrEqual(float s1, float s2) {
        // Float.compare orders -0.0 below 0.0 and NaN above every value.
        return Float.compare(s1, s2) == 1 || Float.compare(s1, s2) == 0;
    }
}
