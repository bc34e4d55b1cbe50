/*
 * Callback for a click on a list item, passing the clicked view and the item's position.
 */
package com.ralnodor.ypd.Utils;

import android.view.View;

public interface MyItemOnClickListener {

    /**
     * 条目的点击事件
     */
    void onClick(View type, int position);

}
