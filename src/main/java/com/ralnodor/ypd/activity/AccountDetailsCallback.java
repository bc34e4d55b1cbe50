/*
 * Handles the OkHttp reply for AccountDetails by turning it into a message for the activity's
 * mHandler. A network failure, a body that is not valid JSON, or a code other than "10000" sends
 * what=1. Otherwise the "resultCode" value is parsed into AccountDetailsBean and stored in the
 * activity's bean field, and then what=0 is sent. It runs on an OkHttp worker thread, so it only
 * writes the field and leaves all view work to the handler.
 */
package com.ralnodor.ypd.Activity;

import android.os.Message;
import android.util.Log;

import com.ralnodor.ypd.Bean.AccountDetailsBean;
import com.ralnodor.ypd.Utils.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AccountDetailsCallback implements Callback {
    final AccountDetails accountDetails;

    AccountDetailsCallback(AccountDetails accountDetails) {
        this.accountDetails = accountDetails;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("======加载失败====", "加载失败");
        Message message = new Message();
        message.what = 1;
        accountDetails.mHandler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Declared outside the first try so the second block can read the parsed object after the
        // code check passes.
        JSONObject obj = null;
        try {
            // The body can be read as a string only once, so the text is kept in json.
            String json = response.body().string();
            obj = new JSONObject(json);
            String code = obj.getString("code");
            if (!"10000".equals(code)) {
                Message message = new Message();
                message.what = 1;
                accountDetails.mHandler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            Message message = new Message();
            message.what = 1;
            accountDetails.mHandler.sendMessage(message);
            return;
        }
        try {
            // bean is assigned before the message is sent, so handler case 0 always finds it set.
            // If parsing throws JSONException, no message is posted.
            accountDetails.bean = JsonUtil.parseJsonToBean(obj.getString("resultCode"), AccountDetailsBean.class);

            Message message = new Message();
            message.what = 0;
            accountDetails.mHandler.sendMessage(message);
        } catch (JSONException ignored) {
        }
    }
}
