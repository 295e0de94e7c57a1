package com.cyrivex.kzj.Beans;

import java.util.List;

/**
 * 启动页图片 (bannerList type 2). Only the first result is shown.
 */
public class SplashBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String image_url;
        private String url;

        public String getImage_url() {
            return image_url;
        }

        public String getUrl() {
            return url;
        }
    }
}
