/*
 * Read-only holder for one platform activity a merchant can sign up for. Every field is a String
 * with a getter and no setter, so values only arrive through code that writes the private fields
 * directly, and any time or state comparison must parse the text first.
 */
package com.ralnodor.ypd.Bean;

/**
 * 可报名的平台活动(ActiveState)
 */
public class EventRegBaomingBean {
    private String id;
    private String title;
    private String content;
    private String over_time;
    private String start_time;
    private String end_time;
    private String gb_time;
    private String state;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getOver_time() {
        return over_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGb_time() {
        return gb_time;
    }

    public String getState() {
        return state;
    }

}
