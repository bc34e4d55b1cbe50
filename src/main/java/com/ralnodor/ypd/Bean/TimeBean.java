/*
 * Time-slot record holding an id, opening and closing times and a state, all strings kept
 * unvalidated in the format received.
 */
package com.ralnodor.ypd.Bean;

public class TimeBean {

    public String id;
    public String time_open;
    public String time_over;
    public String state;


    @Override
    public String toString() {
        return "TimeBean{" +
                "id='" + id + '\'' +
                ", time_open='" + time_open + '\'' +
                ", time_over='" + time_over + '\'' +
                ", state='" + state + '\'' +
                '}';
    }


}
