package com.ralnodor.ypd.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ralnodor.ypd.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test-side stand-in for the WeChat app (none here, and no payment server): it answers a payment
 * the way WeChat hands a result back, through the served SDK's channel to the app's
 * WXPayEntryActivity. It answers unpaid (-1) unless a test sets it to paid.
 */
class WeChatStandIn {

    static boolean paid;

    static void answer() {
        PayResp resp = new PayResp();
        resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.ralnodor.ypd";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://";
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(args.targetClassName)) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }
}
