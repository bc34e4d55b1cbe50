/*
 * Holds the range response as strings: the market latitude, longitude and range in kilometres,
 * built by JsonUtil and drawn by MapPsActivity.
 */
package com.ralnodor.ypd.Activity;

public class MarketFanweiBean {
    public String marketXx;
    public String marketYy;
    public String range;

    @Override
    public String toString() {
        return "MarketFanweiBean{" +
                "marketXx='" + marketXx + '\'' +
                ", marketYy='" + marketYy + '\'' +
                ", range='" + range + '\'' +
                '}';
    }
}
