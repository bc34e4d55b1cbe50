/*
 * Groups a Wancheng summary with a list of Order rows, and all three classes implement
 * Serializable. toString prints the summary and then the list, each through its own toString.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the inner classes, so the JVM computes one from the
 * class shape. Adding or removing a field changes that value, and older serialized data then fails
 * to load.
 */
public class DdgloneBean implements Serializable {
	public Wancheng wancheng;
	public List<Order> order;

	@Override
	public String toString() {
		return "DdgloneBean{" +
				"wancheng=" + wancheng +
				", order=" + order +
				'}';
	}

	/**
	 * Non-static inner class; serializing it also writes its enclosing DdgloneBean.
	 */
	public class Wancheng implements Serializable {
		public String order_sum;
		public String xcount_id;
		public String order_sum_num;

		@Override
		public String toString() {
			return "Wancheng{" +
					"order_sum='" + order_sum + '\'' +
					", xcount_id='" + xcount_id + '\'' +
					", order_sum_num='" + order_sum_num + '\'' +
					'}';
		}
	}

	/**
	 * Twenty string fields, all printed by toString, with turnover last after jujue_time.
	 */
	public class Order implements Serializable {
		public String songtime;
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
		public String note;
		public String order_on;
		public String chucan;
		public String turnover;
		public String out_time;
		public String market_pt_pay;
		public String order_source;
		/**
		 * yes_no is text, not a boolean, so callers compare strings and may see null.
		 */
		public String yes_no;
		public String jujue_time;

		@Override
		public String toString() {
			return "Order{" +
					"songtime='" + songtime + '\'' +
					", orderId='" + orderId + '\'' +
					", address_name='" + address_name + '\'' +
					", qi_wancheng_time='" + qi_wancheng_time + '\'' +
					", xia_add_time='" + xia_add_time + '\'' +
					", order_sumPrice='" + order_sumPrice + '\'' +
					", address_mobile='" + address_mobile + '\'' +
					", address='" + address + '\'' +
					", status='" + status + '\'' +
					", qi_name='" + qi_name + '\'' +
					", qi_mobile='" + qi_mobile + '\'' +
					", note='" + note + '\'' +
					", order_on='" + order_on + '\'' +
					", chucan='" + chucan + '\'' +
					", out_time='" + out_time + '\'' +
					", market_pt_pay='" + market_pt_pay + '\'' +
					", order_source='" + order_source + '\'' +
					", yes_no='" + yes_no + '\'' +
					", jujue_time='" + jujue_time + '\'' +
					", turnover='" + turnover + '\'' +
					'}';
		}
	}
}
