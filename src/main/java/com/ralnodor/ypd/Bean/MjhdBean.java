/*
 * Serializable record of five text fields with no logic beyond toString.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;

public class MjhdBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances written earlier readable after compatible edits
     * such as adding a field; change it only when old data must be rejected.
     */
    private static final long serialVersionUID = 1L;
    public String redu_id;
    public String titles;
    public String activity_time;
    public String creation_time;
    public String day_time;

    @Override
    public String toString() {
        return "MjhdBean{" +
                "redu_id='" + redu_id + '\'' +
                ", titles='" + titles + '\'' +
                ", activity_time='" + activity_time + '\'' +
                ", creation_time='" + creation_time + '\'' +
                ", day_time='" + day_time + '\'' +
                '}';
    }
}
