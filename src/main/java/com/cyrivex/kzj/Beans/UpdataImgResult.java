/*
 * Upload reply holding only the url of the stored picture.
 */
package com.cyrivex.kzj.Beans;

/**
 * Reply of imageUp.jsp: the public url of the uploaded picture.
 */
public class UpdataImgResult {

    private String url;

    public String getUrl() {
        return url;
    }
}
