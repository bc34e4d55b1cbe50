/*
 * Holds one order record's header values as public strings plus a list of Shoper entries. toString
 * prints all twenty outer fields and nests each entry through Shoper.toString. Every amount, time
 * and count is text, so any arithmetic over the order must parse these values and handle null.
 */
package com.ralnodor.ypd.Bean;

import java.util.List;

public class BlueethBean {

	public String       orderId;
	public String       add_time;
	public String       address_name;
	public String       wancheng_time;
	public String       goods_sumPrice;
	public String       order_sumPrice;
	public String       address;
	public String       note;
	/**
	 * Null until assigned; toString then prints "null" for it rather than failing.
	 */
	public List<Shoper> shoper;
	public String       freecode;
	public String       order_on;
	public String       mobile;
	public String       freeprice;
	public String       songtime;
	public String       packing;
	public String       shopname;

	public String muchv;//满减
	public String reduce;
	public String shop_muchv;
	public String discount;
	
	@Override
	public String toString() {
		return "BlueethBean{" +
				"orderId='" + orderId + '\'' +
				", add_time='" + add_time + '\'' +
				", address_name='" + address_name + '\'' +
				", wancheng_time='" + wancheng_time + '\'' +
				", goods_sumPrice='" + goods_sumPrice + '\'' +
				", order_sumPrice='" + order_sumPrice + '\'' +
				", address='" + address + '\'' +
				", note='" + note + '\'' +
				", shoper=" + shoper +
				", freecode='" + freecode + '\'' +
				", order_on='" + order_on + '\'' +
				", mobile='" + mobile + '\'' +
				", freeprice='" + freeprice + '\'' +
				", songtime='" + songtime + '\'' +
				", packing='" + packing + '\'' +
				", shopname='" + shopname + '\'' +
				", muchv='" + muchv + '\'' +
				", reduce='" + reduce + '\'' +
				", shop_muchv='" + shop_muchv + '\'' +
				", discount='" + discount + '\'' +
				'}';
	}
	
	/**
	 * Non-static inner class, so each Shoper belongs to an enclosing BlueethBean. Its toString
	 * prints shoper, onename, count and send but leaves out active_price.
	 */
	public class Shoper {
		
		public String shoper;
		public String onename;
		public String count;
		public String send;
		public String active_price;
		
		@Override
		public String toString() {
			return "Shoper{" +
					"shoper='" + shoper + '\'' +
					", onename='" + onename + '\'' +
					", count='" + count + '\'' +
					", send='" + send + '\'' +
					'}';
		}
	}
}
