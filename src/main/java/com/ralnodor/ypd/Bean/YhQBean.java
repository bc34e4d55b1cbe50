/*
 * Serializable record of ten text fields, including an id, a type, open and close times, counts
 * and a notice.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;

public class YhQBean implements Serializable {
    /**
     * The fixed serialVersionUID keeps older serialized instances loadable after compatible field
     * additions.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String typeid;
    /**
     * open_time and over_time are unparsed, so any range check must convert them first.
     */
    public String open_time;
    public String over_time;
    /**
     * numb and m_unmb are separate strings, and no rule here links one to the other.
     */
    public String numb;
    public String m_unmb;
    public String consumption;
    public String muchv;
    public String shared;
    public String notice;

    @Override
    public String toString() {
        return "YhQBean{" +
                "id='" + id + '\'' +
                ", typeid='" + typeid + '\'' +
                ", open_time='" + open_time + '\'' +
                ", over_time='" + over_time + '\'' +
                ", numb='" + numb + '\'' +
                ", m_unmb='" + m_unmb + '\'' +
                ", consumption='" + consumption + '\'' +
                ", muchv='" + muchv + '\'' +
                ", shared='" + shared + '\'' +
                ", notice='" + notice + '\'' +
                '}';
    }
}
