/*
 * Two-level category record: an entry with id, type_id and name, plus a list of child entries with
 * the same three fields.
 */
package com.ralnodor.ypd.Bean;

import java.util.List;

public class ReleaseBabyBean {

    public String id;
    public String type_id;
    public String name;
    /**
     * erji is null until assigned, and toString then prints null.
     */
    public List<ShopClassifySecondBean> erji;

    @Override
    public String toString() {
        return "ReleaseBabyBean{" +
                "id='" + id + '\'' +
                ", type_id='" + type_id + '\'' +
                ", name='" + name + '\'' +
                ", erji=" + erji +
                '}';
    }

    /**
     * ShopClassifySecondBean is a non-static inner class, so each child keeps a reference to an
     * enclosing ReleaseBabyBean and must be created through one.
     */
    public class ShopClassifySecondBean {

        public String id;
        public String type_id;
        public String name;

        @Override
        public String toString() {
            return "ShopClassifySecondBean{" +
                    "id='" + id + '\'' +
                    ", type_id='" + type_id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
