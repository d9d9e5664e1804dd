/*
 * Holds fixed client settings as static constants: a network timeout value and the URLs of web
 * pages the app opens, such as the protocol, help, FAQ and courier tracking pages.
 */
package com.elririo.eshop.api;

public class ApiConfig {

    public static final int HTTP_TIME_OUT = 20;

    public static final String URL_E_SHOP_PROTOCOL = "http://www.shop.example/protocol.html";

    /**
     * 快递100的查询url 需要拼接上物流单号
     */
    public static final String URL_KUAIDI_100 = "https://m.kuaidi100.com/index_all.html?postid=#";

    /**
     * 服务中心
     */
    public static final String URL_SERVICE_CENTER = "http://www.shop.example/help_content.html?articleid=35";

    /**
     * 常见问题
     */
    public static final String URL_FAQ = "http://www.shop.example/help_content.html?articleid=32";
}
