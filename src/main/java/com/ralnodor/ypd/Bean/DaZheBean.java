/*
 * Holds sixteen public string fields for one record and can be written with Java serialization.
 * toString prints every field, in an order that differs from the declarations.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;

public class DaZheBean implements Serializable {


    /**
     * Fixed at 1L so serialized forms stay readable after compatible changes; changing it makes
     * streams written under the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String market_id;
    public String discount;//折扣数
    public String kqr;
    public String state;
    public String price;
    public String purchasing_num;//加入数量
    public String open_time;
    public String city;
    public String over_time;
    public String user;
    public String title;
    public String activity_time;//活动时间
    /**
     * discount and discount_fraction are separate strings; nothing here derives one from the
     * other.
     */
    public String discount_fraction;
    public String creation_time;
    public String goods_id;

    @Override
    public String toString() {
        return "DaZheBean{" +
                "id='" + id + '\'' +
                ", market_id='" + market_id + '\'' +
                ", discount='" + discount + '\'' +
                ", kqr='" + kqr + '\'' +
                ", state='" + state + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", discount_fraction='" + discount_fraction + '\'' +
                ", purchasing_num='" + purchasing_num + '\'' +
                ", open_time='" + open_time + '\'' +
                ", over_time='" + over_time + '\'' +
                ", price='" + price + '\'' +
                ", user='" + user + '\'' +
                ", title='" + title + '\'' +
                ", activity_time='" + activity_time + '\'' +
                ", creation_time='" + creation_time + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
