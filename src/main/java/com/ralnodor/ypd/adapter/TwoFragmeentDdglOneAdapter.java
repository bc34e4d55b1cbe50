/*
 * Reuses TwoFragmeentDdglTwoAdapter's rows unchanged for in-progress orders. It only passes
 * context and list through.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;

import com.ralnodor.ypd.Bean.DdgloneBean;

import java.util.List;

/**
 * 订单管理：进行中的订单（与已完成订单同样的条目）
 */
public class TwoFragmeentDdglOneAdapter extends TwoFragmeentDdglTwoAdapter {

    public TwoFragmeentDdglOneAdapter(Context context, List<DdgloneBean.Order> datas) {
        super(context, datas);
    }
}
