/*
 * Receives WeChat SDK callbacks for this app. Each incoming intent is passed to the IWXAPI with
 * this activity as handler. A pay response is posted on the default EventBus with its error code
 * as a string, and the activity then finishes.
 */
package com.ralnodor.ypd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralnodor.ypd.Utils.MessageEventFHWX;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：微信支付完成后打开本页面，把返回码（0 成功，-1 失败，-2 取消）以 MessageEventFHWX 发给支付页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // An intent the SDK does not handle closes the page at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when the running activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are posted. finish runs for every response, so the empty page never
        // stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new MessageEventFHWX(String.valueOf(resp.errCode)));
        }
        finish();
    }
}
