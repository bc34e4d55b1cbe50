/*
 * TEMPORARY placeholder so that branch issue4 builds (DdglqsxiangqingActivity opens the recharge
 * screen): the real screen is the first commit's activity/ChongZhiActivity.java, brought in by the
 * wallet issue. On merge DELETE this file and keep that one.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;

public class ChongZhiActivity extends Activity {
}
