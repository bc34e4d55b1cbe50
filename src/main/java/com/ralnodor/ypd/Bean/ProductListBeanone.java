/*
 * Serializable container for three product lists, shangjia, xiajia and list, plus two strings,
 * shang and xia. The three element classes carry the same thirteen text fields and differ in field
 * order, serialVersionUID and toString label. No shared type exists, so code that copies between
 * them must map field by field. All three are non-static inner classes: each element needs an
 * enclosing ProductListBeanone to be created and writes that container too when serialized.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;
import java.util.List;

public class ProductListBeanone implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * shang and xia are plain strings with no link enforced to the sizes of shangjia or xiajia.
     */
    public String shang;
    public String xia;
    public List<Shangjia> shangjia;
    public List<Xiajia> xiajia;
    /**
     * The field and its element class share the lowercase name list, which is distinct from
     * java.util.List only by case.
     */
    public List<list> list;

    @Override
    public String toString() {
        // toString prints the two lists first and the strings after, and it wraps list in quotes
        // even though it is a collection, so its output reads list='[...]'.
        return "ProductListBeanone{" +
                "shangjia=" + shangjia +
                ", xiajia=" + xiajia +
                ", shang='" + shang + '\'' +
                ", xia='" + xia + '\'' +
                ", list='" + list + '\'' +
                '}';
    }

    /**
     * Unlike Xiajia and Shangjia, list declares no serialVersionUID, so its identifier is computed
     * from its structure and changes when any field changes.
     */
    public class list implements Serializable {

        /**
         * is_putaway, is_active and price stay raw strings, so numeric or boolean checks need
         * explicit parsing; as text, 9.5 orders after 10.
         */
        public String is_putaway;
        public String pic;
        public String title;
        public String price;
        public String id;
        public String sales_number;
        public String accumulate_shop;
        public String repertory;
        public String categoryId;
        public String lbpic;
        public String is_active;
        public String group_meals;
        public String distribution;

        @Override
        public String toString() {
            return "list{" +
                    "is_putaway='" + is_putaway + '\'' +
                    ", pic='" + pic + '\'' +
                    ", title='" + title + '\'' +
                    ", price='" + price + '\'' +
                    ", id='" + id + '\'' +
                    ", sales_number='" + sales_number + '\'' +
                    ", accumulate_shop='" + accumulate_shop + '\'' +
                    ", repertory='" + repertory + '\'' +
                    ", categoryId='" + categoryId + '\'' +
                    ", lbpic='" + lbpic + '\'' +
                    ", is_active='" + is_active + '\'' +
                    ", group_meals='" + group_meals + '\'' +
                    ", distribution='" + distribution + '\'' +
                    '}';
        }
    }

    public class Xiajia implements Serializable {
        /**
         * An explicit serialVersionUID keeps serialized Xiajia elements readable across compatible
         * edits.
         */
        private static final long serialVersionUID = 1L;

        public String is_putaway;
        public String pic;
        public String title;
        public String price;
        public String id;
        public String sales_number;
        public String repertory;
        public String categoryId;
        public String lbpic;
        /**
         * accumulate_shop comes after lbpic here, unlike in the other two element classes, and
         * toString follows that order.
         */
        public String accumulate_shop;
        public String is_active;
        public String group_meals;
        public String distribution;

        @Override
        public String toString() {
            return "Xiajia{" +
                    "is_putaway='" + is_putaway + '\'' +
                    ", pic='" + pic + '\'' +
                    ", title='" + title + '\'' +
                    ", price='" + price + '\'' +
                    ", id='" + id + '\'' +
                    ", sales_number='" + sales_number + '\'' +
                    ", repertory='" + repertory + '\'' +
                    ", categoryId='" + categoryId + '\'' +
                    ", lbpic='" + lbpic + '\'' +
                    ", accumulate_shop='" + accumulate_shop + '\'' +
                    ", is_active='" + is_active + '\'' +
                    ", group_meals='" + group_meals + '\'' +
                    ", distribution='" + distribution + '\'' +
                    '}';
        }
    }

    /**
     * Shangjia matches list field for field and in the same order, differing only in its fixed
     * serialVersionUID and its toString label.
     */
    public class Shangjia implements Serializable {
        private static final long serialVersionUID = 1L;

        public String is_putaway;
        public String pic;
        public String title;
        public String price;
        public String id;
        public String sales_number;
        public String accumulate_shop;
        public String repertory;
        public String categoryId;
        public String lbpic;
        public String is_active;
        public String group_meals;
        public String distribution;

        @Override
        public String toString() {
            return "Shangjia{" +
                    "is_putaway='" + is_putaway + '\'' +
                    ", pic='" + pic + '\'' +
                    ", title='" + title + '\'' +
                    ", price='" + price + '\'' +
                    ", id='" + id + '\'' +
                    ", sales_number='" + sales_number + '\'' +
                    ", accumulate_shop='" + accumulate_shop + '\'' +
                    ", repertory='" + repertory + '\'' +
                    ", categoryId='" + categoryId + '\'' +
                    ", lbpic='" + lbpic + '\'' +
                    ", is_active='" + is_active + '\'' +
                    ", group_meals='" + group_meals + '\'' +
                    ", distribution='" + distribution + '\'' +
                    '}';
        }
    }
}
