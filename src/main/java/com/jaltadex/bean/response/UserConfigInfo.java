package com.jaltadex.bean.response;

public class UserConfigInfo extends BaseRes<UserConfigInfo.DataBean> {

    public static class DataBean {
        private String wxAppId;
        private String homeUrl;
        private String shareTitle;
        private String shareContent;

        public String getWxAppId() {
            return wxAppId;
        }

        public String getHomeUrl() {
            return homeUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareContent() {
            return shareContent;
        }
    }
}
