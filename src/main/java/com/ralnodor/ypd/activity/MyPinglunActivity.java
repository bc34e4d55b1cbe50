/*
 * Web page for reading and replying to shop reviews, given to ShopWebActivity as a title and URL.
 */
package com.ralnodor.ypd.Activity;

import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

/**
 * 顾客评价：查看并回复本店评价的网页
 */
public class MyPinglunActivity extends ShopWebActivity {

    @Override
    protected String title() {
        return "我的评价";
    }

    @Override
    protected String url() {
        // Builds the URL from the stored market id and token plus the xzurl() suffix.
        return BaseServerConfig.MYPINGLUN + "marketId=" + SpUtil.get("market_id", "") + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
    }
}
