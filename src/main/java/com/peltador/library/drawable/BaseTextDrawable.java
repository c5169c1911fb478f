package com.peltador.library.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.peltador.library.entry.PieEntry;

/**
 * 饼图文本绘制基类：先 setPieEntry，再 setTextPoint，然后 draw
 */
public abstract class BaseTextDrawable<T extends PieEntry> extends Drawable {
    private Context mContext;
    private T mPieEntry;
    protected PointF mTextPoint;

    public BaseTextDrawable(Context context) {
        mContext = context;
    }

    public abstract void setTextPoint(T entry, int centerX, int centerY, int radius, int drawStep);

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public Context getContext() {
        return mContext;
    }

    public T getPieEntry() {
        return mPieEntry;
    }

    public void setPieEntry(T pieEntry) {
        mPieEntry = pieEntry;
    }
}
