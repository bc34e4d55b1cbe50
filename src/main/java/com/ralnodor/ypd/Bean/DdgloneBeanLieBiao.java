/*
 * Holds four public strings for one list entry, all printed by toString; quantity and price stay
 * unparsed text.
 */
package com.ralnodor.ypd.Bean;

public class DdgloneBeanLieBiao {
	public String itemId;
	public String title;
	public String quantity;
	public String price;
	
	
	@Override
	public String toString() {
		return "DdgloneBeanLieBiao{" +
				"itemId='" + itemId + '\'' +
				", title='" + title + '\'' +
				", quantity='" + quantity + '\'' +
				", price='" + price + '\'' +
				'}';
	}
}
