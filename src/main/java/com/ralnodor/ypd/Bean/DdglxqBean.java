/*
 * Holds one order's full detail: header values, amounts, charges, subsidies, points and times as
 * public strings, a list of Order line entries and a single Pei record. Nothing here parses or
 * reconciles the amounts, so totals, discounts and subsidies are read as text and parsed by
 * callers, who must handle null for any field left unset. toString nests the list and Pei through
 * their own toString methods but prints only part of the outer fields.
 */
package com.ralnodor.ypd.Bean;

import java.util.List;

public class DdglxqBean {
    public String add_time;
    public String orderId;
    public String freeprice;
    public String goods_sumPrice;
    public String note;
    /**
     * shiFu_price, order_sumPrice, goods_sumPrice and yuanjia are independent strings; no code
     * here checks that one follows from the others.
     */
    public String shiFu_price;
    /**
     * selfDistribution and marketIsSelfDistribution are separate string flags; nothing keeps them
     * consistent.
     */
    public String selfDistribution;
    public String packing;
    public String songtime;
    public String status;
    public String marketIsSelfDistribution;
    public String youhui;
    public String platform_charge;
    public String agent_charges;
    public String wancheng_time;
    public List<Order> order;
    /**
     * A single Pei object, not a list; it is null until assigned, and toString then prints null.
     */
    public Pei pei;
    public String jiedan;
    public String paidan;
    /**
     * fahuo_time, wancheng_time and the other times are stored as given, with no order checked
     * between them.
     */
    public String fahuo_time;
    public String order_sumPrice;
    public String yuanjia;
    public String reduce;
    public String shop_muchv;
    public String muchv;
    public String discount;
    public String title;

    public String	full;
    public String platform_subsidies;
    public String agent_subsidies;
    public String points;
    public String agent_point;
    public String platform_point;
    /**
     * ptorderid and the five fields below are left out of toString output, so they do not show up
     * in logged dumps.
     */
    public String ptorderid;

    public String redpack_threshold;// 红包消费门槛
    public String agentCouponSubsidy;// 平台券-》 村代红包 补贴
    public String turnRunLeg;//提成后立返利
    public String marketCouponSubsidy;// 平台券-》 商家红包 补贴
    public String platCouponSubsidy;// 平台券-》 平台运费 补贴

    /**
     * Stops at platform_point, printing the fields up to it in declaration order.
     */
    @Override
    public String toString() {
        return "DdglxqBean{" +
                "add_time='" + add_time + '\'' +
                ", orderId='" + orderId + '\'' +
                ", freeprice='" + freeprice + '\'' +
                ", goods_sumPrice='" + goods_sumPrice + '\'' +
                ", note='" + note + '\'' +
                ", shiFu_price='" + shiFu_price + '\'' +
                ", selfDistribution='" + selfDistribution + '\'' +
                ", packing='" + packing + '\'' +
                ", songtime='" + songtime + '\'' +
                ", status='" + status + '\'' +
                ", marketIsSelfDistribution='" + marketIsSelfDistribution + '\'' +
                ", youhui='" + youhui + '\'' +
                ", platform_charge='" + platform_charge + '\'' +
                ", agent_charges='" + agent_charges + '\'' +
                ", wancheng_time='" + wancheng_time + '\'' +
                ", order=" + order +
                ", pei=" + pei +
                ", jiedan='" + jiedan + '\'' +
                ", paidan='" + paidan + '\'' +
                ", fahuo_time='" + fahuo_time + '\'' +
                ", order_sumPrice='" + order_sumPrice + '\'' +
                ", yuanjia='" + yuanjia + '\'' +
                ", reduce='" + reduce + '\'' +
                ", shop_muchv='" + shop_muchv + '\'' +
                ", muchv='" + muchv + '\'' +
                ", discount='" + discount + '\'' +
                ", title='" + title + '\'' +
                ", full='" + full + '\'' +
                ", platform_subsidies='" + platform_subsidies + '\'' +
                ", agent_subsidies='" + agent_subsidies + '\'' +
                ", points='" + points + '\'' +
                ", agent_point='" + agent_point + '\'' +
                ", platform_point='" + platform_point + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so a Pei needs an enclosing DdglxqBean; all eleven fields are
     * strings and all appear in toString.
     */
    public class Pei {
        public String address_name;
        public String mobile;
        public String address;
        public String qi_name;
        public String photo;
        public String qi_mobile;
        public String shouhuo_time;
        public String r_xx;
        public String r_yy;
        public String xx;
        public String yy;

        @Override
        public String toString() {
            return "Pei{" +
                    "address_name='" + address_name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", address='" + address + '\'' +
                    ", qi_name='" + qi_name + '\'' +
                    ", photo='" + photo + '\'' +
                    ", qi_mobile='" + qi_mobile + '\'' +
                    ", shouhuo_time='" + shouhuo_time + '\'' +
                    ", r_xx='" + r_xx + '\'' +
                    ", r_yy='" + r_yy + '\'' +
                    ", xx='" + xx + '\'' +
                    ", yy='" + yy + '\'' +
                    '}';
        }
    }

    /**
     * Line entry that keeps active_price and active_discount apart from price; nothing here
     * applies either one to price, and toString prints all seven fields.
     */
    public class Order {
        public String title;
        public String img;
        public String price;
        public String quantity;
        public String send;
        public String active_price;
        public String active_discount;

        @Override
        public String toString() {
            return "Order{" +
                    "title='" + title + '\'' +
                    ", img='" + img + '\'' +
                    ", price='" + price + '\'' +
                    ", quantity='" + quantity + '\'' +
                    ", send='" + send + '\'' +
                    ", active_price='" + active_price + '\'' +
                    ", active_discount='" + active_discount + '\'' +
                    '}';
        }
    }
}
