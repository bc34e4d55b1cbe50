/*
 * Edits a list of specification names passed in as a serialized extra. The list and the adapter
 * are kept in step: add appends to both and long-press removes from both. Done returns the whole
 * list with result code 66, while back returns nothing.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ralnodor.ypd.Bean.Specifications;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格：添加规格名称，长按删除，完成后返回 guige（结果码 66）
 */
public class GuiGeActivity extends Activity implements View.OnClickListener {
    private EditText ed_guige;
    /**
     * Source of truth for the result. The adapter only mirrors the names.
     */
    private List<Specifications> guiGes;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guige);
        // Unchecked cast. A missing extra gives null, which is replaced by an empty list.
        guiGes = (List<Specifications>) getIntent().getSerializableExtra("specifications");
        if (guiGes == null) {
            guiGes = new ArrayList<>();
        }
        ed_guige = (EditText) findViewById(R.id.ed_guige);
        ListView list_guige = (ListView) findViewById(R.id.list_guige);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Fills the adapter in list order so that adapter positions match list indices.
        for (Specifications s : guiGes) {
            adapter.add(s.name);
        }
        list_guige.setAdapter(adapter);
        list_guige.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes from both lists at the same position so that later indices still match.
                guiGes.remove(position);
                adapter.remove(adapter.getItem(position));
                return true;
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_tianjia).setOnClickListener(this);
        findViewById(R.id.btn_wancheng).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_tianjia:
                String name = ed_guige.getText().toString().trim();
                // Only whitespace counts as empty after the trim. Duplicate names are accepted.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort("请输入规格名称");
                    return;
                }
                Specifications s = new Specifications();
                s.name = name;
                guiGes.add(s);
                adapter.add(name);
                // Cleared only after a successful add.
                ed_guige.setText("");
                break;
            case R.id.btn_wancheng:
                Intent intent = new Intent();
                // Sends the same list object, edits included, cast so that it fits the
                // Serializable extra.
                intent.putExtra("guige", (Serializable) guiGes);
                // Uses the custom code 66 instead of RESULT_OK, so the caller must test for 66.
                setResult(66, intent);
                finish();
                break;
        }
    }
}
