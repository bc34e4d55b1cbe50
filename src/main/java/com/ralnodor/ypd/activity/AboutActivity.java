/*
 * Static information page shown through the shared web-page activity. It supplies only a title and
 * a URL.
 */
package com.ralnodor.ypd.Activity;

import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

/**
 * 关于我们：平台介绍页
 */
public class AboutActivity extends ShopWebActivity {

    @Override
    protected String title() {
        return "关于我们";
    }

    @Override
    protected String url() {
        // The query suffix is appended to the base URL.
        return BaseServerConfig.ABOUT_US + XingZhengURl.xzurl();
    }
}
