/*
 * Event holding two int positions, set through the constructor and exposed through getters and
 * setters.
 */
package com.ralnodor.ypd.Utils;

public class CategoryItemEventErji {

    public int yiposn;
    public int diyiposn;

    public CategoryItemEventErji(int yiposn,int diyiposn) {
        this.yiposn = yiposn;
        this.diyiposn = diyiposn;
    }

    public int getDiyiposn() {
        return diyiposn;
    }

    public void setDiyiposn(int diyiposn) {
        this.diyiposn = diyiposn;
    }

    public int getYiposn() {
        return yiposn;
    }

    public void setYiposn(int yiposn) {
        this.yiposn = yiposn;
    }
}
