package com.jaltadex.bean.response;

import java.util.List;

public class FriendsRes extends BaseRes<FriendsRes.DataBean> {

    public static class DataBean {
        private List<FriendRes> records;

        public List<FriendRes> getRecords() {
            return records;
        }
    }
}
