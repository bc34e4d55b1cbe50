/*
 * Groups a Wancheng summary with a list of Order rows. The outer class has no toString, so
 * printing it shows only the class name and hash code, while each inner class prints its own
 * fields.
 */
package com.ralnodor.ypd.Bean;

import java.util.List;

public class DdgltherrBean {
	public Wancheng	wancheng;
	public List<Order> order;
	
	
	/**
	 * Non-static inner class needing an enclosing DdgltherrBean; it has refund_note where
	 * DdgloneBean.Order has note, and it is not Serializable.
	 */
	public class Order {
		public String orderId;
		public String address_name;

		public String qi_wancheng_time;
		public String xia_add_time;
		public String order_sumPrice;
		public String address_mobile;
		public String address;
		public String status;

		public String qi_name;
		public String qi_mobile;
		public String refund_note;
		public String order_on;

		@Override
		public String toString() {
			return "Order{" +
					"orderId='" + orderId + '\'' +
					", address_name='" + address_name + '\'' +
					", qi_wancheng_time='" + qi_wancheng_time + '\'' +
					", xia_add_time='" + xia_add_time + '\'' +
					", order_sumPrice='" + order_sumPrice + '\'' +
					", address_mobile='" + address_mobile + '\'' +
					", address='" + address + '\'' +
					", status='" + status + '\'' +
					", qi_name='" + qi_name + '\'' +
					", qi_mobile='" + qi_mobile + '\'' +
					", refund_note='" + refund_note + '\'' +
					", order_on='" + order_on + '\'' +
					'}';
		}
	}
	
	/**
	 * Two-field summary; order_sum is text, so callers must parse it.
	 */
	public class Wancheng {
		public String order_sum;
		public String xcount_id;

		@Override
		public String toString() {
			return "Wancheng{" +
					"order_sum='" + order_sum + '\'' +
					", xcount_id='" + xcount_id + '\'' +
					'}';
		}
	}
}
