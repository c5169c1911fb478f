package com.jaltadex.bean.response;

public class LoginRes extends BaseRes<LoginRes.DataBean> {

    public static class DataBean {
        private String token;
        private String userId;
        private String phone;
        private String nickname;
        private int avatar;
        private int gender;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        public int getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }
    }
}
