/*
 * Bundles an int state code with a BluetoothSocket in one event; both are set only in the
 * constructor and read through getters.
 */
package com.ralnodor.ypd.Utils;

import android.bluetooth.BluetoothSocket;

/**
 * 蓝牙打印机连接状态事件：state 1 已连接，0 未连接
 */
public class MessageEventLanYa {

    private int state;
    private BluetoothSocket socket;

    public MessageEventLanYa(int state, BluetoothSocket socket) {
        this.state = state;
        this.socket = socket;
    }

    public int getState() {
        return state;
    }

    public BluetoothSocket getSocket() {
        return socket;
    }
}
