/*
 * Holds a list of orders plus three summary strings: today, comp and delay. The list elements use
 * a static nested class, so they can be built without an OrderListBean.
 */
package com.ralnodor.ypd.Bean;

import java.util.List;

public class OrderListBean {
    public List<OrderBean> orderList;
    public String today;
    public String comp;
    /**
     * This delay belongs to the whole list and is separate from each OrderBean's own delay field.
     */
    public String delay;

    /**
     * Because it is static, OrderBean carries no reference to an enclosing OrderListBean.
     */
    public static class OrderBean {

        public String marketTitle;
        public String marketAddress;
        public String sh_address;
        public String orderId;
        public String order_on;
        public String delay;
        public String shouhuo_time;

        @Override
        public String toString() {
            // Each order's toString output starts with aa rather than its class name.
            return "aa{" +
                    "marketTitle='" + marketTitle + '\'' +
                    ", marketAddress='" + marketAddress + '\'' +
                    ", sh_address='" + sh_address + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", order_on='" + order_on + '\'' +
                    ", delay='" + delay + '\'' +
                    ", shouhuo_time='" + shouhuo_time + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "OrderListBean{" +
                "orderList=" + orderList +
                ", today='" + today + '\'' +
                ", comp='" + comp + '\'' +
                ", delay='" + delay + '\'' +
                '}';
    }
}
