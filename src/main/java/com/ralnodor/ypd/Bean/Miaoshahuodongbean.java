/*
 * Mutable text record of one activity: identifier, name, is_active, picture, timestamp and
 * description.
 */
package com.ralnodor.ypd.Bean;

public class Miaoshahuodongbean {

    public String id;
    public String active_name;
    /**
     * is_active is raw text, so any check on it must compare strings rather than booleans.
     */
    public String is_active;
    public String active_pic;
    /**
     * add_time is stored unparsed, in whatever format it arrived.
     */
    public String add_time;
    public String description;

    @Override
    public String toString() {
        return "Miaoshahuodongbean{" +
                "id='" + id + '\'' +
                ", active_name='" + active_name + '\'' +
                ", is_active='" + is_active + '\'' +
                ", active_pic='" + active_pic + '\'' +
                ", add_time='" + add_time + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
