/*
 * Splash picture reply; it reuses the ad row type, so one holder shows both.
 */
package com.cyrivex.kzj.Beans;

import java.util.List;

/**
 * 启动页图片 (bannerList type 2), rows shaped like the ads of type 1. Only the first result is
 * shown.
 */
public class SplashBean {
    private List<AdsBean.AdsResultBean> result;

    public List<AdsBean.AdsResultBean> getResult() {
        return result;
    }
}
