/*
 * Static Bluetooth helpers: checking whether the adapter is enabled, listing bonded devices,
 * filtering them by major device class, asking the user to enable Bluetooth, and opening a socket.
 * connectDevice blocks while connecting, which is why ConnectBluetoothTask calls it from
 * doInBackground.
 */
package com.ralnodor.ypd.Utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙打印工具类
 */

public class BluetoothNewUtil {

    /**
     * 判断蓝牙是否已打开
     *
     * @return
     */
    public static boolean isBluetoothOn() {

        /**
         * 获取到系统蓝牙适配器
         */
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter returns false instead of throwing.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 获取设备中已经配对的蓝牙
     *
     * @return
     */
    public static List<BluetoothDevice> getPairedDevices() {

        // Copies the bonded set into a list, which is empty when nothing is paired.
        List<BluetoothDevice> btlist = new ArrayList<>();

        /**
         * 获取到系统蓝牙对象
         */
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        /**
         * 获取到所有已经配对的蓝牙设备
         */
        Set<BluetoothDevice> devices = adapter.getBondedDevices();

        if (devices.size() > 0) {
            /**
             * 迭代到所有设备
             */
            for (BluetoothDevice btDevice : devices) {
                btlist.add(btDevice);
            }
        }
        return btlist;
    }

    /**
     * 获取已经配对蓝牙设备中的打印机
     *
     * @return
     */
    public static List<BluetoothDevice> getSpecificPrintDevice() {
        // Keeps only the paired devices whose major class matches one of the two cases below.
        List<BluetoothDevice> btlist2 = getPairedDevices();
        List<BluetoothDevice> btlist3 = new ArrayList<>();

        /**
         * 再次遍历循环为了过滤出打印机
         */
        for (BluetoothDevice device : btlist2) {
            /**
             * 根据蓝牙设备的主要类的常量中的对应值进行筛选
             */
            int type = device.getBluetoothClass()
                    .getMajorDeviceClass();
            // Devices of any other major class are dropped.
            switch (type) {
                /**
                 * Major device class: imaging
                 */
                case 0x600:
                    btlist3.add(device);
                    break;
                /**
                 * Major device class: uncategorized
                 */
                case 0x1F00:
                    btlist3.add(device);
                    break;
            }

        }
        return btlist3;
    }

    /**
     *
     * 请求打开设备内部的蓝牙
     *
     * @param activity
     *
     */

    public static void openBluetooth(Activity activity) {

        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

        // The user's answer arrives in the activity's onActivityResult under request code 666.
        activity.startActivityForResult(enabler, 666);

    }

    /**
     * 链接指定蓝牙设备的方法
     *
     * @param device
     * @return
     */
    public static BluetoothSocket connectDevice(BluetoothDevice device) {
        // First opens a socket on RFCOMM channel 1 through reflection. On any exception it closes
        // that partial socket and retries with a UUID-based socket. It returns a connected socket,
        // or null when both attempts fail.
        BluetoothSocket socket = null;
        try {

            /**
             * 通过反射调用 createRfcommSocket 创建蓝牙连接对象，失败时改用 SPP UUID 连接
             */
            socket = (BluetoothSocket) device.getClass().getDeclaredMethod("createRfcommSocket", new Class[]{int.class}).invoke(device, 1);
            Log.e("aaa", "aaaaaaaaaaaaaa1");
            socket.connect();
            Log.e("aaa", "aaaaaaaaaaaaaa2");
        } catch (Exception e) {
            try {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                socket = device
                        .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                // Waits 500 ms after creating the second socket and before connecting it.
                Thread.sleep(500);
                socket.connect();
            } catch (IOException | InterruptedException ex) {
                ex.printStackTrace();
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
                // Null tells the caller that neither connection attempt succeeded.
                socket = null;
            }

            Log.e("aaa", "=======蓝牙是否链接 Exception=============" + e.getMessage());

        }

        return socket;
    }

}
