/*
 * Serializable holder for one text value, reached only through its getter and setter; toString
 * wraps it in quotes and prints null when it is unset.
 */
package com.ralnodor.ypd.Bean;

import java.io.Serializable;

public class GuiGeBean implements Serializable {

    private String guiGeName;


    public String getGuiGeName() {
        return guiGeName;
    }

    public void setGuiGeName(String guiGeName) {
        this.guiGeName = guiGeName;
    }

    @Override
    public String toString() {
        return "GuiGeBean{" +
                "guiGeName='" + guiGeName + '\'' +
                '}';
    }
}
