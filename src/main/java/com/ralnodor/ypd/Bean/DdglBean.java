/*
 * Holds one order's summary as public string fields plus a list of Ding entries, and both levels
 * implement Serializable with a fixed serialVersionUID. toString prints every outer field except
 * order_sumPrice and nests each Ding through its own toString.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;
import java.util.List;

public class DdglBean implements Serializable {
    /**
     * Fixed at 1L; changing it makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    public String orderId;

    public String add_time;
    public String address_name;
    public String order_on;
    public String mobile;
    public String address;
    public String note;
    /**
     * Ding is a non-static inner class, so serializing a Ding also writes the DdglBean it belongs
     * to, through the hidden reference to its enclosing instance.
     */
    public List<Ding> ding;
    public String zongjia;
    public String packing;
    public String freeprice;
    public String songtime;
    /**
     * Values such as zongjia, youhui and yuanjia are text; nothing here checks that they add up.
     */
    public String youhui;
    public String title;
    public String yuanjia;
    public String reduce;
    public String shop_muchv;
    public String muchv;
    public String	discount;
    public String order_sumPrice;


    @Override
    public String toString() {
        return "DdglBean{" +
                "orderId='" + orderId + '\'' +
                ", add_time='" + add_time + '\'' +
                ", address_name='" + address_name + '\'' +
                ", order_on='" + order_on + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", note='" + note + '\'' +
                ", ding=" + ding +
                ", zongjia='" + zongjia + '\'' +
                ", packing='" + packing + '\'' +
                ", freeprice='" + freeprice + '\'' +
                ", songtime='" + songtime + '\'' +
                ", youhui='" + youhui + '\'' +
                ", title='" + title + '\'' +
                ", yuanjia='" + yuanjia + '\'' +
                ", reduce='" + reduce + '\'' +
                ", shop_muchv='" + shop_muchv + '\'' +
                ", muchv='" + muchv + '\'' +
                ", discount='" + discount + '\'' +
                '}';
    }

    /**
     * Each Ding needs an enclosing DdglBean to be created; its toString leaves out active_price.
     */
    public class Ding implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String img;
        public String price;
        public String quantity;
        public String send;
        public String active_price;

        @Override
        public String toString() {
            return "Ding{" +
                    "title='" + title + '\'' +
                    ", img='" + img + '\'' +
                    ", price='" + price + '\'' +
                    ", quantity='" + quantity + '\'' +
                    ", send='" + send + '\'' +
                    '}';
        }
    }
}
