/*
 * AsyncTask that connects to a Bluetooth printer off the main thread and replaces any previous
 * socket. The result, connected or not, is stored in MyApplication and announced with a
 * MessageEventLanYa whose status is 1 on success and 0 otherwise. On success it also sends a
 * broadcast to AlarmReceiverDt.
 */
package com.ralnodor.ypd.Utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ralnodor.ypd.application.MyApplication;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class ConnectBluetoothTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {
    //传递进来的蓝牙socket
    private BluetoothSocket mSocket;

    private Context context;

    public ConnectBluetoothTask(BluetoothSocket mSocket) {
        this.mSocket = mSocket;
    }


    @Override
    protected void onPreExecute() {
        ToastUtil.showShort("正在连接蓝牙打印机......");
        super.onPreExecute();
    }

    @Override
    protected BluetoothSocket doInBackground(BluetoothDevice... bluetoothDevices) {
        // Closes the old socket before connecting so that the earlier link is released.
        if(mSocket!=null){
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only the first device passed to execute is used, so execute needs at least one device.
        mSocket = BluetoothNewUtil.connectDevice(bluetoothDevices[0]);
        Log.e("aaa","aaaaaaaaaaaaaa3");
        return mSocket;
    }

    @Override
    protected void onPostExecute(BluetoothSocket bluetoothSocket) {
        if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
            MyApplication.getInstance().setSocket(mSocket);
            ToastUtil.showShort("打印机连接成功！");
            EventBus.getDefault().post(new MessageEventLanYa(1,mSocket));

            context = MyApplication.getContext(); //得到上下文对象
            Intent intent = new Intent(context, AlarmReceiverDt.class); //创建一个意图对象
            context.sendBroadcast(intent); //发送一个广播


        } else {
            // Stores the null or unconnected socket as well, so that AssembleUtil's print paths
            // report the printer as not connected.
            MyApplication.getInstance().setSocket(mSocket);
            ToastUtil.showShort("蓝牙打印机未开启或连接打印机失败！");
            EventBus.getDefault().post(new MessageEventLanYa(0,mSocket));

        }
        super.onPostExecute(bluetoothSocket);
    }
}
