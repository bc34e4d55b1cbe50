/*
 * Flat text record of one goods item with ids, category, sales count, title, prices, pictures,
 * stock and content.
 */
package com.ralnodor.ypd.Bean;

public class WdckspxqBean {
    public String id;
    public String market_id;
    public String categoryId;
    public String sales_number;
    public String title;
    public String price;
    public String lbpic;
    public String pic;
    public String repertory;
    public String content;
    /**
     * price and original_price are both text and compare correctly only after numeric parsing.
     */
    public String original_price;
    /**
     * pics is a separate string from pic and holds no parsed structure.
     */
    public String pics;

    @Override
    public String toString() {
        // toString labels its output wdckspxq rather than the class name, so log searches should
        // use that tag.
        return "wdckspxq{" +
                "id='" + id + '\'' +
                ", market_id='" + market_id + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", sales_number='" + sales_number + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", lbpic='" + lbpic + '\'' +
                ", pic='" + pic + '\'' +
                ", repertory='" + repertory + '\'' +
                ", content='" + content + '\'' +
                ", original_price='" + original_price + '\'' +
                ", pics='" + pics + '\'' +
                '}';
    }
}
