/*
 * Three picture-related text fields, lbpic, title and pic, with a quoted toString that shows null
 * for unset values.
 */
package com.ralnodor.ypd.Bean;

public class TuPianKuBean {

    public String lbpic;
    public String title;
    public String pic;

    @Override
    public String toString() {
        return "TuPianKuBean{" +
                "lbpic='" + lbpic + '\'' +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
