/*
 * Describes one activity sign-up by the merchant, including its review outcome and its list of
 * full-reduction tiers. The outer class and its nested tier class both implement Serializable, so
 * the whole object can be passed as a serialized extra. Fields have getters only and are filled by
 * code that writes them directly.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商家的活动报名及其满减档位(GetSignUpInfo)
 */
public class EventShowRegBean implements Serializable {
    private String id;
    private String title;
    private String status;
    private String start_time;
    private String end_time;
    private String reject_time;
    private String reject_reason;
    /**
     * Tier list in the order it was filled. It is null when nothing was written, and it serializes
     * only if the runtime List implementation is itself serializable.
     */
    private List<ReducesBean> reduces;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getReject_time() {
        return reject_time;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public List<ReducesBean> getReduces() {
        return reduces;
    }

    /**
     * One tier: spend threshold, reduction, and two subsidy amounts, all kept as unparsed text. It
     * must stay Serializable for the enclosing object's serialization to succeed.
     */
    public static class ReducesBean implements Serializable {
        private String full;
        private String reduce;
        private String subsidies;
        private String agent_subsidy;

        public String getFull() {
            return full;
        }

        public String getReduce() {
            return reduce;
        }

        public String getSubsidies() {
            return subsidies;
        }

        public String getAgent_subsidy() {
            return agent_subsidy;
        }

    }
}
