// TEMPORARY until issue 5's copy lands
package com.ralnodor.ypd.Utils;

public class CategoryItemEvent {
    public int position;

    public CategoryItemEvent(int position) {
        this.position = position;
    }
}
