/*
 * Holds an account summary as three public strings plus a list of Jilu rows, each row made of
 * string fields. The outer toString prints the list through each Jilu's own toString.
 */
package com.ralnodor.ypd.Bean;

import java.util.List;

public class AccountDetailsBean {
	public String		zonge;
	public String		dakuan;
	public String		jinri;
	public List<Jilu>	jilu;
	
	
	@Override
	public String toString() {
		return "AccountDetailsBean{" +
				"zonge='" + zonge + '\'' +
				", dakuan='" + dakuan + '\'' +
				", jinri='" + jinri + '\'' +
				", jilu=" + jilu +
				'}';
	}
	
	/**
	 * Non-static inner class, so every Jilu is tied to an enclosing AccountDetailsBean instance.
	 */
	public class Jilu {
		public String id;
		public String market_id;
		public String turnover;
		public String number_bi;
		public String add_time;
		public String turnover_add;
		public String paragraph;
		
		@Override
		public String toString() {
			return "Jilu{" +
					"id='" + id + '\'' +
					", market_id='" + market_id + '\'' +
					", turnover='" + turnover + '\'' +
					", number_bi='" + number_bi + '\'' +
					", add_time='" + add_time + '\'' +
					", turnover_add='" + turnover_add + '\'' +
					", paragraph='" + paragraph + '\'' +
					'}';
		}
	}
}
