/*
 * Holds a status, a message and a selfDistribution value, all as unparsed strings with no checks
 * or defaults.
 */
package com.ralnodor.ypd.Bean;

public class SelfDistributionBean {
    public String status;
    public String msg;
    public String selfDistribution;

    @Override
    public String toString() {
        return "SelfDistributionBean{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", selfDistribution='" + selfDistribution + '\'' +
                '}';
    }
}
