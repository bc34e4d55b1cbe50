/*
 * Web page for the new-order push toggles, given to ShopWebActivity as a title and URL.
 */
package com.ralnodor.ypd.Activity;

import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

/**
 * 推送设置：新订单推送的领取开关网页
 */
public class PushNotification extends ShopWebActivity {

    @Override
    protected String title() {
        return "推送设置";
    }

    @Override
    protected String url() {
        // Builds the URL from the stored market id and token plus the xzurl() suffix.
        return BaseServerConfig.push_setting + "marketId=" + SpUtil.get("market_id", "") + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
    }
}
