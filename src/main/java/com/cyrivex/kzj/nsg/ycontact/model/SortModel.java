/*
 * Plain holder for one contact: name, info text, picture url, id and sort letters, all null until
 * set. SortAdapter reads the first character of sortLetters for its headings, so that field must
 * hold a non-empty string before the contact is shown.
 */
package com.cyrivex.kzj.nsg.ycontact.model;

/**
 * 联系人：姓名、身份、头像链接、用户id，以及排序用的首字母（非字母为"#"）
 */
public class SortModel {
    private String name;
    private String info;
    private String member_image_url;
    private String id;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMember_image_url() {
        return member_image_url;
    }

    public void setMember_image_url(String member_image_url) {
        this.member_image_url = member_image_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
