package com.jaltadex.bean;

public class EventBusBean {
    private String message;

    public EventBusBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
