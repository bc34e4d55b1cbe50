/*
 * Shows and manages the printer settings: the name of the connected Bluetooth printer, an
 * auto-print switch and a test-print button. The printer link is a BluetoothSocket held by
 * MyApplication, which onResume reads. While the screen is alive, an EventBus subscription also
 * updates it when a MessageEventLanYa is posted, for example after the user opens LanYaActivity
 * from the connection row. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so it receives events only between the two. The test button writes a fixed sample
 * receipt through PrintUtils to the socket's output stream.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MessageEventDY;
import com.ralnodor.ypd.Utils.MessageEventLanYa;
import com.ralnodor.ypd.Utils.PrintUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.application.MyApplication;

import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DaYinSettingActivity extends Activity implements View.OnClickListener {
    private RelativeLayout title;
    private RelativeLayout iv_fanhui;
    private TextView iv_title;
    private TextView tv_lanya_name;
    private TextView lanya_lianjie;
    private RelativeLayout btn_ceshi;
    private String lanyaAddress;
    private String lanyaName;
    private Switch zddykg;
    /**
     * Shared by getBluethDevice, getmessage and the test button; it stays null until one of the
     * first two sets it.
     */
    private BluetoothSocket socket;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayin_setting);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        title = (RelativeLayout) findViewById(R.id.title);
        iv_fanhui = (RelativeLayout) title.findViewById(R.id.iv_fanhui);
        iv_title = (TextView) title.findViewById(R.id.iv_title);
        tv_lanya_name = (TextView) findViewById(R.id.tv_lanya_name);
        lanya_lianjie = (TextView) findViewById(R.id.lanya_lianjie);
        btn_ceshi = (RelativeLayout) findViewById(R.id.btn_ceshi);
        zddykg = (Switch) findViewById(R.id.zddykg);
        btn_ceshi.setOnClickListener(this);
        iv_title.setText("打印设置");
        iv_fanhui.setOnClickListener(this);
        lanya_lianjie.setOnClickListener(this);
        // The switch starts on only when the stored "zddy" value is exactly "1"; a missing value
        // comes back as the default empty string and shows it off.
        Object zddx = SpUtil.get("zddy", "");//获取数据
        if ("1".equals(zddx)) {
            zddykg.setChecked(true);
        } else {
            zddykg.setChecked(false);
        }
        zddykg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //只处理用户手动点击触发的切换
                if (!buttonView.isPressed()) {
                    return;
                }
                // Turning the switch on posts "开" (on) and turning it off posts "关" (off) as a
                // MessageEventDY; only the off branch writes the "zddy" preference here.
                if (isChecked) {
                    MessageEventDY messageEventDY = new MessageEventDY("开");
                    EventBus.getDefault().post(messageEventDY);
                } else {
                    MessageEventDY messageEventDY = new MessageEventDY("关");
                    EventBus.getDefault().post(messageEventDY);
                    SpUtil.put("zddy", "0");
                }
            }
        });
    }

    private void getBluethDevice() {
        // Called from onResume, so the row is refreshed after returning from LanYaActivity; a null
        // or disconnected socket shows "未连接" (not connected).
        socket = ((MyApplication) getApplication()).getSocket();
        if (socket != null) {
            boolean connected = socket.isConnected();
            if (connected) {
                lanyaAddress = socket.getRemoteDevice().getAddress();
                lanyaName = socket.getRemoteDevice().getName();
                // The device name is shown when it is non-null and non-empty, otherwise the MAC
                // address, so a printer that reports no name is listed by its address.
                if (lanyaName != null && !lanyaName.equals("")) {
                    lanya_lianjie.setText(lanyaName);
                } else {
                    lanya_lianjie.setText(lanyaAddress);
                }
            } else {
                lanya_lianjie.setText("未连接");
            }
        } else {
            lanya_lianjie.setText("未连接");
        }
    }

    /**
     * POSTING delivers the event on the thread that called post, with no switch to the main
     * thread. State 1 means connected and carries the socket; any other state only resets the
     * label and keeps the old socket field.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventLanYa messageEventLanYa) {
        if (messageEventLanYa.getState() == 1) {
            socket = messageEventLanYa.getSocket();
            lanyaAddress = socket.getRemoteDevice().getAddress();
            lanyaName = socket.getRemoteDevice().getName();
            if (lanyaName != null && !lanyaName.equals("")) {
                lanya_lianjie.setText(lanyaName);
            } else {
                lanya_lianjie.setText(lanyaAddress);
            }
        } else {
            lanya_lianjie.setText("未连接");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBluethDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            case R.id.lanya_lianjie:
                Intent intent = new Intent(this, LanYaActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_ceshi:
                // Printing needs a non-null, connected socket; both other cases show the same
                // not-connected toast.
                if (socket != null) {
                    boolean connected = socket.isConnected();
                    if (connected) {
                        try {
                            //判断打印机是否连接
                            OutputStream outputStream = socket.getOutputStream();
                            if (!"".equals(outputStream) && outputStream != null) {
                                new PrintUtils();
                                // The stream is handed to PrintUtils first, before any command or
                                // text is sent.
                                PrintUtils.setOutputStream(outputStream);
                                // The reset clears earlier formatting, then the header is set to
                                // centred, bold, double height and double width.
                                PrintUtils.selectCommand(PrintUtils.RESET);
                                PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
                                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                                PrintUtils.selectCommand(PrintUtils.BOLD1);
                                PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                                PrintUtils.printText("-#示例商城-\n");
                                // The second reset drops bold and double size for the body, but it
                                // also drops centring, so ALIGN_CENTER is sent again.
                                PrintUtils.selectCommand(PrintUtils.RESET);
                                PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                                PrintUtils.printText("title======\n\n");
                                PrintUtils.printText("--------------------------------\n");
                                PrintUtils.printText("【预订单】秒送到家\n");
                                PrintUtils.printText("【预订单】实践实践\n");
                                PrintUtils.printText("【预订单】秒送到家\n");
                                PrintUtils.printText("【预订单】实践实践\n");
                                PrintUtils.printText("【预订单】秒送到家\n");
                                PrintUtils.printText("【预订单】实践实践\n");
                                PrintUtils.printText("【预订单】秒送到家\n");
                                PrintUtils.printText("【预订单】实践实践\n");
                                PrintUtils.printText("【预订单】秒送到家\n");
                                PrintUtils.printText("【预订单】实践实践\n");
                                PrintUtils.printText("--------------------------------\n");
                            } else {
                                // Shown when no output stream is available; the message text comes
                                // from the XPrinterhintsb string resource.
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle("提示:");
                                builder.setMessage(getString(R.string.XPrinterhintsb));
                                builder.setPositiveButton("知道了", null);
                                builder.show();
                            }
                        } catch (IOException e) {
                            // An IOException from getOutputStream or from any write ends the test
                            // print with a failure toast.
                            e.printStackTrace();
                            ToastUtil.showShort("打印失败，请检查打印机连接");
                        }
                    } else {
                        ToastUtil.showShort("打印机未连接，不能打印");
                    }
                } else {
                    ToastUtil.showShort("打印机未连接，不能打印");
                }
                break;
        }
    }
}
