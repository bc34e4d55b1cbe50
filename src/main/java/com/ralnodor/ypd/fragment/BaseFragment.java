/*
 * TEMPORARY copy for issue 9's build until issue 4's Fragment.BaseFragment lands: on merge take
 * issue 4's file.
 */
package com.ralnodor.ypd.Fragment;

import android.support.v4.app.Fragment;

/**
 * 各标签页 Fragment 的基类
 */
public class BaseFragment extends Fragment {
}
