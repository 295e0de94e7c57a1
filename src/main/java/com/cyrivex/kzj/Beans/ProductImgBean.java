/*
 * Pairs a product image File with a url string in two public fields, either of which may be null.
 */
package com.cyrivex.kzj.Beans;

import java.io.File;

public class ProductImgBean {

    public ProductImgBean(File imgFile, String imgUrl) {
        this.mFile = imgFile;
        this.mUrl = imgUrl;
    }

    public File mFile;
    public String mUrl;

}
