/*
 * Holds a total count string and a list of ListBean entries. Each entry carries item details as
 * strings plus a boolean isChcked flag with accessors. toString prints the total and the list,
 * each entry through its own toString.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;
import java.util.List;

public class GoodsOpenRedSearchBean implements Serializable {

    /**
     * total is text, and nothing here checks it against list.size().
     */
    public String total;
    public List<ListBean> list;

    @Override
    public String toString() {
        return "GoodsOpenRedSearchBean{" +
                "total='" + total + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * Static nested class, so entries can be created without an enclosing GoodsOpenRedSearchBean,
     * unlike the inner classes elsewhere in this package.
     */
    public static class ListBean   {

        public String             id;
        public String             market_id;
        public String             title;
        public String             price;
        public String             pic;
        public String             pics;
        public String             lbpic;
        public String             sales_number;
        public String             repertory;
        public String             is_active;

        /**
         * Defaults to false; the public field and the isChcked/setChcked pair read and write the
         * same value.
         */
        public boolean isChcked;

        public boolean isChcked() {
            return isChcked;
        }

        public void setChcked(boolean chcked) {
            isChcked = chcked;
        }

        @Override
        public String toString() {
            return "ListBean{" +
                    "id='" + id + '\'' +
                    ", market_id='" + market_id + '\'' +
                    ", title='" + title + '\'' +
                    ", price='" + price + '\'' +
                    ", pic='" + pic + '\'' +
                    ", pics='" + pics + '\'' +
                    ", lbpic='" + lbpic + '\'' +
                    ", sales_number='" + sales_number + '\'' +
                    ", repertory='" + repertory + '\'' +
                    ", is_active='" + is_active + '\'' +
                    ", isChcked='" + isChcked + '\'' +
                    '}';
        }
    }
}
