/*
 * A Robolectric test walks the printer settings screen from no printer to choosing the bonded
 * "XP-58" in the chooser. It then prints a test page over the socket this creates and turns the
 * auto-print switch on and off. Each step feeds the next. The settings activity's started intent
 * builds the chooser, and the chooser's connect leaves a socket in MyApplication. The switch's
 * started-service intent runs TimedshiService, and the test then reads the "zddy" preference.
 */
package com.ralnodor.ypd.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.DaYinSettingActivity;
import com.ralnodor.ypd.Activity.LanYaActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Service.TimedshiService;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;

public class PrinterSettingsTest extends AppTest {

    @Test
    public void choosePrinterTestPrintAndSwitchAutoPrint() throws Exception {
        // Both connect and scan permissions are granted, and the device is set up here without a
        // login.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("XP-58");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        Robolectric.buildActivity(MainActivityHome.class).setup();
        DaYinSettingActivity settings = Robolectric.buildActivity(DaYinSettingActivity.class,
                new Intent(app, DaYinSettingActivity.class)).setup().get();
        TextView printerName = settings.findViewById(R.id.lanya_lianjie);
        // Before a printer is chosen the name field shows the not-connected text, and a test print
        // only shows a toast.
        assertEquals("未连接", printerName.getText().toString());
        settings.findViewById(R.id.btn_ceshi).performClick();
        assertEquals("打印机未连接，不能打印", ShadowToast.getTextOfLatestToast());

        // choose the printer from the list and connect
        printerName.performClick();
        // Clicking the name field starts the chooser, which is built here from the intent the
        // settings screen sent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        LanYaActivity chooser = Robolectric.buildActivity(LanYaActivity.class, next).setup().get();
        RecyclerView list = chooser.findViewById(R.id.lanya_list);
        // Measure and layout are run by hand so the list creates its row views before getChildAt
        // reads them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("XP-58", ((TextView) list.getChildAt(0).findViewById(R.id.tv_lanya_name)).getText().toString());
        list.getChildAt(0).performClick();
        // The chooser finishes once the connect succeeds; the settings screen behind it then shows
        // the device name.
        waitFor(chooser::isFinishing);
        assertEquals("蓝牙连接成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("XP-58", printerName.getText().toString());

        // test page reaches the printer
        BluetoothSocket socket = MyApplication.getInstance().getSocket();
        settings.findViewById(R.id.btn_ceshi).performClick();
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Only bytes already in the sink are read, so the test page must be written by the time
        // performClick returns.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        assertTrue(new String(bytes, Charset.forName("GBK")).contains("-#示例商城-"));

        // auto-print on starts the patrol service (which stores it), off stops it and stores "0"
        Switch autoPrint = settings.findViewById(R.id.zddykg);
        // The switch is marked pressed before clicking, as a touch would leave it; it stays
        // pressed for the second click.
        autoPrint.setPressed(true);
        autoPrint.performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TimedshiService.class.getName(), service.getComponent().getClassName());
        // The first click only starts the service; running onCreate and onStartCommand with its
        // intent is what makes "1" readable below.
        Robolectric.buildService(TimedshiService.class, service).create().startCommand(0, 1);
        assertEquals("1", SpUtil.get("zddy", ""));
        // The second click stores "0" and stops the service with no service run needed.
        autoPrint.performClick();
        assertEquals("0", SpUtil.get("zddy", ""));
        assertEquals(TimedshiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
