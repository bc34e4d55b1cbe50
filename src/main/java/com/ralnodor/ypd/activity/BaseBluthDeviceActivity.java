/*
 * Base activity that opens a Bluetooth socket to a given device on a background AsyncTask while a
 * modal progress dialog is shown. connectDevice starts the task only when Bluetooth is already on.
 * The result is stored in MyApplication and announced as a MessageEventLanYa with state 1 on
 * success or 0 on failure. onDestroy cancels a running task and dismisses the dialog so that
 * neither outlives the activity.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralnodor.ypd.Utils.BluetoothNewUtil;
import com.ralnodor.ypd.Utils.MessageEventLanYa;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.application.MyApplication;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

//基础蓝牙连接的Activity父类，主要完成2点
//1、检测蓝牙是否打开，如果没有打开，则请求打开蓝牙
//2、连接传入的蓝牙设备，连接成功后保存BluetoothSocket并通过EventBus通知，如果连接失败，则弹出提示
public class BaseBluthDeviceActivity extends Activity {
    static final int TASK_TYPE_CONNECT = 1;  //连接蓝牙
    private BluetoothSocket mSocket;
    /**
     * Last connect task started, kept so that onDestroy can cancel it.
     */
    private AsyncTask mConnectTask;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mConnectTask != null) {
            // cancel(true) may interrupt the background work; a socket returned after cancellation
            // goes to onCancelled and is closed there instead of being delivered.
            mConnectTask.cancel(true);
            mConnectTask = null;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /***
     * 检测蓝牙是否打开
     */
    public boolean checkBluetoothState() {
        // When Bluetooth is off, BluetoothNewUtil.openBluetooth is asked to turn it on and false
        // is returned, so the caller has to try again later.
        if (BluetoothNewUtil.isBluetoothOn()) {
            return true;
        } else {
            BluetoothNewUtil.openBluetooth(this);
            return false;
        }
    }

    /***
     * 连接蓝牙设备
     * @param device 将要连接的设备
     */
    public void connectDevice(BluetoothDevice device, int taskType) {
        // Nothing happens for a null device or while Bluetooth is off.
        if (checkBluetoothState() && device != null) {
            mConnectTask = new ConnectBluetoothTask().execute(device);
        }
    }

    //异步连接蓝牙设备，并返回Socket对象
    class ConnectBluetoothTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {
        @Override
        protected void onPreExecute() {
            showProgressDialog("正在连接蓝牙打印机...");
            super.onPreExecute();
        }

        @Override
        protected BluetoothSocket doInBackground(BluetoothDevice... device) {
            // Any earlier socket is closed first, so each new attempt replaces the previous
            // connection; if close throws, the old reference stays until the assignment below.
            if (mSocket != null) {
                try {
                    mSocket.close();
                    mSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mSocket = BluetoothNewUtil.connectDevice(device[0]);
            Log.e("aaa","aaaaaaaaaaaaaa333");
            return mSocket;
        }

        @Override
        protected void onPostExecute(BluetoothSocket socket) {
            // A failed attempt still posts state 0 with mSocket, which may be null.
            mProgressDialog.dismiss();
            if (socket != null && socket.isConnected()) {
                ((MyApplication) getApplication()).setSocket(mSocket);
                ToastUtil.showShort("蓝牙连接成功！");
                EventBus.getDefault().post(new MessageEventLanYa(1,mSocket));
            } else {
                ToastUtil.showShort("连接打印机失败");
                EventBus.getDefault().post(new MessageEventLanYa(0,mSocket));

            }
            super.onPostExecute(socket);
        }

        @Override
        protected void onCancelled(BluetoothSocket socket) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            super.onCancelled(socket);
        }
    }

    /**
     * 显示进度条对话框
     */
    protected void showProgressDialog(String msg) {
        // The dialog is created once and reused; the user cannot cancel it, so only onPostExecute
        // or onDestroy closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

}
