/*
 * TEMPORARY (see XRecyclerView.java): the library's progress style constants used by the app.
 */
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
