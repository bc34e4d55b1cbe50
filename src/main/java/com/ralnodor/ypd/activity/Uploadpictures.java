/*
 * Lets the user pick up to seven product images from the gallery: one list image, three main
 * images and three extra images. It returns the local file paths to the caller. Paths passed in
 * are shown first. Tapping a type row in the list opens the gallery, using the row position as the
 * request code. The picked image is copied into app storage and its path is stored in that slot.
 * "完成" sends every slot back under its KEYS name.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralnodor.ypd.Adapter.ImageTypeAdapter;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 宝贝图片：点图片类型从相册选列表图、主图（3 张）和多图（3 张），返回本地文件路径 logoPath ~ logoPath6
 */
public class Uploadpictures extends Activity implements View.OnClickListener {
    /**
     * SLOTS, KEYS, the paths array and the type labels share one index order. Index i is also the
     * request code, so a result always lands in its own slot.
     */
    private static final int[] SLOTS = {R.id.up_lbpic, R.id.up_pic1, R.id.up_pic2, R.id.up_pic3,
            R.id.up_pics1, R.id.up_pics2, R.id.up_pics3};
    private static final String[] KEYS = {"logoPath", "logoPath1", "logoPath2", "logoPath3",
            "logoPath4", "logoPath5", "logoPath6"};
    /**
     * Holds the current file path per slot. A null entry means no image, and it is returned as a
     * null extra.
     */
    private String[] paths = new String[SLOTS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploadpictures);
        String logoPath = getIntent().getStringExtra("logoPath");
        String logoPaths = getIntent().getStringExtra("logoPaths");
        if (!TextUtils.isEmpty(logoPath)) {
            paths[0] = logoPath;
        }
        // logoPaths is a comma list for the three main images. The text "null" marks an empty
        // slot. For example, "a.jpg,null,c.jpg" fills slot 1 with a.jpg, leaves slot 2 null and
        // fills slot 3 with c.jpg. Any items past the third are ignored.
        if (!TextUtils.isEmpty(logoPaths)) {
            String[] sarr = logoPaths.split(",");
            for (int i = 0; i < sarr.length && i < 3; i++) {
                paths[i + 1] = "null".equals(sarr[i]) ? null : sarr[i];
            }
        }
        // Shows whatever images were passed in. Slots still null keep the layout's default
        // picture.
        for (int i = 0; i < SLOTS.length; i++) {
            show(i);
        }
        RecyclerView up_types = (RecyclerView) findViewById(R.id.up_types);
        up_types.setLayoutManager(new LinearLayoutManager(this));
        ImageTypeAdapter adapter = new ImageTypeAdapter(Arrays.asList("列表图", "主图1", "主图2", "主图3", "多图1", "多图2", "多图3"), this);
        adapter.setmOnItemClickListener(new ImageTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The row position becomes the request code, which onActivityResult uses as the
                // slot index.
                startActivityForResult(intent, position);
            }
        });
        up_types.setAdapter(adapter);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.up_wancheng).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.up_wancheng) {
            Intent intent = new Intent();
            for (int i = 0; i < KEYS.length; i++) {
                intent.putExtra(KEYS[i], paths[i]);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips a cancelled pick, a pick with no data or URI, and any request code outside the
        // slot range.
        if (resultCode != RESULT_OK || data == null || data.getData() == null || requestCode >= SLOTS.length) {
            return;
        }
        // All picks go to one folder under the app's external files directory. mkdirs does nothing
        // if the folder already exists.
        File dir = new File(getExternalFilesDir(""), "/Bz/Pzcj");
        dir.mkdirs();
        // Each slot has a fixed file name, so picking again for a slot overwrites its earlier
        // copy.
        File file = new File(dir, KEYS[requestCode] + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies the stream in 8 KB chunks until read returns -1. Both streams close
            // automatically.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The path is stored only after the whole copy succeeds. On failure the slot keeps its
            // old path and a toast is shown.
            paths[requestCode] = file.getAbsolutePath();
            show(requestCode);
        } catch (Exception e) {
            ToastUtil.showShort("图片读取失败");
        }
    }

    /**
     * Decodes the full file at its original size and puts it into that slot's ImageView. A null
     * path leaves the view as it is.
     */
    private void show(int i) {
        if (paths[i] != null) {
            ((ImageView) findViewById(SLOTS[i])).setImageBitmap(BitmapFactory.decodeFile(paths[i]));
        }
    }
}
