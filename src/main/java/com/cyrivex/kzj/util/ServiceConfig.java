package com.cyrivex.kzj.util;

/**
 * Hosts carry no scheme; prefix HTTP when building a URL.
 */
public class ServiceConfig {
    public static final String domain = "app.shop.example";
    public static final String imgDomain = "img.shop.example";
    public static final String scheme = "cyrivex";
    public static final String HTTP = "https://";
}
