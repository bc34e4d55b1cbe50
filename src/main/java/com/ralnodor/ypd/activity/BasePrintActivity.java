/*
 * Base activity for printing screens that keeps a Bluetooth socket in step with the adapter state
 * and with other screens. onCreate takes the socket held by MyApplication, registers
 * BluetoothStateReceiver and subscribes to EventBus; onDestroy undoes both, so subclasses must
 * call through to super in both methods. When Bluetooth turns on, the receiver starts a connect
 * task for the stored socket's device or for the paired devices. When it turns off, the socket is
 * closed and a state-0 MessageEventLanYa is posted. MessageEventLanYa events replace mSocket, and
 * MessageEventDY events start or stop TimedshiService and record the choice under stop_service.
 */
package com.ralnodor.ypd.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ralnodor.ypd.Utils.BluetoothNewUtil;
import com.ralnodor.ypd.Utils.ConnectBluetoothTask;
import com.ralnodor.ypd.Utils.MessageEventDY;
import com.ralnodor.ypd.Utils.MessageEventLanYa;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Service.TimedshiService;
import com.ralnodor.ypd.application.MyApplication;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//蓝牙打印Activity父类，监听蓝牙状态变化，蓝牙开启时自动连接打印机，蓝牙关闭时关闭连接
public class BasePrintActivity extends FragmentActivity {
    static final int TASK_TYPE_CONNECT = 1;
    /**
     * Socket shared with MyApplication; every MessageEventLanYa this instance receives replaces
     * it.
     */
    private BluetoothSocket mSocket;
    private AsyncTask mConnectTask;
    private BluetoothStateReceiver mBluetoothStateReceiver;
    String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BluetoothSocket socket = MyApplication.getInstance().getSocket();
        Log.e("aaa", "====BasePrintActivity.socket====" + socket);
        // Only a non-null socket is taken, so mSocket stays null when nothing has been stored yet.
        if (socket != null) {
            mSocket = socket;
        }
        initReceiver();
        EventBus.getDefault().register(this);
    }


    /***
     * 关闭蓝牙连接，释放连接资源
     */

    protected void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
                // The closed socket is written back to MyApplication, so later screens see it with
                // isConnected false; if close throws, only the local field is cleared.
                MyApplication.getInstance().setSocket(mSocket);
                Log.e("aaaaaaaaa", "------ondestry-----");
            } catch (IOException e) {
                mSocket = null;
                e.printStackTrace();
            }
        }
    }


    /**
     * 取消连接任务
     */
    protected void cancelConnectTask() {

        if (mConnectTask != null) {
            mConnectTask.cancel(true);
            mConnectTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("aaa", "====BasePrintActivity onDestroy==========");
        // This pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mBluetoothStateReceiver);
        EventBus.getDefault().unregister(this);


        super.onDestroy();
    }

    private void initReceiver() {
        mBluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter();
        //监听蓝牙状态改变广播
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        //监听发现蓝牙设备广播
        filter.addAction(BluetoothDevice.ACTION_FOUND);

        filter.addAction(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION);

        registerReceiver(mBluetoothStateReceiver, filter);
    }

    //蓝牙状态变化时的广播接收
    public class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("aaa", "-----BasePrintActivity getAction----" + intent.getAction());
            // Broadcasts without EXTRA_STATE, such as ACTION_FOUND, yield -1, match no case and go
            // straight to onBluetoothStateChanged.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                case BluetoothAdapter.STATE_ON:
                    ToastUtil.showShort("蓝牙已开启");
                    // With no socket, a connect task is started for each non-null paired device;
                    // mConnectTask keeps only the last task started.
                    if (mSocket == null) {
                        for (BluetoothDevice device : BluetoothNewUtil.getPairedDevices()) {
                            if (device != null && checkBluetoothState()) {
                                mConnectTask = new ConnectBluetoothTask(mSocket).execute(device);
                            }
                        }
                    } else if (!mSocket.isConnected()) {
                        Log.e("aaa", "=====STATE_ON  mSocket=====" + mSocket.isConnected());
                        // An existing but disconnected socket is reconnected to the same remote
                        // device.
                        BluetoothDevice bluetoothDevice = mSocket.getRemoteDevice();
                        if (bluetoothDevice != null && checkBluetoothState()) {
                            mConnectTask = new ConnectBluetoothTask(mSocket).execute(bluetoothDevice);
                        }

                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    // The socket is closed while the adapter is still turning off; it is stored in
                    // MyApplication even when it is null or already closed.
                    if (mSocket != null && mSocket.isConnected()) {
                        Log.e("aaa", "=====STATE_TURNING_OFF mSocket 1===========" + mSocket.isConnected());
                        try {
                            mSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    MyApplication.getInstance().setSocket(mSocket);
                    ToastUtil.showShort("蓝牙已关闭");
                    // The receiver runs on the main thread and this subscriber uses POSTING, so
                    // the post reaches getmessage below synchronously and sets mSocket to the same
                    // socket again.
                    EventBus.getDefault().post(new MessageEventLanYa(0, mSocket));

                    break;
            }
            // Runs for every broadcast after the built-in handling, so subclasses see the socket
            // changes already applied.
            onBluetoothStateChanged(intent);
        }

    }


    /**
     * POSTING runs on the poster's thread. It receives events while this instance is registered
     * with EventBus (onCreate to onDestroy).
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventLanYa messageEventLanYa) {
        //接收数据
        mSocket = messageEventLanYa.getSocket();
        Log.e("aaa", "=====BasePrintActivity  mSocket=====" + mSocket + "-------BasePrintActivity State----" + messageEventLanYa.getState());
    }

    //自动打印开关：开启时启动定时巡检服务，关闭时停止
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getmessage(MessageEventDY messageEventDY) {
        // The stop_service flag is written before the service call; any value other than "开" is
        // treated as off.
        Intent service = new Intent(this, TimedshiService.class);
        if ("开".equals(messageEventDY.getDy())) {
            SpUtil.put("stop_service", "0");
            startService(service);
        } else {
            SpUtil.put("stop_service", "1");
            stopService(service);
        }
    }

    /***
     * @param socket 蓝牙连接后的socket
     */
    public void onConnected(BluetoothSocket socket, int taskType) {
    }

    /**
     * Hook for subclasses, empty here; the receiver calls it for every broadcast it gets.
     */
    public void onBluetoothStateChanged(Intent intent) {
    }

    /**
     * Same check as in BaseBluthDeviceActivity: if Bluetooth is off, BluetoothNewUtil is asked to
     * enable it and false is returned.
     */
    public boolean checkBluetoothState() {
        if (BluetoothNewUtil.isBluetoothOn()) {
            return true;
        } else {
            BluetoothNewUtil.openBluetooth(this);
            return false;
        }
    }

}
