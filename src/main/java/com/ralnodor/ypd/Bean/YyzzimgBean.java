/*
 * Id, picture, title and pics text fields with a quoted toString.
 */
package com.ralnodor.ypd.Bean;

public class YyzzimgBean {

    public String id;
    public String pic;
    public String title;
    public String pics;

    @Override
    public String toString() {
        // toString prints the fields in reverse declaration order, starting with pics.
        return "YyzzimgBean{" +
                "pics='" + pics + '\'' +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
