package com.jaltadex.bean.response;

import java.util.List;

public class AppDayStatisticsDetailBean extends BaseRes<List<AppDayStatisticsDetailBean.DataBean>> {

    public static class DataBean {
        private String appLogo;
        private String name;
        private String packageName;
        private String userId;
        private long duration;
        private String updateAt;
        private long createdDateAt;

        public String getAppLogo() {
            return appLogo;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getUserId() {
            return userId;
        }

        public long getDuration() {
            return duration;
        }

        public String getUpdateAt() {
            return updateAt;
        }

        public long getCreatedDateAt() {
            return createdDateAt;
        }
    }
}
