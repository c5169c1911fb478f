package com.jaltadex.bean.response;

import java.util.List;

public class AppDayStatisticsDetailBean extends BaseRes<List<AppDayStatisticsDetailBean.DataBean>> {

    /** 一天内某个应用的使用记录，字段同今日应用列表的条目 */
    public static class DataBean extends AppControlBean.DataBean.AppActivitiesBean {
    }
}
