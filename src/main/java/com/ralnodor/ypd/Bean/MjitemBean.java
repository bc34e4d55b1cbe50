/*
 * Mutable full-reduction pair: threshold and discount as text, reachable both directly and through
 * setters.
 */
package com.ralnodor.ypd.Bean;

/**
 * 满减条目：满多少、减多少
 */
public class MjitemBean {
    public String man;
    public String jian;

    public void setMan(String man) {
        this.man = man;
    }

    public void setJian(String jian) {
        this.jian = jian;
    }
}
