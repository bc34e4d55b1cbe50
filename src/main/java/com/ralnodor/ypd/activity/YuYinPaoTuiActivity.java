/*
 * Supplies ShopWebActivity with a fixed title and a page address. The address is built from
 * BaseServerConfig.YYPTLS plus the stored market id, token and xzurl() suffix.
 */
package com.ralnodor.ypd.Activity;

import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

/**
 * 语音跑腿：跑腿下单与记录的网页
 */
public class YuYinPaoTuiActivity extends ShopWebActivity {

    @Override
    protected String title() {
        return "语音跑腿";
    }

    @Override
    protected String url() {
        return BaseServerConfig.YYPTLS + "&marketId=" + SpUtil.get("market_id", "") + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
    }
}
