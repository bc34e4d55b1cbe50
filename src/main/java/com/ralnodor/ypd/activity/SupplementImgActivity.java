/*
 * Runs a four-image upload screen: the user fills the front and back identity-card slots and two
 * licence slots, then submits them for review. Tapping a slot records which slot is being filled
 * in cll. The user then picks a picture from the gallery or takes one with the camera. Either way
 * the picture goes through a 750x750 crop, and the result is saved locally and its path stored in
 * one of logoPath to logoPath3. Submitting posts the chosen files as a multipart form, parses the
 * returned image values into identitybean, and sends them back in a GET update request. OkHttp
 * callbacks report every network outcome to mHandler, which does the UI work on the main thread.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnodor.ypd.Bean.Identitybean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.ActionSheetDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.DeleteSD;
import com.ralnodor.ypd.Utils.FileUtilPl;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证
 */
public class SupplementImgActivity extends Activity implements View.OnClickListener {
    /**
     * Each layout is hidden in initView when identitybean already holds a value for the matching
     * server field, and shown when that field is empty.
     */
    private LinearLayout ll_sfz_f,ll_sfz_z,ll_yyzz,ll_wsxk;
    /**
     * Slot mapping used throughout: imagsfzzm is cll "1", identity_z, logoPath; imagsfzfm is "2",
     * identity_f, logoPath1; imagjkz is "3", pic, logoPath2; imag_wsxk is "4", wsxkpic, logoPath3.
     */
    private ImageView imag_wsxk, imagsfzzm, imagsfzfm, imagjkz, imag_return;
    private RelativeLayout relativetjsh;
    /**
     * Starts from the intent extra, or an empty bean if there is none. After a successful upload
     * it is replaced wholesale by the parsed server response, whose fields then fill the update
     * URL.
     */
    private Identitybean identitybean;
    private ProgressDialog progressDialog;
    /**
     * Crop output target for request 3; onCreate replaces this initial value with a file under the
     * app's external files directory.
     */
    Uri imageUri = Uri.parse("file:///sdcard/Android/data/com.ralnodor.ypd/files/Bz/Pzcj/CJdtQS.jpg");
    /**
     * cll holds the slot code "1" to "4" set in onClick and read in setPicToViewer once the crop
     * returns; each logoPath field holds the saved local path for its slot and stays null until
     * that slot is filled.
     */
    private String cll, urlpath, logoPath, logoPath1, logoPath2, logoPath3;
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/Android/data/com.ralnodor.ypd/files/Bz/Pzcj/CJdtQS.jpg";
    /**
     * Camera output location for request 2; kept in the saved state so a recreated activity can
     * still hand the photo to the cropper.
     */
    private Uri photoUri = null;
    /**
     * Built with the no-argument constructor while the activity is being created, so it runs on
     * the main thread's looper. Codes: 1 is network or parse failure, 4 is a server message in
     * obj, 5 is upload success, and 6 is update success.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissDialog();
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 4:
                    dismissDialog();
                    Toast.makeText(SupplementImgActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // After the upload succeeds, this deletes the bazhou/picture tree under the
                    // external files directory and then chains the second request. The progress
                    // dialog is left open so it spans both requests.
                    File file2 = new File(getExternalFilesDir(""), "bazhou/picture");
                    DeleteSD.deleteSDFile(file2);
                    requestUpdata();
                    break;
                case 6:
                    dismissDialog();
                    ToastUtil.showLong("上传成功");
                    startActivity(new Intent(SupplementImgActivity.this, ShenHeResultActivity.class));
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Second request, sent only from handler case 5: a GET that passes the mobile number and the
     * four image values returned by the upload, joined into the query string as is. Success (code
     * "10000") posts 6; any other code posts 4 with the server message; failure or unparseable
     * JSON posts 1.
     */
    private void requestUpdata() {
        String requestData = "http://backend.example/marketnormalbusiness/NormalBusiness/YanZhengController/update?" + XingZhengURl.xzurl() + "&mobile=" + (String) SpUtil.get("user_mobile", "") + "&pic=" + identitybean.pic + "&identity_z=" + identitybean.identity_z + "&identity_f=" + identitybean.identity_f + "&wsxkpic=" + identitybean.wsxkpic;

        Log.e("aaa", "------上传2----"+requestData);
        // The dialog is already showing from requestData at this point, so it has to be closed
        // before returning.
        if (!CheckUtil.isNetworkConnected(SupplementImgActivity.this)) {
            dismissDialog();
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(requestData).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = mHandler.obtainMessage();
                message.what = 1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread; only Message objects cross to the UI
                // thread.
                String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if ("10000".equals(jsonObject.getString("code"))) {
                        Message message = mHandler.obtainMessage();
                        message.what = 6;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = 4;
                        message.obj = jsonObject.getString("message");
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    mHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reuses one dialog instance and skips show() if it is already visible, so calling it twice
     * does not stack dialogs.
     */
    private void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * Nulls the reference after dismissing, so the next showDialog builds a fresh dialog; calling
     * it when nothing is shown does nothing.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open progress dialog before the activity goes away, so the dialog does not
        // stay attached to a destroyed window.
        dismissDialog();//关闭请求框
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // cll and photoUri must survive recreation while the camera or cropper is in front.
        // Otherwise onActivityResult would lose the target slot and the camera file.
        outState.putString("cll", cll);
        outState.putParcelable("photoUri", photoUri);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identityauthentication);
        identitybean = (Identitybean) getIntent().getSerializableExtra("identitybean");
        if (identitybean == null) {
            identitybean = new Identitybean();
        }
        // Sets where the cropper writes, under getExternalFilesDir(""), replacing the field's
        // initial value.
        imageUri = Uri.fromFile(new File(getExternalFilesDir(""), "Bz/Pzcj/CJdtQS.jpg"));
        // Restores the slot code and camera URI saved in onSaveInstanceState before any pending
        // result is delivered.
        if (savedInstanceState != null) {
            cll = savedInstanceState.getString("cll");
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        initView();
    }
    private void initView() {
        imag_wsxk = (ImageView) findViewById(R.id.imag_wsxk);
        imagsfzzm= (ImageView) findViewById(R.id.imagsfzzm);
        imagsfzfm= (ImageView) findViewById(R.id.imagsfzfm);
        imagjkz= (ImageView) findViewById(R.id.imagjkz);
        ll_sfz_f= (LinearLayout) findViewById(R.id.ll_sfz_f);
        ll_sfz_z= (LinearLayout) findViewById(R.id.ll_sfz_z);
        ll_yyzz= (LinearLayout) findViewById(R.id.ll_yyzz);
        ll_wsxk= (LinearLayout) findViewById(R.id.ll_wsxk);

        imag_return= (ImageView) findViewById(R.id.imag_return);
        relativetjsh= (RelativeLayout) findViewById(R.id.relativetjsh);
        // A slot whose server value is already non-empty needs no new picture, so its layout is
        // hidden; requestData skips validation for such slots in the same way.
        if (!TextUtils.isEmpty(identitybean.identity_f)){
            ll_sfz_f.setVisibility(View.GONE);
        }else{
            ll_sfz_f.setVisibility(View.VISIBLE);
        }
        if (identitybean!=null){
            if (!TextUtils.isEmpty(identitybean.identity_z)){
                ll_sfz_z.setVisibility(View.GONE);
            } else {
                ll_sfz_z.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(identitybean.pic)){
                ll_yyzz.setVisibility(View.GONE);
            }else{
                ll_yyzz.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(identitybean.wsxkpic)){
                ll_wsxk.setVisibility(View.GONE);
            }else{
                ll_wsxk.setVisibility(View.VISIBLE);
            }
        }
        imag_return.setOnClickListener(this);
        relativetjsh.setOnClickListener(this);
        imagsfzzm.setOnClickListener(this);
        imagsfzfm.setOnClickListener(this);
        imagjkz.setOnClickListener(this);
        imag_wsxk.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The four image taps only record the slot code before opening the picker. The actual
        // assignment happens later in setPicToViewer, using whatever cll holds when the crop
        // returns.
        switch (v.getId()) {
            case R.id.imag_return:
                finish();
                break;
            case R.id.imagsfzzm:
                cll = "1";
                show();
                break;
            case R.id.imag_wsxk:
                cll = "4";
                show();
                break;
            case R.id.imagjkz:
                cll = "3";
                show();
                break;
            case R.id.imagsfzfm:
                cll = "2";
                show();
                break;
            case R.id.relativetjsh://提交审核
                requestData();
                break;
        }
    }
    /**
     * Shows a two-item sheet: gallery starts request 1 and camera starts request 2. Both paths
     * meet again in onActivityResult.
     */
    private void show() {
        //弹出對話框選擇圖片從相冊或者相機
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        // ACTION_PICK on the external images collection returns the chosen image's
                        // content URI in data.getData().
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                    }
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        try {
                            // Camera path: prepares Bz/Pzcj/PZtp.jpg under the external files
                            // directory as the capture target, overwriting the previous shot each
                            // time.
                            String filepath = getExternalFilesDir("") + File.separator + "/Bz/Pzcj/";
                            File dir = new File(filepath);
                            if (!dir.exists()) {//判断文件目录是否存在
                                dir.mkdirs();
                            }
                            File hzFile = new File(dir, "PZtp.jpg");
                            try {
                                // Deletes and then recreates the file so the camera writes into an
                                // empty file; an IOException here is only logged, and the intent
                                // is still sent.
                                if (hzFile.exists()) {//判断文件是否存在
                                    hzFile.delete();
                                }
                                hzFile.createNewFile();//创建文件
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoUri = FileProvider.getUriForFile(SupplementImgActivity.this, "com.ralnodor.ypd.fileprovider", hzFile);
                            } else {
                                photoUri = Uri.fromFile(new File(filepath, "PZtp.jpg"));
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intent, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort("无法打开相机");
                        }
                    }
                })
                .show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // 0 is RESULT_CANCELED, so a cancelled gallery pick, photo or crop is ignored and the slot
        // keeps its previous picture.
        if (resultCode != 0) {
            switch (requestCode) {
                case 1://如果是直接从相册获取
                    // The gallery result carries the picked image's URI; it goes straight to the
                    // cropper.
                    startPhotoZoom(data.getData());
                    break;
                case 2://如果是调用相机拍照时
                    // The camera returns no data of its own; the photo is at the URI prepared
                    // before launch.
                    startPhotoZoom(photoUri);

                    break;
                case 3://取得裁剪后的图片
                    // The cropper writes to imageUri, so the result is read from that file rather
                    // than from the returned intent.
                    if (imageUri != null) {
                        setPicToViewer(imageUri);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri){
        // Sends the image to a crop activity as request 3, asking for a 750x750 scaled JPEG. With
        // return-data false, the output goes to the imageUri file instead of coming back as a
        // bitmap extra. The read-URI grant lets the cropper open FileProvider content URIs from
        // the camera path.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intentZ中设置显示的view可以剪切
        intent.putExtra("crop", "true");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // outputX,outputY 是剪切图片的宽高
        intent.putExtra("outputX", 750);
        intent.putExtra("outputY", 750);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // 设置为false 将不会返回一个Bitmap
        // 由于Bitmap过大可能会导致oom异常
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 3);
    }
    /**
     * Decodes the cropped file and picks the slot from cll, for example "2": it saves the bitmap
     * as QStwo.jpg at quality 100, shows it in imagsfzfm, and stores the saved path in logoPath1.
     * A later crop for the same slot overwrites both the file and the path.
     */
    private void setPicToViewer(Uri mImageCaptureUri) {
        if (mImageCaptureUri != null) {
            Bitmap image = decodeUriAsBitmap(mImageCaptureUri);
            if (cll.equals("1")) {
                urlpath = FileUtilPl.saveFile(this, "QSone.jpg", image, 100);
                imagsfzzm.setImageBitmap(image);
                logoPath = urlpath;
            } else if (cll.equals("2")) {
                urlpath = FileUtilPl.saveFile(this, "QStwo.jpg", image, 100);
                imagsfzfm.setImageBitmap(image);
                logoPath1 = urlpath;
            } else if (cll.equals("3")) {
                urlpath = FileUtilPl.saveFile(this, "QStherr.jpg", image, 100);
                imagjkz.setImageBitmap(image);
                logoPath2 = urlpath;
            } else if (cll.equals("4")) {
                urlpath = FileUtilPl.saveFile(this, "QSfour.jpg", image, 100);
                imag_wsxk.setImageBitmap(image);
                logoPath3 = urlpath;
            }


        }
    }
    /**
     * Opens the URI through the ContentResolver and decodes the whole stream at full size. It
     * returns null when the file cannot be opened, and the stream is closed in every case.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;

    }
    /**
     * First request, triggered by the submit button. The network is checked first, before the
     * progress dialog exists, so that early return needs no dismiss.
     */
    private void requestData() {

        if (!CheckUtil.isNetworkConnected(SupplementImgActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        // Checked in slot order: front, back, business licence, hygiene permit. Only the first
        // missing one is reported. A slot passes if either the server value or the local path is
        // non-empty. For example, identity_z "" with logoPath null stops here, while identity_z
        // set and logoPath null passes with no new file for that slot.
        if (TextUtils.isEmpty(identitybean.identity_z) &&TextUtils.isEmpty(logoPath)) {
            Toast.makeText(SupplementImgActivity.this, "请上传身份证正面照!", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(identitybean.identity_f) &&TextUtils.isEmpty(logoPath1)) {
            Toast.makeText(SupplementImgActivity.this, "请上传身份证反面照!", Toast.LENGTH_SHORT).show();
            return;
        }else if (TextUtils.isEmpty(identitybean.pic) &&TextUtils.isEmpty(logoPath2)) {
                Toast.makeText(SupplementImgActivity.this, "请上传营业执照!", Toast.LENGTH_SHORT).show();
                return;
        }else if (TextUtils.isEmpty(identitybean.wsxkpic) &&TextUtils.isEmpty(logoPath3)) {
            Toast.makeText(SupplementImgActivity.this, "请上传卫生许可证!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only slots with a freshly saved picture get a File; the others stay null and are left
        // out of the form.
        File file1,file2,file3,file4;
        if (!TextUtils.isEmpty(logoPath)){
            file1 = new File(logoPath);
        }else{
            file1 = null;
        }
        if(!TextUtils.isEmpty(logoPath1)){
            file2 = new File(logoPath1);
        }else{
            file2 = null;
        }
        if (!TextUtils.isEmpty(logoPath2)){
            file3 = new File(logoPath2);
        }else {
            file3 = null;
        }

        if (!TextUtils.isEmpty(logoPath3)) {
            file4 = new File(logoPath3);
        }else {
            file4=null;
        }
        showDialog();
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The mobile number comes from SpUtil with "" as the fallback and is always sent as a
        // plain form field, even when no file parts follow.
        builder.addFormDataPart("mobile",(String) SpUtil.get("user_mobile",""));

        // Each file part is named after its server field (identity_z, identity_f, pic, wsxkpic)
        // and uses the saved file's own name as the filename.
        if(file1!=null){
            builder.addFormDataPart("identity_z", file1.getName(),
                    RequestBody.create(MediaType.parse("image/jpg"), file1));
        }
        if(file2!=null){
            builder.addFormDataPart("identity_f", file2.getName(),
                    RequestBody.create(MediaType.parse("image/jpg"), file2));
        }
        if (file3!=null){
            builder.addFormDataPart("pic", file3.getName(),
                    RequestBody.create(MediaType.parse("image/jpg"), file3));
        }
        if (file4!=null){
            builder.addFormDataPart("wsxkpic", file4.getName(),
                    RequestBody.create(MediaType.parse("image/jpg"), file4));
        }

        MultipartBody requestBody = builder.build();
        String requestData = "http://backend.example/marketnormalbusiness/NormalBusiness/ImageUpload/upload?" + XingZhengURl.xzurl();
        Request.Builder requestBuilder = new Request.Builder().url(requestData).post(requestBody);
        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("aaa", "-------上传文件 onFailure----"+e.getMessage());
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String res = response.body().string();
                    JSONObject jsonObject=new JSONObject(res);
                    // On success, resultCode holds the image values that requestUpdata sends next.
                    // They replace identitybean on this worker thread before message 5 is posted,
                    // so the handler sees the new values.
                    if ("10000".equals(jsonObject.getString("code"))){
                       identitybean=JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"),Identitybean.class);
                        Message message1 = new Message();
                        message1.obj = jsonObject.getString("message");
                        message1.what = 5;
                        mHandler.sendMessage(message1);
                    }else{
                        Message message = new Message();
                        message .what = 4;
                        message.obj =jsonObject.getString("message");
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks code, message or resultCode, is
                    // reported like a network failure: code 1, which closes the dialog with a
                    // toast.
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }
        });
    }
}
