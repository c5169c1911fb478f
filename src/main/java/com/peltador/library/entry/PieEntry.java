package com.peltador.library.entry;

/**
 * 饼图扇区数据（角度单位为度，从 3 点钟方向顺时针）
 */
public class PieEntry {
    private float startAngle;
    private float sweepAngle;
    private String title;
    private int textColor;
    private float textSize;
    private boolean showPieText = true;
    private String indicateText;
    private int indicateTextColor;
    private float indicateTextSize;
    private int indicateLineColor;
    private boolean showPieIndicateText = true;

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public boolean isShowPieText() {
        return showPieText;
    }

    public void setShowPieText(boolean showPieText) {
        this.showPieText = showPieText;
    }

    public String getIndicateText() {
        return indicateText;
    }

    public void setIndicateText(String indicateText) {
        this.indicateText = indicateText;
    }

    public int getIndicateTextColor() {
        return indicateTextColor;
    }

    public void setIndicateTextColor(int indicateTextColor) {
        this.indicateTextColor = indicateTextColor;
    }

    public float getIndicateTextSize() {
        return indicateTextSize;
    }

    public void setIndicateTextSize(float indicateTextSize) {
        this.indicateTextSize = indicateTextSize;
    }

    public int getIndicateLineColor() {
        return indicateLineColor;
    }

    public void setIndicateLineColor(int indicateLineColor) {
        this.indicateLineColor = indicateLineColor;
    }

    public boolean isShowPieIndicateText() {
        return showPieIndicateText;
    }

    public void setShowPieIndicateText(boolean showPieIndicateText) {
        this.showPieIndicateText = showPieIndicateText;
    }
}
