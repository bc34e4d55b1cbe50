/*
 * Text record of a rider with id, name, phone, city and order count.
 */
package com.ralnodor.ypd.Bean;

public class RiderInfo {
    public String riderId;
    public String name;
    public String phone;
    public String city;
    /**
     * orderCount is a string and must be parsed before any arithmetic.
     */
    public String orderCount;

    @Override
    public String toString() {
        return "RiderInfo{" +
                "riderId='" + riderId + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", city='" + city + '\'' +
                ", orderCount='" + orderCount + '\'' +
                '}';
    }
}
