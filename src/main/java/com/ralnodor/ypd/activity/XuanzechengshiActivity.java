/*
 * Reuses WebViewActivity's selectCity bridge, but always loads a fixed city-selection address and
 * ignores the "url" extra.
 */
package com.ralnodor.ypd.Activity;

import com.ralnodor.ypd.Utils.XingZhengURl;

/**
 * 选择城市（未授权定位时）：全部站点城市，返回 id、name
 */
public class XuanzechengshiActivity extends WebViewActivity {

    @Override
    protected String url() {
        return "https://vmarket.example/MerchantProject/SelectCity?" + XingZhengURl.xzurl();
    }
}
