package com.jaltadex.bean.response;

public class SearchFriendRes extends BaseRes<SearchFriendRes.DataBean> {

    public static class DataBean {
        private int isPlatformUser;
        private int friendStatus;
        private FriendUserInfoBean friendUserInfo;

        public int getIsPlatformUser() {
            return isPlatformUser;
        }

        public int getFriendStatus() {
            return friendStatus;
        }

        public FriendUserInfoBean getFriendUserInfo() {
            return friendUserInfo;
        }
    }

    public static class FriendUserInfoBean {
        private int avatar;

        public int getAvatar() {
            return avatar;
        }
    }
}
