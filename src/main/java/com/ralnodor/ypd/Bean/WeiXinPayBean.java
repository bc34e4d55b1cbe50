/*
 * Six text fields held together with no logic: appid, partnerid, noncestr, timestamp, prepayid and
 * sign.
 */
package com.ralnodor.ypd.Bean;

public class WeiXinPayBean {


    public String appid;
    public String partnerid;
    public String noncestr;
    public String timestamp;
    public String prepayid;
    /**
     * sign is stored as given; nothing here computes it or checks it against the other fields.
     */
    public String sign;


    @Override
    public String toString() {
        return "WeiXinPayBean{" +
                "appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
