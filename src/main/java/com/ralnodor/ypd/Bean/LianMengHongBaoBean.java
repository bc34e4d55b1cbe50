/*
 * Read-only holder for one alliance red-packet activity open for sign-up. Every value, including
 * times and the threshold, is kept as a String with only a getter, so callers must parse it before
 * doing any arithmetic or comparison.
 */
package com.ralnodor.ypd.Bean;

/**
 * 可报名的联盟红包活动(AllianceActive)
 */
public class LianMengHongBaoBean {
    private String id;
    private String title;
    private String gb_time;
    private String start_time;
    private String end_time;
    private String sign;
    /**
     * Threshold is stored as text. A missing value reads as null rather than zero.
     */
    private String redpack_threshold;
    private String state;
    private String update_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGb_time() {
        return gb_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getSign() {
        return sign;
    }

    public String getRedpack_threshold() {
        return redpack_threshold;
    }

    public String getState() {
        return state;
    }

    public String getUpdate_time() {
        return update_time;
    }

}
