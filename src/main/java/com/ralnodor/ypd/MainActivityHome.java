package com.ralnodor.ypd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.BasePrintActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部标签栏切换各个页面
 */
public class MainActivityHome extends BasePrintActivity {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        showTab(0);
    }

    private void addTab(int tabId, Fragment fragment) {
        final int index = fragments.size();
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
        if (index < 0 || index >= fragments.size() || index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments.get(current));
            tabs.get(current).setSelected(false);
        }
        Fragment fragment = fragments.get(index);
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.home_content, fragment);
        }
        ft.commitAllowingStateLoss();
        tabs.get(index).setSelected(true);
        current = index;
    }
}
