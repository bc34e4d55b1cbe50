/*
 * Serializable record of one campaign with a title, rules, a time window and two lists of goods
 * entries, manzeng and zhiding. Each list element is an inner class holding at least a goods
 * number and a picture. toString prints the lists through the elements' own toString, which gives
 * nested output.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;
import java.util.List;

public class MzhdoneBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String title;
    public String id;
    public String rules;
    public String shared;
    public String full;
    public String open_time;
    public String over_time;
    /**
     * Either list stays null until it is assigned, and toString then prints null rather than [].
     */
    public List<Manzeng> manzeng;
    public List<Zhiding> zhiding;

    @Override
    public String toString() {
        return "MzhdoneBean{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", rules='" + rules + '\'' +
                ", shared='" + shared + '\'' +
                ", full='" + full + '\'' +
                ", open_time='" + open_time + '\'' +
                ", over_time='" + over_time + '\'' +
                ", manzeng=" + manzeng +
                ", zhiding=" + zhiding +
                '}';
    }

    /**
     * Zhiding is a non-static inner class. Each instance is created through an enclosing
     * MzhdoneBean, holds a hidden reference to it, and writes that outer object too when
     * serialized.
     */
    public class Zhiding implements Serializable {
        private static final long serialVersionUID = 1L;

        public String goods_number;
        public String lbpic;

        @Override
        public String toString() {
            return "Zhiding{" +
                    "goods_number='" + goods_number + '\'' +
                    ", lbpic='" + lbpic + '\'' +
                    '}';
        }
    }

    /**
     * Manzeng repeats Zhiding's fields, adds a title, and follows the same inner-class rules.
     */
    public class Manzeng implements Serializable {

        private static final long serialVersionUID = 1L;

        public String goods_number;
        public String lbpic;
        public String title;

        @Override
        public String toString() {
            return "Manzeng{" +
                    "goods_number='" + goods_number + '\'' +
                    ", lbpic='" + lbpic + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
