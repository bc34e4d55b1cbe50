/*
 * Wraps a single string set through the constructor; with no no-argument constructor, every
 * instance must be created with a value.
 */
package com.ralnodor.ypd.Bean;

public class DeleteFLBean {

	public String delfl;
	public DeleteFLBean(String delfl) {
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
