/*
 * Full-screen image viewer. It loads the image from the intent extra and closes when the image is
 * tapped.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;

/**
 * 查看大图：extra "url" 为图片地址，点击图片关闭
 */
public class ChaKanImg extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chakanimg);
        ImageView img = (ImageView) findViewById(R.id.img_big);
        // The relative address is expanded to a full URL first. If loading fails, the launcher
        // icon is shown.
        Glide.with(this).load(MyUrlUtilsImage.getFullURL(getIntent().getStringExtra("url"))).error(R.mipmap.ic_launcher).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
