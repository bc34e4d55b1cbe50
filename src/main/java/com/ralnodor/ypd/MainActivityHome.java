/*
 * Home screen that hosts three tab fragments and switches between them with hide and show, so each
 * tab keeps its state instead of being rebuilt. Tabs are registered in order in onCreate; the
 * index of each tab in the parallel fragment and view lists is also the suffix of its fragment
 * tag. A push-click event sent over EventBus brings the user back to the first tab.
 */
package com.ralnodor.ypd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.BasePrintActivity;
import com.ralnodor.ypd.Fragment.ForeFragment;
import com.ralnodor.ypd.Fragment.ThreeFragment;
import com.ralnodor.ypd.Fragment.TwoFragment;
import com.ralnodor.ypd.Utils.MessageEventTZ;
import com.ralnodor.ypd.receiver.MiMessageReceiver;
import com.ralnodor.ypd.receiver.VivoPushMessageReceiverImpl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部标签栏切换各个页面
 */
public class MainActivityHome extends BasePrintActivity {

    /**
     * Tab fragments, indexed the same way as the tabs list.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab views. The selected flag is moved between them in showTab.
     */
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * Index of the visible tab. It starts at -1 so the first showTab call has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        // The order of these calls fixes the indices: orders is 0, shop is 1, me is 2. showTab(0)
        // and the push handler depend on this order.
        addTab(R.id.tab_orders, TwoFragment.newInstance());
        addTab(R.id.tab_shop, ThreeFragment.newInstance());
        addTab(R.id.tab_me, ForeFragment.newInstance());
        showTab(0);
        // 已登录：上传登录前收到并保存的推送 token
        MiMessageReceiver.setpushtoken(null);
        VivoPushMessageReceiverImpl.setpushtoken(null);
    }

    /** BasePrintActivity 已注册 EventBus。点击推送通知："1" 订单处理、"2" 订单管理，都切换到订单标签 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTongZhi(MessageEventTZ event) {
        // Any other value is ignored.
        if ("1".equals(event.getMobile()) || "2".equals(event.getMobile())) {
            showTab(0);
        }
    }

    private void addTab(int tabId, Fragment fragment) {
        // Taken before adding, so it equals this tab's position in both lists.
        final int index = fragments.size();
        // After the activity is recreated, the fragment manager has already restored tagged
        // fragments. Reusing the restored one avoids adding a second copy to the same container.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + index);
        if (restored != null) {
            fragment = restored;
            // Hidden so that only the tab chosen by the following showTab call ends up visible.
            getSupportFragmentManager().beginTransaction().hide(restored).commitAllowingStateLoss();
        }
        TextView tab = (TextView) findViewById(tabId);
        tab.setVisibility(View.VISIBLE);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(index);
            }
        });
        tabs.add(tab);
        fragments.add(fragment);
    }

    /** 显示第 index 个标签页 */
    public void showTab(int index) {
        // Ignores out-of-range indices and repeated clicks on the current tab. It also means the
        // first call must not pass -1.
        if (index < 0 || index >= fragments.size() || index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments.get(current));
            tabs.get(current).setSelected(false);
        }
        Fragment fragment = fragments.get(index);
        // A fragment is added only the first time its tab is shown, with the tag that addTab looks
        // up after recreation. After that it is only shown again.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.home_content, fragment, "tab" + index);
        }
        // This commit is allowed even after state has been saved, at the price of losing the
        // change if the activity is then destroyed.
        ft.commitAllowingStateLoss();
        tabs.get(index).setSelected(true);
        // Updated only after the transaction, so the next call hides this fragment.
        current = index;
    }
}
