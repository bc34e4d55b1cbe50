/*
 * Flat record of eight public string fields, among them mobile, passwd and step. They are filled
 * and read directly with no checks.
 */
package com.ralnodor.ypd.Bean;

public class MarketNewBean {
    public String id;
    public String mobile;
    public String passwd;
    public String rence;
    public String step;
    public String qfyz;
    public String member_city;
    public String member_id;

    @Override
    public String toString() {
        // toString includes every field, passwd among them, so anything that logs this object
        // writes that value too.
        return "MarketNewBean{" +
                "id='" + id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", passwd='" + passwd + '\'' +
                ", rence='" + rence + '\'' +
                ", step='" + step + '\'' +
                ", qfyz='" + qfyz + '\'' +
                ", member_city='" + member_city + '\'' +
                ", member_id='" + member_id + '\'' +
                '}';
    }
}
