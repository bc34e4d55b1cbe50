/*
 * Wraps a list of Jilu rows, each holding four strings; toString nests each row's own toString.
 */
package com.ralnodor.ypd.Bean;

import java.util.List;

public class AllRecordsBean {
	public List<Jilu> jilu;
	
	@Override
	public String toString() {
		return "AllRecordsBean{" +
				"jilu=" + jilu +
				'}';
	}
	
	/**
	 * Non-static inner class: a Jilu needs an enclosing AllRecordsBean instance.
	 */
	public class Jilu {
		public String turnover;
		public String add_time;
		public String turnover_add;
		public String number_bi;
		
		@Override
		public String toString() {
			return "Jilu{" +
					"turnover='" + turnover + '\'' +
					", add_time='" + add_time + '\'' +
					", turnover_add='" + turnover_add + '\'' +
					", number_bi='" + number_bi + '\'' +
					'}';
		}
	}
	
}
