/*
 * Holds fifteen public string fields describing one record; toString prints them all in
 * declaration order.
 */
package com.ralnodor.ypd.Bean;

public class ChaoshiGuanlibean {
	public String id;
	public String title;
	public String logo;
	public String bglogo;
	public String mobile;
	public String notice;
	public String delivery;
	/**
	 * postage and own_postage are separate values; nothing here ties one to the other.
	 */
	public String postage;
	/**
	 * switch_m, like hasBusinessTime, is text rather than a boolean, so comparisons are string
	 * comparisons and null is possible.
	 */
	public String switch_m;
	public String	jind;
	public String reminder_mobile;
	public String own_postage;
	public String individual;
	public String small_program;
	public String hasBusinessTime;
	
	@Override
	public String toString() {
		return "ChaoshiGuanlibean{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", logo='" + logo + '\'' +
				", bglogo='" + bglogo + '\'' +
				", mobile='" + mobile + '\'' +
				", notice='" + notice + '\'' +
				", delivery='" + delivery + '\'' +
				", postage='" + postage + '\'' +
				", switch_m='" + switch_m + '\'' +
				", jind='" + jind + '\'' +
				", reminder_mobile='" + reminder_mobile + '\'' +
				", own_postage='" + own_postage + '\'' +
				", individual='" + individual + '\'' +
				", small_program='" + small_program + '\'' +
				", hasBusinessTime='" + hasBusinessTime + '\'' +
				'}';
	}
}
