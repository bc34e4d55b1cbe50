/*
 * A GridView that measures tall enough to show all of its items rather than scrolling them, for
 * use inside a scrolling parent.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridViewcPl extends GridView{

    public MyGridViewcPl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyGridViewcPl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewcPl(Context context) {
        super(context);
    }

    // 高度完全展开，显示全部条目
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to fit
        // the remaining bits. AT_MOST with this large limit lets the grid take the full height of
        // its content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
