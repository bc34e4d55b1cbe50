/*
 * Formats delivery-order receipts and writes them to the Bluetooth printer socket held by
 * MyApplication. bluetooth prints a DdglBean and then reports the order as printed to the server
 * through wcDate, while bluetoothDyTime prints a DdglxqBean under a given shop name without
 * reporting. Both layouts run the same fixed sequence: doorheadTiele, orderTitle, orderDetail, one
 * or two lines per item, then offerDetails, which ends with feed and cut. PrintUtils keeps the
 * output stream as shared state, so doorheadTiele must run first for each receipt. The style each
 * helper selects last carries over into the lines the next helper prints.
 */
package com.ralnodor.ypd.Utils;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import android.support.v4.util.Pair;

import com.ralnodor.ypd.application.MyApplication;
import com.ralnodor.ypd.Bean.DdglBean;
import com.ralnodor.ypd.Bean.DdglxqBean;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 组装打印内容
 */
public class AssembleUtil {
    //接单打印
    public static void bluetooth(Context context, DdglBean ddglBean) {
        // The socket is stored by ConnectBluetoothTask after a connection attempt, and it is null
        // or unconnected when that attempt failed.
        BluetoothSocket socket = MyApplication.getInstance().getSocket();
        // Without a connected socket nothing is printed and the server is not notified; only a
        // toast is shown.
        if (socket != null &&  socket.isConnected()) {
            try {
                OutputStream outputStream = socket.getOutputStream();
                if(outputStream != null){
                    // When getOutputStream returns null, nothing is printed, but the server is
                    // still told that the order was printed.
                    receivingOrderPrinting(ddglBean, outputStream);
                }
                //通知服务端订单已打印
                wcDate(ddglBean.orderId, context);
            } catch (IOException e) {
                // Only getOutputStream throws the checked IOException here, so on that failure
                // wcDate is skipped.
                e.printStackTrace();
                ToastUtil.showShort("打印失败");
            }
        } else {
            ToastUtil.showShort("打印机未连接");
        }
    }

    //定时打印
    public static void bluetoothDyTime(DdglxqBean ddglxqBean, String shopName) {

        // Same checks as bluetooth, but no server notification follows, and the header uses the
        // shop name passed in rather than a bean field.
        BluetoothSocket socket = MyApplication.getInstance().getSocket();
        if (socket != null && socket.isConnected()) {
            try {
                OutputStream outputStream = socket.getOutputStream();
                if(outputStream != null){
                    detailPrinting(ddglxqBean, shopName, outputStream);
                }

            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showShort("打印失败");
            }
        } else {
            ToastUtil.showShort("打印机未连接");
        }
    }

    /**
     * Uses order_on as the header title and ding as the item list. It assumes the stream is usable
     * and does not close it.
     */
    public static void receivingOrderPrinting(DdglBean ddglBean, OutputStream outputStream) {
        doorheadTiele(ddglBean.order_on,outputStream);

        orderTitle(ddglBean.title,ddglBean.songtime,ddglBean.note);

        orderDetail(ddglBean.address,ddglBean.address_name,ddglBean.mobile,ddglBean.orderId,ddglBean.add_time);


        // Collects one pair per flash-sale item, a description line and a price difference, which
        // offerDetails prints after the fee lines.
        List<Pair<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ddglBean.ding.size(); i++) {
            // Line amount is price times quantity, parsed from strings. For example, price "12.5"
            // and quantity "2" give 25.0, printed as "25.0". A non-numeric price or quantity
            // throws NumberFormatException and aborts the rest of the receipt.
            Double danjia = BigDecimal.valueOf(Double.parseDouble(ddglBean.ding.get(i).price)).multiply(BigDecimal.valueOf(Double.parseDouble(ddglBean.ding.get(i).quantity))).doubleValue();
            // send selects the line style. "1" prints 赠品 in place of an amount, "2" and "3" tag
            // the title, and any other value, including null, prints a plain line.
            if ("1".equals(ddglBean.ding.get(i).send)) {
                PrintUtils.printText(ddglBean.ding.get(i).title + "\n");
                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, "赠品\n"));
            } else if ("2".equals(ddglBean.ding.get(i).send)) {
                PrintUtils.printText(ddglBean.ding.get(i).title + "（团）\n");
                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, danjia + "\n"));
            } else if ("3".equals(ddglBean.ding.get(i).send)) {
                PrintUtils.printText(ddglBean.ding.get(i).title + "（秒）\n");
                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, danjia + "\n"));

                // The second element is active_price minus price. For example, active_price "8"
                // and price "10" give "-2.0".
                list.add(new Pair<String, String>("购买秒杀【" + ddglBean.ding.get(i).title + "】原价" + ddglBean.ding.get(i).price + "元现价" + ddglBean.ding.get(i).active_price, "" + (Double.parseDouble(ddglBean.ding.get(i).active_price) - Double.parseDouble(ddglBean.ding.get(i).price))));
            } else {
                PrintUtils.printText(ddglBean.ding.get(i).title + "\n");
                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, danjia + "\n"));
            }
        }

        offerDetails(list,ddglBean.yuanjia,ddglBean.freeprice,ddglBean.packing,ddglBean.reduce,ddglBean.shop_muchv,ddglBean.muchv,ddglBean.discount,ddglBean.order_sumPrice);

    }

    /**
     * Prints the recipient block while the caller's style is still active. It then resets to
     * normal left-aligned text for the order number and time and prints a bold column header.
     */
    static void orderDetail(String address, String  address_name, String mobile, String orderId
            , String add_time)
    {
        PrintUtils.printText(address + "\n");
        PrintUtils.printText("姓名:"+address_name+ "\n");
        PrintUtils.printText("电话:" + mobile + "\n");
        PrintUtils.printText("----------------\n");


        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
        PrintUtils.selectCommand(PrintUtils.NORMAL);
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
        PrintUtils.printText(PrintUtils.printTwoData("订单编号", orderId + "\n"));//订单号
        PrintUtils.printText(PrintUtils.printTwoData("下单时间", add_time + "\n"));//下单时间

        PrintUtils.printText("--------------------------------\n");
        PrintUtils.selectCommand(PrintUtils.BOLD);
        PrintUtils.printText(PrintUtils.printThreeData(" ", "数量", "金额\n"));
        PrintUtils.printText("--------------------------------\n");
        PrintUtils.selectCommand(PrintUtils.RESET);
        // Leaves double height selected so that the item lines printed next by the caller come out
        // tall.
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT);
    }

    /**
     * Prints the shop title, a delivery-time block and the note in large bold type.
     */
    private static void orderTitle(String shop_name,String songtime,String shop_note) {
        PrintUtils.printText(shop_name + "\n\n");//商家名称
        PrintUtils.printText("----------------\n");
        // The empty-string test runs first and is null-safe, so both null and "" take the else
        // branch.
        if(!"".equals(songtime) && songtime != null)
        {
            PrintUtils.printText("【预订单】\n");
            PrintUtils.printText(songtime + "\n");//送达时间
        }
        else
        {
            PrintUtils.printText("【预订单】秒送到家\n");
        }
        PrintUtils.printText("----------------\n");

        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
        PrintUtils.printText("备注：" + shop_note + "\n\n");
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);

        PrintUtils.printText("--------------------------------\n");
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
        PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);//居左
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        // Ends in left-aligned, bold, double-size mode, which orderDetail's address and contact
        // lines inherit.
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
    }


    /**
     * Same receipt layout as receivingOrderPrinting. The recipient fields come from the nested pei
     * object and the items from order, so pei must be non-null.
     */
    public static void detailPrinting(DdglxqBean ddglxqBean, String shop_name, OutputStream outputStream) {
        doorheadTiele(shop_name,outputStream);
        orderTitle(ddglxqBean.title,ddglxqBean.songtime,ddglxqBean.note);
        orderDetail(ddglxqBean.pei.address,ddglxqBean.pei.address_name,ddglxqBean.pei.mobile,ddglxqBean.orderId,ddglxqBean.add_time);

        List<Pair<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ddglxqBean.order.size(); i++) {
            Double danjia = BigDecimal.valueOf(Double.parseDouble(ddglxqBean.order.get(i).price)).multiply(BigDecimal.valueOf(Double.parseDouble(ddglxqBean.order.get(i).quantity))).doubleValue();
            if ("1".equals(ddglxqBean.order.get(i).send)) {
                PrintUtils.printText(ddglxqBean.order.get(i).title + "\n");
                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglxqBean.order.get(i).quantity, "赠品\n"));
            } else if ("2".equals(ddglxqBean.order.get(i).send)) {
                PrintUtils.printText(ddglxqBean.order.get(i).title + "（团）\n");
                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglxqBean.order.get(i).quantity, danjia + "\n"));
            } else if ("3".equals(ddglxqBean.order.get(i).send)) {
                PrintUtils.printText(ddglxqBean.order.get(i).title + "（秒）\n");
                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglxqBean.order.get(i).quantity, danjia + "\n"));

                list.add(new Pair<String, String>("购买秒杀【" + ddglxqBean.order.get(i).title + "】原价" + ddglxqBean.order.get(i).price + "元现价" + ddglxqBean.order.get(i).active_price, "" + (Double.parseDouble(ddglxqBean.order.get(i).active_price) - Double.parseDouble(ddglxqBean.order.get(i).price))));
            } else {
                PrintUtils.printText(ddglxqBean.order.get(i).title + "\n");
                PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglxqBean.order.get(i).quantity, danjia + "\n"));
            }
        }

        offerDetails(list,ddglxqBean.yuanjia,ddglxqBean.freeprice,ddglxqBean.packing,ddglxqBean.reduce,ddglxqBean.shop_muchv,ddglxqBean.muchv,ddglxqBean.discount,ddglxqBean.order_sumPrice);
    }

    /**
     * Must be the first print step, because setOutputStream binds the stream that every later
     * PrintUtils call writes to.
     */
    private static void doorheadTiele(String shop_name,OutputStream outputStream) {
        PrintUtils.setOutputStream(outputStream);
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
        PrintUtils.printText("-#" + shop_name + "示例外卖-\n");
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);

        PrintUtils.selectCommand(PrintUtils.BOLD1);
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
    }

    /**
     * Prints the money summary. The amounts are printed exactly as given as strings, and each
     * deduction gets a leading "-", so a value such as "0" prints as "-0".
     */
    private static void offerDetails(List<Pair<String, String>> list,String yuanjia,String freeprice
            ,String packing , String reduce,String shop_muchv,String muchv
            ,String discount,String order_sumPrice) {
        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText("--------------------------------\n");
        PrintUtils.printText(PrintUtils.printTwoData("商品总价", yuanjia + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("配送费", freeprice + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("餐盒费", packing + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("满减优惠", "-" + reduce + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("优惠券(商家)", "-" + shop_muchv + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("优惠券(平台)", "-" + muchv + "\n"));
        PrintUtils.printText(PrintUtils.printTwoData("打折", "-" + discount + "\n"));
        // Each flash-sale pair takes two lines: the description on its own, then the difference in
        // the right-hand column.
        list.forEach(pair -> {
            PrintUtils.printText((String) pair.first + "\n");
            PrintUtils.printText(PrintUtils.printTwoData("", (String) pair.second+ "\n"));
        });

        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.BOLD1);
        PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
        PrintUtils.printText(PrintUtils.printTwoData("", "实付款:" + order_sumPrice + "元\n"));

        PrintUtils.printText("建议您2分钟后开始备餐。\n");

        PrintUtils.selectCommand(PrintUtils.RESET);
        PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
        PrintUtils.printText("--------------------------------\n\n\n\n");
        // The blank lines before the cut command push the last printed line past the cutter.
        PrintUtils.selectCommand(PrintUtils.FEED_PAPER_CUT);
    }


    /**
     * Sends a GET that marks the order as printed. It is skipped when there is no network, and a
     * failed request is ignored, so nothing retries the notification.
     */
    public static void wcDate(String orderid, Context context) {
        boolean networkConnected = CheckUtil.isNetworkConnected(context);
        if (networkConnected) {
            OkHttpUtils.oKHttpGet("http://market.example//marketnormalbusiness/NormalBusiness/PrintController/getCompleteList?&orderid=" +
                    orderid + "&print=1" + XingZhengURl.xzurl(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response releases the OkHttp connection, since the body is never
                    // read.
                    response.close();
                }
            });
        }
    }
}
