/*
 * Flat category record with an id, market and type ids, a parent id, sort, level, an essential
 * field and a name, all strings.
 */
package com.ralnodor.ypd.Bean;

public class XzflBean {

    public String id;
    public String market_id;
    public String type_id;
    public String pid;
    /**
     * sort and level are text, so numeric ordering needs parsing; as strings, 10 sorts before 2.
     */
    public String sort;
    public String level;
    public String essential;
    public String name;

    @Override
    public String toString() {
        return "XzflBean{" +
                "id='" + id + '\'' +
                ", market_id='" + market_id + '\'' +
                ", type_id='" + type_id + '\'' +
                ", pid='" + pid + '\'' +
                ", sort='" + sort + '\'' +
                ", level='" + level + '\'' +
                ", essential='" + essential + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
