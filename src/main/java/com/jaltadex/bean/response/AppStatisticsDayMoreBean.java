package com.jaltadex.bean.response;

import java.util.List;

public class AppStatisticsDayMoreBean extends BaseRes<List<AppStatisticsDayMoreBean.DataBean>> {

    public static class DataBean {
        private String userId;
        private long duration;
        private long createdDateAt;

        public String getUserId() {
            return userId;
        }

        public long getDuration() {
            return duration;
        }

        public long getCreatedDateAt() {
            return createdDateAt;
        }
    }
}
