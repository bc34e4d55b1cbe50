/*
 * Describes one product as twenty-one public string fields plus a list of Specifications entries.
 * toString prints every field in declaration order. The price values and repertory are text, so
 * callers parse them and must cope with null.
 */
package com.ralnodor.ypd.Bean;

import java.util.List;

public class CSProductBean {
    public String      market_id;
    public String      title;
    public String      price;
    public String      categoryId;
    public String      typeid;
    public String      repertory;
    public String      packing;
    /**
     * is_putaway is a string rather than a boolean, so checks compare text, and nothing here
     * limits its values.
     */
    public String      is_putaway;
    public String      original_price;
    public String      content;
    /**
     * pic, pics and lbpic are separate strings; pics is one string, not a list, so any splitting
     * is left to callers.
     */
    public String      pic;
    public String      pics;
    public String      lbpic;
    public String      created_date;
    public String      yiname;
    public String      group_meals;
    public String      ername;
    public String      recommend;
    public String      gsprice;
    public String      xcxprice;
    public String      accumulate_shop;
    public List<Specifications> specifications;

    @Override
    public String toString() {
        // Unlike the other list fields in these beans, specifications is wrapped in single quotes
        // here, so its list prints as '[...]'.
        return "CSProductBean{" +
                "market_id='" + market_id + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", typeid='" + typeid + '\'' +
                ", repertory='" + repertory + '\'' +
                ", packing='" + packing + '\'' +
                ", is_putaway='" + is_putaway + '\'' +
                ", original_price='" + original_price + '\'' +
                ", content='" + content + '\'' +
                ", pic='" + pic + '\'' +
                ", pics='" + pics + '\'' +
                ", lbpic='" + lbpic + '\'' +
                ", created_date='" + created_date + '\'' +
                ", yiname='" + yiname + '\'' +
                ", group_meals='" + group_meals + '\'' +
                ", ername='" + ername + '\'' +
                ", recommend='" + recommend + '\'' +
                ", gsprice='" + gsprice + '\'' +
                ", xcxprice='" + xcxprice + '\'' +
                ", accumulate_shop='" + accumulate_shop + '\'' +
                ", specifications='" + specifications + '\'' +
                '}';
    }

}
