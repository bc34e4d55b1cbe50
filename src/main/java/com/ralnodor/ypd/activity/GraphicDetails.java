/*
 * Lets the user enter descriptive text and attach up to five cropped images, then returns them to
 * the calling screen. Tapping an image slot records its index in cll and opens an action sheet;
 * the gallery result (request 1) or camera result (request 2) goes to the system crop action
 * (request 3), whose returned bitmap is saved through FileUtilPl and shown in that slot. Saving a
 * slot with a non-empty path reveals the next slot, so images fill in order. The completion button
 * requires text and a first image, then returns RESULT_OK with the text and all five path strings.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.ActionSheetDialog;
import com.ralnodor.ypd.Utils.FileUtilPl;

import java.io.File;

public class GraphicDetails extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private TextView textwc;
    private EditText ed_wenzi;
    private RelativeLayout relativelayout;
    private ImageView imagetu, imagetu1, imagetu2, imagetu3, imagetu4;
    private String logoPath;
    private String urlpath;
    /**
     * Index of the slot being filled, "1" to "5", set on each slot tap before the chooser opens
     * and read back in setPicToView once the crop returns; it is null until a slot is tapped.
     */
    public String cll;
    /**
     * Path of the first image; it stays null until that slot is saved, and the completion check
     * requires it.
     */
    private String logoPath0;
    /**
     * Slots two to five start as the string "1", so a slot never filled is returned as "1" rather
     * than as a null extra.
     */
    private String logoPath1 = "1";
    private String logoPath2 = "1";
    private String logoPath3 = "1";
    private String logoPath4 = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graphicetailsg);
        initlayout();
    }

    private void initlayout() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        textwc = (TextView) findViewById(R.id.textwc);
        ed_wenzi = (EditText) findViewById(R.id.ed_wenzi);

        relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);

        imagetu = (ImageView) findViewById(R.id.imagetu);
        imagetu1 = (ImageView) findViewById(R.id.imagetu1);
        imagetu2 = (ImageView) findViewById(R.id.imagetu2);
        imagetu3 = (ImageView) findViewById(R.id.imagetu3);
        imagetu4 = (ImageView) findViewById(R.id.imagetu4);

        imagetu.setOnClickListener(this);
        imagetu1.setOnClickListener(this);
        imagetu2.setOnClickListener(this);
        imagetu3.setOnClickListener(this);
        imagetu4.setOnClickListener(this);

        textwc.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        relativelayout.setOnClickListener(this);

    }


    /**
     * The sheet's two items start the gallery picker with request code 1 or the camera with
     * request code 2; either result comes back through onActivityResult.
     */
    private void showDialog() {

        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 1);

                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera is asked to write its picture to xiaoma.jpg in the
                                // external storage root rather than return a thumbnail.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
                                startActivityForResult(intent, 2);
                            }
                        }).show();

    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so backing out of the picker, the camera
        // or the crop changes nothing.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case 1:
                // For the gallery, the chosen image's Uri comes in the result Intent and goes
                // straight to cropping.
                startPhotoZoom(data.getData());
                break;
            case 2:
                // For the camera, the crop input is a file Uri for xiaoma.jpg under the app's
                // external files directory, not anything taken from the result Intent.
                startPhotoZoom(Uri.fromFile(new File(getExternalFilesDir("") + "/" + "xiaoma.jpg")));
                break;
            case 3:
                // The crop result carries the bitmap in its extras; a null Intent is skipped.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Starts the crop activity on the given image, asking for a 200 by 200 result returned inline
     * through return-data under request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        // Devices whose manufacturer string contains HUAWEI get separate aspect values; all others
        // get a 1:1 aspect.
        if (Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Reads the cropped bitmap from the data extra, saves it through FileUtilPl as temphead.jpg
     * with 80 as the last argument, and keeps the returned path for the current slot.
     */
    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            String filename = "temphead.jpg";
            urlpath = FileUtilPl.saveFile(GraphicDetails.this, filename, photo , 80);

            // cll picks the slot: "1" fills imagetu and logoPath0, "2" fills imagetu1 and
            // logoPath1, and so on; a non-empty saved path makes the next slot visible, e.g.
            // filling slot 1 shows imagetu1, while slot 5 has no next slot.
            if (cll.equals("1")) {
                imagetu.setImageBitmap(photo);
                logoPath0 = urlpath;
                if (!logoPath0.equals("")) {
                    imagetu1.setVisibility(View.VISIBLE);
                }

            } else if (cll.equals("2")) {
                imagetu1.setImageBitmap(photo);
                logoPath1 = urlpath;

                if (!logoPath1.equals("")) {
                    imagetu2.setVisibility(View.VISIBLE);
                }

            } else if (cll.equals("3")) {
                imagetu2.setImageBitmap(photo);
                logoPath2 = urlpath;

                if (!logoPath2.equals("")) {
                    imagetu3.setVisibility(View.VISIBLE);
                }
            } else if (cll.equals("4")) {
                imagetu3.setImageBitmap(photo);
                logoPath3 = urlpath;

                if (!logoPath3.equals("")) {
                    imagetu4.setVisibility(View.VISIBLE);
                }
            } else if (cll.equals("5")) {
                imagetu4.setImageBitmap(photo);
                logoPath4 = urlpath;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.textwc:
                logoPath = ed_wenzi.getText().toString().trim();
                // The equals check runs first, so in practice only the empty string matters here;
                // with the trim, text made only of spaces fails as well.
                if (logoPath.equals("") || logoPath == null || logoPath == "") {
                    Toast.makeText(GraphicDetails.this, "请填写文字详情", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(logoPath0)){
                    Toast.makeText(GraphicDetails.this, "请添加宝贝图片", Toast.LENGTH_LONG).show();
                }
                 else {
                    Intent intent = new Intent();
                    logoPath = ed_wenzi.getText().toString().trim();
                    // Extras: logoPath holds the text, tu the first image path, and tu1 to tu4 the
                    // others, which stay "1" for slots never filled.
                    intent.putExtra("logoPath", logoPath);
                    intent.putExtra("tu", logoPath0);
                    intent.putExtra("tu1", logoPath1);
                    intent.putExtra("tu2", logoPath2);
                    intent.putExtra("tu3", logoPath3);
                    intent.putExtra("tu4", logoPath4);
                    GraphicDetails.this.setResult(Activity.RESULT_OK, intent);
                    GraphicDetails.this.finish();
                }
                break;

            case R.id.imagetu:
                // Each slot tap records which slot the next crop result belongs to before opening
                // the source chooser.
                cll = "1";
                showDialog();
                break;
            case R.id.imagetu1:
                cll = "2";
                showDialog();
                break;
            case R.id.imagetu2:
                cll = "3";
                showDialog();
                break;
            case R.id.imagetu3:
                cll = "4";
                showDialog();
                break;
            case R.id.imagetu4:
                cll = "5";
                showDialog();
                break;
        }
    }
}
