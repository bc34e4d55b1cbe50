/*
 * Holds a status string and a message string, both printed by toString.
 */
package com.ralnodor.ypd.Bean;

public class CheckMobileBean {
	public String msg;
	public String status;
	
	@Override
	public String toString() {
		return "CheckMobileBean{" +
				"msg='" + msg + '\'' +
				", status='" + status + '\'' +
				'}';
	}
}
