package com.jaltadex.util;

/**
 * 时长显示：满1小时为“X小时Y分钟”，满1分钟为“Y分钟”，否则“Z秒”
 */
public class DateTransUtils {

    public static String secondToTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        if (minutes > 0) {
            return minutes + "分钟";
        }
        return Math.max(seconds, 0) + "秒";
    }
}
