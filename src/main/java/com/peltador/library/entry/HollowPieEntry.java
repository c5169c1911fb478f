package com.peltador.library.entry;

/**
 * 空心饼图扇区数据，hollowLengthRate 为内圆半径占外圆半径的比例（0~1）
 */
public class HollowPieEntry extends PieEntry {
    private float hollowLengthRate;

    public float getHollowLengthRate() {
        return hollowLengthRate;
    }

    public void setHollowLengthRate(float hollowLengthRate) {
        this.hollowLengthRate = hollowLengthRate;
    }
}
