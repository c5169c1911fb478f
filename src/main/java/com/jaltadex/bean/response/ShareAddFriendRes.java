package com.jaltadex.bean.response;

public class ShareAddFriendRes extends BaseRes<Object> {
    private String url;
    private String title;
    private String body;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
