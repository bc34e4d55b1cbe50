/*
 * Wraps one string passed to the only constructor; toString prints the DeleteFLBean label, so its
 * log lines match DeleteFLBean's.
 */
package com.ralnodor.ypd.Bean;

public class DeleteFLBeanTwo {
	 
	public String delfl;

	public DeleteFLBeanTwo(String delfl) {
		this.delfl = delfl;
	}
	public String getDelfl() {
		return delfl;
	}

	public void setDelfl(String delfl) {
		this.delfl = delfl;
	}

	@Override
	public String toString() {
		return "DeleteFLBean{" +
				"delfl='" + delfl + '\'' +
				'}';
	}
}
