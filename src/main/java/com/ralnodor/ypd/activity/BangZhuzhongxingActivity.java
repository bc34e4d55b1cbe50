/*
 * Help page shown through the shared web-page activity, using a fixed page id.
 */
package com.ralnodor.ypd.Activity;

import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

/**
 * 帮助中心：常见问题页
 */
public class BangZhuzhongxingActivity extends ShopWebActivity {

    @Override
    protected String title() {
        return "帮助中心";
    }

    @Override
    protected String url() {
        // The page id is added before the shared suffix, so the base URL must already end where a
        // query parameter can follow.
        return BaseServerConfig.GET_OTHER_INFO + "id=2" + XingZhengURl.xzurl();
    }
}
