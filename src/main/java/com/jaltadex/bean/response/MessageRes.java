package com.jaltadex.bean.response;

import java.util.List;

public class MessageRes extends BaseRes<MessageRes.DataBean> {

    public static class DataBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private String id;
            private String personId;
            private String nickname;
            private String mobile;
            private int avatar;
            private int status;
            private String createdAt;

            public String getId() {
                return id;
            }

            public String getPersonId() {
                return personId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public int getAvatar() {
                return avatar;
            }

            public int getStatus() {
                return status;
            }

            public String getCreatedAt() {
                return createdAt;
            }
        }
    }
}
