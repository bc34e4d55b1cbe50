/*
 * Carries the TuPianKuBean fields plus typeid, categoryId and parent and child names, but as a
 * separate class with no inheritance, so neither type can stand in for the other.
 */
package com.ralnodor.ypd.Bean;

public class TuPianKuSouSuoBean {

    public String lbpic;
    public String title;
    public String pic;
    public String typeid;
    /**
     * typeid and categoryId use different spelling styles, so name-based mapping must use both
     * exact forms.
     */
    public String categoryId;
    public String parent_name;
    public String child_name;

    @Override
    public String toString() {
        return "TuPianKuSouSuoBean{" +
                "lbpic='" + lbpic + '\'' +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", typeid='" + typeid + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", parent_name='" + parent_name + '\'' +
                ", child_name='" + child_name + '\'' +
                '}';
    }
}
