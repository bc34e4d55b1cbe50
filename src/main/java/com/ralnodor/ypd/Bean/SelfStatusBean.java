/*
 * Wraps a single status string; toString prints it quoted, or null when unset.
 */
package com.ralnodor.ypd.Bean;

public class SelfStatusBean {

    public String status;


    @Override
    public String toString() {
        return "SelfStatusBean{" +
                "status='" + status + '\'' +
                '}';
    }
}
