/*
 * Text record of a rider entry with ids, name, status, logo, phone and ridersize.
 */
package com.ralnodor.ypd.Bean;

public class RiderBean {
    public String riderid;
    public String marketid;
    public String name;
    public String status;
    public String logo;
    /**
     * Riderphone starts with a capital letter unlike its siblings, so anything that maps fields by
     * name must match that exact spelling.
     */
    public String Riderphone;
    public String ridersize;

    @Override
    public String toString() {
        return "RiderBean{" +
                "riderid='" + riderid + '\'' +
                ", marketid='" + marketid + '\'' +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", logo='" + logo + '\'' +
                ", Riderphone='" + Riderphone + '\'' +
                ", ridersize='" + ridersize + '\'' +
                '}';
    }
}
