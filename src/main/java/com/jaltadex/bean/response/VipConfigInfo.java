package com.jaltadex.bean.response;

public class VipConfigInfo extends BaseRes<VipConfigInfo.DataBean> {

    public static class DataBean {
        private int status;
        private String endAt;

        public int getStatus() {
            return status;
        }

        public String getEndAt() {
            return endAt;
        }
    }
}
