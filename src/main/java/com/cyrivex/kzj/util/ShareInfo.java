/*
 * Holds four share strings (title, description, image and url) with plain getters and setters.
 * Nothing is checked, and each field stays null until it is set.
 */
package com.cyrivex.kzj.util;

/**
 * What SchemeActivity reads from a page link carrying getShareAbliity (share_title, share_desc,
 * share_image, share_url) and hands to the share menu.
 */
public class ShareInfo {
    private String title;
    private String desc;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
