package com.melsafen.wantyapp.model;

/**
 * A mutual Facebook friend: first name and picture URL.
 */
public class FacebookFriend {
    private String name;
    private String url;

    public FacebookFriend(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
