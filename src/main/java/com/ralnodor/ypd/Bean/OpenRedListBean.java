/*
 * One open-red-packet activity together with its coupon tiers. The outer object keeps ids and
 * times as Strings. The nested tier class keeps its counts and amounts as ints, so they can be
 * used in arithmetic without parsing.
 */
package com.ralnodor.ypd.Bean;

import java.util.List;

/**
 * 一个开红包活动及其红包档位(selectActiveStatus)
 */
public class OpenRedListBean {
    private String red_pack_id;
    private String start_time;
    private String end_time;
    /**
     * Tier list as filled. It is null when nothing was written.
     */
    private List<HcCouponModelsBean> hcCouponModels;

    public String getRed_pack_id() {
        return red_pack_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<HcCouponModelsBean> getHcCouponModels() {
        return hcCouponModels;
    }

    /**
     * One coupon tier. Because the fields are primitive ints, any value that was never written
     * reads as 0 rather than null.
     */
    public static class HcCouponModelsBean {
        private int consumption;
        private int muchv;
        private int numb;
        private int l_unmb;

        public int getConsumption() {
            return consumption;
        }

        public int getMuchv() {
            return muchv;
        }

        public int getNumb() {
            return numb;
        }

        public int getL_unmb() {
            return l_unmb;
        }

    }
}
