/*
 * Read-only holder for one alliance red-packet enrollment the merchant already has. All values are
 * Strings exposed through getters only, with no parsing or validation done here.
 */
package com.ralnodor.ypd.Bean;

/**
 * 商家的联盟红包报名(GetEnrollList)
 */
public class LianMengHongBaoRegBean {
    private String id;
    private String title;
    private String state;
    private String start_time;
    private String end_time;
    private String sign;
    private String redpack_threshold;
    /**
     * Kept as unparsed text like the other amounts. Callers convert it themselves, and an absent
     * value stays null.
     */
    private String market_subsidy_pro;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getState() {
        return state;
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

    public String getMarket_subsidy_pro() {
        return market_subsidy_pro;
    }

}
