// TEMPORARY (issue 6) until issue 5's Utils.CategoryItemEvent lands: take issue 5's on merge
package com.ralnodor.ypd.Utils;

public class CategoryItemEvent {
    public int position;

    public CategoryItemEvent(int position) {
        this.position = position;
    }
}
