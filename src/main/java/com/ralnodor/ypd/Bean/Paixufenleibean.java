/*
 * Serializable two-level tree node. A top entry with id, pid, sort and level fields holds a list
 * of Erji children that share those fields and add display fields. Every field is text, so sort
 * must be parsed before numeric ordering; as text, 10 sorts before 2.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;
import java.util.List;

public class Paixufenleibean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String market_id;
    public String type_id;
    public String pid;
    public String sort;
    public String name;
    public String level;
    /**
     * erji is null until assigned, and toString prints null differently from an empty list.
     */
    public List<Erji> erji;

    @Override
    public String toString() {
        return "Paixufenleibean{" +
                "id='" + id + '\'' +
                ", market_id='" + market_id + '\'' +
                ", type_id='" + type_id + '\'' +
                ", pid='" + pid + '\'' +
                ", sort='" + sort + '\'' +
                ", name='" + name + '\'' +
                ", level='" + level + '\'' +
                ", erji=" + erji +
                '}';
    }

    /**
     * Erji is a non-static inner class, so creating one needs a Paixufenleibean instance, and
     * serializing an Erji also writes that parent.
     */
    public class Erji implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String market_id;
        public String type_id;
        public String pid;
        public String sort;
        public String name;
        public String level;
        /**
         * is_mall and is_h hold raw text, not booleans.
         */
        public String is_mall;
        public String is_h;
        public String url;
        public String pic;

        @Override
        public String toString() {
            return "Erji{" +
                    "id='" + id + '\'' +
                    ", market_id='" + market_id + '\'' +
                    ", type_id='" + type_id + '\'' +
                    ", pid='" + pid + '\'' +
                    ", sort='" + sort + '\'' +
                    ", name='" + name + '\'' +
                    ", level='" + level + '\'' +
                    ", is_mall='" + is_mall + '\'' +
                    ", is_h='" + is_h + '\'' +
                    ", url='" + url + '\'' +
                    ", pic='" + pic + '\'' +
                    '}';
        }
    }
}
