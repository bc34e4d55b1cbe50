/*
 * Shows one remote image: on creation it inflates the main layout, finds the image view and has
 * Glide load a fixed picture into it, caching it on disk and showing the launcher icon until it
 * arrives. The other lifecycle overrides only call their super methods.
 */
package com.ralnodor.ypd;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MainActivitytwo extends Activity  {
    private ImageView imgces;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        imgces = (ImageView) findViewById(R.id.imgces);
        // date() has to run after findViewById, because it loads into imgces.
        date();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public  void date() {
        Glide.with(this)
                .load("https://www.shop-app.example/file/upload/images/20170301/recson_201703011606041905390068936.jpg")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher)//图片加载出来前，显示的图片
                .into(imgces);
    }
}
