/*
 * The switch value is the only field; it is set once and read through getDy.
 */
package com.ralnodor.ypd.Utils;

/**
 * 自动打印开关事件："开" 或 "关"
 */
public class MessageEventDY {

    private String dyValue;

    public MessageEventDY(String dyValue) {
        this.dyValue = dyValue;
    }

    public String getDy() {
        return dyValue;
    }
}
