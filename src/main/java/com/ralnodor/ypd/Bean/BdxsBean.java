/*
 * Holds one order record as twelve public string fields, from identifiers and contact details to
 * status, price and reason. toString prints every field in declaration order.
 */
package com.ralnodor.ypd.Bean;

public class BdxsBean {
	public String	replace_time;
	public String	orderId;
	public String	shops_id;
	public String	address_name;
	public String	userName;
	public String	mobile;
	public String	address;
	/**
	 * replace_status is a raw string; nothing here restricts it to a set of values.
	 */
	public String	replace_status;
	
	public String note;
	
	public String order_type;
	public String price;
	public String reason;
	
	@Override
	public String toString() {
		return "BdxsBean{" +
				"replace_time='" + replace_time + '\'' +
				", orderId='" + orderId + '\'' +
				", shops_id='" + shops_id + '\'' +
				", address_name='" + address_name + '\'' +
				", userName='" + userName + '\'' +
				", mobile='" + mobile + '\'' +
				", address='" + address + '\'' +
				", replace_status='" + replace_status + '\'' +
				", note='" + note + '\'' +
				", order_type='" + order_type + '\'' +
				", price='" + price + '\'' +
				", reason='" + reason + '\'' +
				'}';
	}
}
