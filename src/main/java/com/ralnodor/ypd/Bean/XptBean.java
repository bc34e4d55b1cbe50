/*
 * Serializable order summary combining a recipient Address, price strings, a market name, an order
 * id and a list of OrderDetail lines. Address and OrderDetail are non-static inner classes, so
 * each instance is created through an XptBean, and serializing either one also writes its
 * enclosing XptBean. None of the three classes declares a serialVersionUID, so the runtime
 * computes one from each class's shape, and any field change stops older serialized data from
 * loading.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;
import java.util.List;

public class XptBean implements Serializable {

    public Address address;
    /**
     * yhPrict, prict and totalPrice are strings, and no code here checks that totalPrice agrees
     * with the others.
     */
    public String yhPrict;
    public String marketName;
    public String prict;
    public String totalPrice;
    public String orderId;
    /**
     * orderDetail is null until set, and toString then prints null.
     */
    public List<OrderDetail> orderDetail;

    @Override
    public String toString() {
        return "XptBean{" +
                "address=" + address +
                ", yhPrict='" + yhPrict + '\'' +
                ", marketName='" + marketName + '\'' +
                ", prict='" + prict + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderDetail=" + orderDetail +
                '}';
    }

    public class OrderDetail implements Serializable {

        public String specifications_title;
        public String specifications_id;
        public String qfyz;
        public String payed_time;
        public String order_status;
        public String user_limit;
        public String market_id;
        public String bargain_id;
        public String uid;
        public String send;
        public String ific;
        /**
         * quantity is text, so 10 orders before 9 unless it is parsed.
         */
        public String quantity;
        public String img;
        public String title;
        public String itemId;
        /**
         * Each detail keeps its own orderId, and nothing here ties it to the outer orderId.
         */
        public String orderId;
        public String id;

        @Override
        public String toString() {
            return "OrderDetail{" +
                    "specifications_title='" + specifications_title + '\'' +
                    ", specifications_id='" + specifications_id + '\'' +
                    ", qfyz='" + qfyz + '\'' +
                    ", payed_time='" + payed_time + '\'' +
                    ", order_status='" + order_status + '\'' +
                    ", user_limit='" + user_limit + '\'' +
                    ", market_id='" + market_id + '\'' +
                    ", bargain_id='" + bargain_id + '\'' +
                    ", uid='" + uid + '\'' +
                    ", send='" + send + '\'' +
                    ", ific='" + ific + '\'' +
                    ", quantity='" + quantity + '\'' +
                    ", img='" + img + '\'' +
                    ", title='" + title + '\'' +
                    ", itemId='" + itemId + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }

    public class Address implements Serializable {

        public String name;
        public String mobile;
        public String address;

        @Override
        public String toString() {
            return "Address{" +
                    "name='" + name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }
    }
}
