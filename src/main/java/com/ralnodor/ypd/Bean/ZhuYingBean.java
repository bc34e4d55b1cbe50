/*
 * Id and name strings; without a toString override, printing shows the default identity form.
 */
package com.ralnodor.ypd.Bean;

public class ZhuYingBean {

    public String id;
    public String name;
}
