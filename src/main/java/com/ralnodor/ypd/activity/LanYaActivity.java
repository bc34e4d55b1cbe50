/*
 * Lists Bluetooth devices for choosing a printer and connects to the tapped one through the base
 * class's connectDevice. Paired devices are added first and discovery is started, and a receiver
 * for ACTION_FOUND appends each newly found device to the same list the adapter shows. An EventBus
 * subscriber closes the screen when a MessageEventLanYa with state 1 arrives. onDestroy
 * unregisters both the receiver and the EventBus.
 */
package com.ralnodor.ypd.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.ypd.Adapter.LanYaAdapter;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.BluetoothNewUtil;
import com.ralnodor.ypd.Utils.MessageEventLanYa;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择蓝牙打印机：列出已配对和搜索到的蓝牙设备，点击连接
 */
public class LanYaActivity extends BaseBluthDeviceActivity {
    /**
     * The adapter is given this same list, so adding to it and calling notifyDataSetChanged is how
     * rows appear.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private LanYaAdapter adapter;

    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The contains check keeps a device that is reported more than once, or that is
            // already paired, from being listed twice; BluetoothDevice equality compares hardware
            // addresses.
            if (device != null && !devices.contains(device)) {
                devices.add(device);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanya);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.iv_title)).setText("选择打印机");
        findViewById(R.id.iv_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.lanya_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanYaAdapter(this, devices);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new LanYaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes devices directly because the adapter renders this list.
                connectDevice(devices.get(position), TASK_TYPE_CONNECT);
            }
        });
        // The receiver is registered before discovery starts so early found broadcasts are not
        // missed; onDestroy unregisters it.
        registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        // Paired devices are listed and discovery is started only when the base class's
        // checkBluetoothState() returns true; otherwise nothing is listed or searched here.
        if (checkBluetoothState()) {
            devices.addAll(BluetoothNewUtil.getPairedDevices());
            adapter.notifyDataSetChanged();
            BluetoothAdapter.getDefaultAdapter().startDiscovery();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getmessage(MessageEventLanYa messageEventLanYa) {
        // Runs on the main thread. State 1 closes the screen, and other states are ignored.
        if (messageEventLanYa.getState() == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(foundReceiver);
        EventBus.getDefault().unregister(this);
    }
}
