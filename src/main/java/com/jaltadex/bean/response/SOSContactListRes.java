package com.jaltadex.bean.response;

import java.util.List;

public class SOSContactListRes extends BaseRes<List<SOSContactListRes.DataBean>> {

    public static class DataBean {
        private long id;
        private String sosMobile;
        private String createdAt;

        public long getId() {
            return id;
        }

        public String getSosMobile() {
            return sosMobile;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
