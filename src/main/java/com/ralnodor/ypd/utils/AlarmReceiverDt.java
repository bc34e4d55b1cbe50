/*
 * Fetches pending orders from the server when a broadcast arrives and prints each one as a receipt
 * on a Bluetooth printer. onReceive keeps the context and calls Date. Date's HTTP callback stores
 * the parsed order list in supermarker and posts message 0 to mhandler on the main looper, and the
 * handler checks the Bluetooth permission before calling BluetoothDyTime. BluetoothDyTime either
 * queues a print job on the shared single-thread PRINTER executor or starts a connect task. Each
 * printed order is reported with WCDate and marked in ACache, and the shared-preference key
 * messagecode ties a successful fetch to one reconnect attempt.
 */
package com.ralnodor.ypd.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.ACache.ACache;
import com.ralnodor.ypd.application.MyApplication;
import com.ralnodor.ypd.Bean.BlueethBean;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiverDt extends BroadcastReceiver {
    /**
     * Set in onReceive and read later by the handler's permission check, Date, WCDate and the
     * ACache marking, so onReceive must run before any of them.
     */
    private Context mcontext;
    /**
     * Written by Date's HTTP response callback and read by the print job on the PRINTER thread
     * when that job runs, not when it is queued.
     */
    private List<BlueethBean> supermarker;
    /**
     * Holds the most recently started connect task and is overwritten on each start.
     */
    private AsyncTask<BluetoothDevice, Integer, BluetoothSocket> mConnectTask;
    /**
     * Static, so every receiver instance queues onto the same single thread and print batches
     * never run at the same time on this executor.
     */
    private static final ExecutorService PRINTER = Executors.newSingleThreadExecutor();

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before Date runs, because Date and the handler it later triggers both need a
        // Context.
        mcontext = context;
        Date();
    }


    /**
     * Runs on the main looper, so callers on network or executor threads hand their results to the
     * main thread through this handler. Message 0 starts printing, message 1 reports a network or
     * JSON failure, and message 5 only logs the server's message.
     */
    final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("MissingPermission")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // On API 31 and above, BLUETOOTH_CONNECT is a runtime permission, so the print
                    // path is entered only once it is granted.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            // Without the permission the batch is dropped silently, with no toast
                            // or retry.
                            return;
                        } else {
                            BluetoothDyTime();

                        }
                    } else {
                        BluetoothDyTime();
                    }
                    break;
                case 1:
                    ToastUtil.showShort("网络连接失败！");
                    break;
                case 5:
                    Log.e("aaa","======自动打印========="+msg.obj);
                    break;
            }
        }
    };
    @SuppressLint({"MissingPermission", "CheckResult"})
    public void BluetoothDyTime() {
       // The socket is shared through the application object, so the connection opened or closed
       // by one batch is what the next batch sees.
       BluetoothSocket mmSocket = MyApplication.getInstance().getSocket();
        Log.e("aaa1111111111", "BluetoothDyTime:示例商城" + mmSocket);
        // With no socket at all, a connect task is started for each matching print device while
        // Bluetooth is on, and each is passed this null socket.
        if (mmSocket == null) {
            ToastUtil.showShort("尝试连接打印机");
            List<BluetoothDevice> bluetoothDeviceList = BluetoothNewUtil.getSpecificPrintDevice();
            for (BluetoothDevice device : bluetoothDeviceList) {
                if (device != null && BluetoothNewUtil.isBluetoothOn()) {
                    mConnectTask = new ConnectBluetoothTask(mmSocket).execute(device);
                    ToastUtil.showShort("打印机未连接");
                    Log.e("aaa", "==============在后台尝试连接？？？？？？？？？================");
                }
            }


        }
        // mmSocket is a local copy, so even when a connect task was started above this call still
        // sees null here and returns without printing this batch.
        if (mmSocket == null) {
            ToastUtil.showShort("打印机未连接");
            return;
        }
        Log.e("aaa111111111", "BluetoothDyTime:1"+mmSocket.isConnected());
        // Only a connected socket queues a print job. A socket that exists but is closed falls
        // through to the messagecode reconnect branch below.
        if (mmSocket.isConnected()) {
            // batches print one after another, off the main thread
            PRINTER.execute(() -> {
            // The job may run well after it was queued, so the connection is checked again on the
            // executor thread.
            if (!mmSocket.isConnected()) {
                // the batch before this one closed the socket: take the reconnect path on the main thread
                mhandler.sendEmptyMessage(0);
                return;
            }
            try {
                // One output stream serves the whole batch, and PrintUtils writes to it once
                // setOutputStream is called for each order.
                OutputStream os = mmSocket.getOutputStream();
                Log.e("aaa111111111", "BluetoothDyTime:2"+os);
                if (os != null) {
                    Log.e("aaa111111111", "BluetoothDyTime:3"+os);
                    // Each order is printed inside its own try, so a failure on one order is
                    // reported and the loop moves on to the next.
                    for ( BlueethBean resultkb: supermarker) {
                        try {
                        //自动打印
                        PrintUtils.setOutputStream(os);
                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
                        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                        PrintUtils.selectCommand(PrintUtils.BOLD1);
                        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                        PrintUtils.printText("-#" + resultkb.order_on+"示例商城"+"-"+"\n");
                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
                        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                        PrintUtils.selectCommand(PrintUtils.BOLD1);
                        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                        PrintUtils.printText(resultkb.shopname + "\n\n");
                        PrintUtils.printText("----------------" + "\n");
                        // An empty or null songtime prints a single fixed line. Otherwise a label
                        // is printed with songtime on the line after it. The "".equals call comes
                        // first, so a null value cannot throw.
                        if("".equals(resultkb.songtime) || resultkb.songtime == null) {
                            PrintUtils.printText("【预订单】秒送到家" + "\n");
                        } else {
                            PrintUtils.printText("【预订单】" + "\n");
                            PrintUtils.printText(resultkb.songtime + "\n");
                        }
                        PrintUtils.printText("----------------" + "\n");
                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
                        PrintUtils.selectCommand(PrintUtils.BOLD1);
                        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                        PrintUtils.printText("备注：" + resultkb.note + "\n\n");
                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                        PrintUtils.printText("--------------------------------" + "\n");
                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
                        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
                        PrintUtils.selectCommand(PrintUtils.BOLD1);
                        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                        PrintUtils.printText(resultkb.address+"\n");
                        PrintUtils.printText("姓名:"+resultkb.address_name+"\n");
                        PrintUtils.printText("电话:"+resultkb.mobile+"\n");
                        PrintUtils.printText("----------------" + "\n");
                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
                        PrintUtils.selectCommand(PrintUtils.NORMAL);
                        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
                        PrintUtils.printText(PrintUtils.printTwoData("订单编号", resultkb.orderId + "\n"));
                        PrintUtils.printText(PrintUtils.printTwoData("下单时间",  resultkb.add_time + "\n"));

                        PrintUtils.printText("--------------------------------" + "\n");
                        PrintUtils.selectCommand(PrintUtils.BOLD);
                        PrintUtils.printText(PrintUtils.printThreeData(" ", "数量", "金额\n"));
                        PrintUtils.printText("--------------------------------" + "\n");
                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT);
                        // Collects one label/amount pair for each send "3" item, printed after the
                        // totals.
                        List<Pair<String, String>> vip = new ArrayList<>();
                        double sumPrice1;
                        // Each item prints its name line and then a quantity/amount line, and the
                        // send code chooses the suffix and the amount column.
                        for (int i2 = 0; i2 < resultkb.shoper.size(); i2++) {
                            // onename and count are strings parsed to double and multiplied
                            // through BigDecimal. For example onename "12.5" and count "2" give
                            // 25.0. A value that is not numeric throws NumberFormatException,
                            // which fails only this order.
                            Double sumPrice = BigDecimal.valueOf(Double.parseDouble(resultkb.shoper.get(i2).onename)).multiply(BigDecimal.valueOf(Double.parseDouble(resultkb.shoper.get(i2).count))).doubleValue();
                            // send "1" prints a fixed label in place of the amount, so sumPrice is
                            // computed but unused for that item.
                            if ("1".equals(resultkb.shoper.get(i2).send)) {
                                PrintUtils.printText(resultkb.shoper.get(i2).shoper + "\n");
                                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + resultkb.shoper.get(i2).count, "赠品\n"));
                            } else if ("2".equals(resultkb.shoper.get(i2).send)) {
                                PrintUtils.printText(resultkb.shoper.get(i2).shoper + "（团）" + "\n");
                                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + resultkb.shoper.get(i2).count, sumPrice + "\n"));
                            } else if ("3".equals(resultkb.shoper.get(i2).send)) {
                                PrintUtils.printText(resultkb.shoper.get(i2).shoper + "（秒）" + "\n");
                                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + resultkb.shoper.get(i2).count, sumPrice + "\n"));
                                // active_price minus onename. For example active_price "8" and
                                // onename "10" give -2.0, which is printed as the second half of
                                // the pair.
                                sumPrice1 = Double.parseDouble(resultkb.shoper.get(i2).active_price) - Double.parseDouble(resultkb.shoper.get(i2).onename);
                                vip.add(new Pair<>("购买秒杀【" + resultkb.shoper.get(i2).shoper + "】原价" + resultkb.shoper.get(i2).onename + "元现价" + resultkb.shoper.get(i2).active_price, "" + sumPrice1));
                            } else {
                                PrintUtils.printText(resultkb.shoper.get(i2).shoper + "\n");
                                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + resultkb.shoper.get(i2).count, sumPrice + "\n"));
                            }
                        }


                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                        PrintUtils.printText("--------------------------------" + "\n");
                        PrintUtils.printText(PrintUtils.printTwoData("商品总价", resultkb.goods_sumPrice + "\n"));
                        PrintUtils.printText(PrintUtils.printTwoData("配送费", resultkb.freeprice + "\n"));
                        PrintUtils.printText(PrintUtils.printTwoData("餐盒费", resultkb.packing + "\n"));
                        PrintUtils.printText(PrintUtils.printTwoData("满减优惠", "-" + resultkb.reduce + "\n"));
                        PrintUtils.printText(PrintUtils.printTwoData("优惠券(商家)", "-" + resultkb.shop_muchv + "\n"));
                        PrintUtils.printText(PrintUtils.printTwoData("优惠券(平台)", "-" + resultkb.muchv + "\n"));
                        PrintUtils.printText(PrintUtils.printTwoData("打折", "-" + resultkb.discount + "\n"));

                        // Empty unless the order had send "3" items, in which case each label
                        // prints on its own line with its difference below it.
                        vip.forEach(entry -> {
                            PrintUtils.printText(entry.first + "\n");
                            PrintUtils.printText(PrintUtils.printTwoData("", entry.second + "\n"));
                        });
                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.BOLD1);
                        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);

                        PrintUtils.printText(PrintUtils.printTwoData("", "实付款:"+  resultkb.order_sumPrice+ "元" + "\n"));
                        PrintUtils.printText("建议您2分钟后开始备餐。" + "\n");
                        PrintUtils.selectCommand(PrintUtils.RESET);
                        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                        PrintUtils.printText("--------------------------------" + "\n");
                        // straight to the printer: a link that has dropped throws here, so the order is not reported as printed
                        os.write(PrintUtils.FEED_PAPER_CUT);
                        // The cut command is written straight to the stream before this call, so
                        // an order is reported only after its whole receipt was sent without an
                        // exception.
                        WCDate(resultkb.orderId);
                        boolean backgroundColor = MyApplication.getInstance().isBackground();
                        // While the app is in the foreground, the job pauses 2 seconds between
                        // orders and puts the socket back on the application object.
                        if (mmSocket.isConnected() && !backgroundColor) {
                            Thread.sleep(2000);
                            MyApplication.getInstance().setSocket(mmSocket);

                            Log.e("aaa","=========蓝牙在后台打印完一个======的时候休眠一下===========");
                        }
                        // The key is "printed" plus orderId and is written only after the report
                        // call and the pause, so an exception before this point leaves the order
                        // unmarked.
                        ACache.get(mcontext).put("printed" + resultkb.orderId, "1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The toast is posted to the main looper because this code runs on the
                            // PRINTER thread.
                            mhandler.post(() -> ToastUtil.showShort("订单打印失败：" + resultkb.orderId));
                        }
                    }
                        boolean background = MyApplication.getInstance().isBackground();
                    // In the foreground, the socket is closed 1 second after the last order. It is
                    // still stored on the application object, so the next batch finds it closed
                    // and goes through message 0 or the reconnect branch.
                    if (mmSocket.isConnected() && !background) {
                        Thread.sleep(1000);
                        mmSocket.close();
                        MyApplication.getInstance().setSocket(mmSocket);
                        Log.e("aaa","=========蓝牙在打印完======的时候关闭===========");
                    }
                }


            } catch (Exception e) {

                e.printStackTrace();
            }
            });
        }
        else if (1 == (Integer) SpUtil.get("messagecode", 0)) {
            Log.e("aa", "尝试连接蓝牙");
            // Reset first, so each successful fetch permits at most one reconnect attempt from
            // here.
            SpUtil.put("messagecode", 0);
            // Always true here, because this branch follows the isConnected check above.
            if (!mmSocket.isConnected()) {

                // Reconnects to the same remote device the closed socket belonged to.
                BluetoothDevice mBluetoothDevice = mmSocket.getRemoteDevice();
                if (mBluetoothDevice != null && BluetoothNewUtil.isBluetoothOn()) {
                    mConnectTask = new ConnectBluetoothTask(mmSocket).execute(mBluetoothDevice);
                    Log.e("aaa", "==============在后台尝试连接================");
                }

            }
        }
    }

    public void Date() {
        // With no network, nothing is fetched and no message is sent, so the broadcast ends
        // without printing or a toast.
        if (CheckUtil.isNetworkConnected(mcontext) == true) {
            String url = "http://shop.example//marketnormalbusiness/NormalBusiness/PrintController/getList?&token=" + (String) SpUtil.get("token", "") + "&print=0" + "&version="+ VersionUtil.getLocalVersion(mcontext)+XingZhengURl.xzurl();;
            // the token is left out of the log
            Log.e("aaa","=====自动打印 url=====>>"+url.substring(0, url.indexOf("&token=")));
            // Both callbacks report back through mhandler, because they may not run on the main
            // thread.
            OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                @Override
                public void onFailure(Exception e) {
                    // What 1 means is a network failure, which shows a toast on the main thread.
                    Message msg=new Message();
                    msg.what=1;
                    mhandler.sendMessage(msg);
                }

                @SuppressLint("RestrictedApi")
                @Override
                public void onResponse(String result) {
                    JSONObject obj = null;
                    try {
                        Log.e("aaa","=====自动打印=====>>"+result);
                        obj = new JSONObject(result);//转换为JSONObject
                        String codeStr = obj.getString("code");
                        // Only code "10000" loads orders and starts printing. Any other code sends
                        // message 5, which is only logged.
                        if ("10000".equals(codeStr)) {
                            String message = obj.getString("message");

                            // Stores 1 only when the message equals the success string, which
                            // later allows one reconnect attempt in BluetoothDyTime.
                            if("成功".equals(message)){
                                SpUtil.put("messagecode", 1);
                            }
                            else {
                                SpUtil.put("messagecode", 0);
                            }
                            String result1 = obj.getString("resultCode");
                            // Replaces the whole list. A print job that is queued but not yet run
                            // reads this newer list when it starts.
                            supermarker = (List<BlueethBean>) JsonUtil.parseJsonToList(result1, new TypeToken<List<BlueethBean>>(){}.getType());

                            Message msg=new Message();
                            msg.what=0;
                            msg.obj=obj.getString("message");
                            mhandler.sendMessage(msg);

                        } else {
                            Message msg=new Message();
                            msg.obj=obj.getString("message");
                            msg.what=5;
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing code, message or resultCode field, is
                        // handled like a network failure.
                        Message msg=new Message();
                        msg.what=1;
                        mhandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Reports one order as printed by sending its id with print=1. It is skipped when there is no
     * network.
     */
    public void WCDate(String orderid) {
        if (CheckUtil.isNetworkConnected(mcontext) == true) {
            // Both callbacks below are empty, so the server's reply and any failure are ignored
            // and printing goes on either way.
            String url = "http://shop.example//marketnormalbusiness/NormalBusiness/PrintController/getCompleteList?&orderid=" + orderid + "&print=1"+ "&version="+ VersionUtil.getLocalVersion(mcontext)+XingZhengURl.xzurl();
            OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkCallback() {
                @Override
                public void onFailure(Exception e) {

                }

                @Override
                public void onResponse(String result) {


                }
            });
        }

    }
}
