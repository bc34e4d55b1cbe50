/*
 * Carries eight string values for one record behind plain getter and setter pairs. The pairs store
 * and return each value unchanged, with no parsing or checks, so numeric-looking amounts stay text
 * and may be null.
 */
package com.ralnodor.ypd.Bean;

/**
 * There is no toString override, so printing an instance shows only the class name and hash code.
 */
public class AgmHuoDongCreateBean {
    private String id;
    private String full;
    private String reduce;
    private String agent_subsidy;
    private String platform_subsidy;
    private String city;
    private String active_id;
    private String money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    /**
     * The two subsidy fields are independent strings; nothing here sums them or relates them to
     * full or reduce.
     */
    public String getAgent_subsidy() {
        return agent_subsidy;
    }

    public void setAgent_subsidy(String agent_subsidy) {
        this.agent_subsidy = agent_subsidy;
    }

    public String getPlatform_subsidy() {
        return platform_subsidy;
    }

    public void setPlatform_subsidy(String platform_subsidy) {
        this.platform_subsidy = platform_subsidy;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getActive_id() {
        return active_id;
    }

    public void setActive_id(String active_id) {
        this.active_id = active_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
