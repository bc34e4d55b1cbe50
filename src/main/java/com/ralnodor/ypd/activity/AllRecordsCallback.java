/*
 * Handles the OkHttp reply for AllRecords and reports it to the activity's mHandler from the
 * OkHttp worker thread. A network failure sends what=5 with a fixed failure text. A code of
 * "10000" parses "resultCode" into AllRecordsBean, stores it in the activity's bean and sends
 * what=0. Any other code sends what=5 with the server's "message" text.
 */
package com.ralnodor.ypd.Activity;

import android.os.Message;
import android.util.Log;

import com.ralnodor.ypd.Bean.AllRecordsBean;
import com.ralnodor.ypd.Utils.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AllRecordsCallback implements Callback {

    final AllRecords allRecords;

    AllRecordsCallback(AllRecords allRecords) {
        this.allRecords = allRecords;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("======加载失败====", "加载失败");
        Message message = new Message();
        message.what = 5;
        message.obj = "加载失败";
        allRecords.mHandler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

            JSONObject obj = null;

        try {
            String json = response.body().string();
            obj = new JSONObject(json);
            String code = obj.getString("code");
            // The bean is stored before what=0 is posted, so the handler can read it at once.
            if ("10000".equals(code)) {
                allRecords.bean = JsonUtil.parseJsonToBean(obj.getString("resultCode"), AllRecordsBean.class);
                Message message = new Message();
                message.what = 0;
                allRecords.mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 5;
                message.obj = obj.getString("message");
                allRecords.mHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
