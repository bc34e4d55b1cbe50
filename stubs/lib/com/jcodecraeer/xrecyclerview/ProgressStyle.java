/*
 * Stand-in for XRecyclerView's ProgressStyle (com.jcodecraeer, not served by any registry):
 * the progress style constant the app passes; the replacement draws no animation.
 */
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
