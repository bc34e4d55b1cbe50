/*
 * Three-field text record of an id, a title and a picture; toString prints the values quoted and
 * shows null for unset fields.
 */
package com.ralnodor.ypd.Bean;

public class MzxqlbBean {

    public String id;
    public String title;
    public String lbpic;

    @Override
    public String toString() {
        return "MzxqlbBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", lbpic='" + lbpic + '\'' +
                '}';
    }
}
