/*
 * Pairs a city id with a city name, both strings; toString labels them city and city_str.
 */
package com.ralnodor.ypd.Bean;

public class AddressMapBean {
	public String cityId;
	public String cityName;

	@Override
	public String toString() {
		return "AddressMapBean{" +
				"city='" + cityId + '\'' +
				"city_str='" + cityName + '\'' +
				'}';
	}
}
