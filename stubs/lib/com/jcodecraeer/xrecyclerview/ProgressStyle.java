// TEMPORARY local stand-in until issue 4's copy lands (not to be committed)
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
