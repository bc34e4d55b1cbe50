/*
 * Text-only record of a goods entry with price, stock, purchase limits and a start and end time.
 */
package com.ralnodor.ypd.Bean;

public class MshdBean {

    public String goods_name;
    public String original_price;
    /**
     * repertory, canbuy_num and user_limit are strings, so they compare as numbers only after
     * parsing; as text, 10 orders before 9.
     */
    public String repertory;
    public String lbpic;
    public String canbuy_num;
    /**
     * The window bounds are unparsed text in whatever format the source supplied.
     */
    public String active_starttime;
    public String active_endtime;
    public String user_limit;

    @Override
    public String toString() {
        return "MshdBean{" +
                "goods_name='" + goods_name + '\'' +
                ", original_price='" + original_price + '\'' +
                ", repertory='" + repertory + '\'' +
                ", lbpic='" + lbpic + '\'' +
                ", canbuy_num='" + canbuy_num + '\'' +
                ", active_starttime='" + active_starttime + '\'' +
                ", active_endtime='" + active_endtime + '\'' +
                ", user_limit='" + user_limit + '\'' +
                '}';
    }
}
