/*
 * Shows the list of red-packet campaigns on the OpenRedActivity screen. setData appends campaign
 * beans and clearr empties them, and onBindViewHolder turns each bean's first two coupons into a
 * best-coupon line and an ordinary-coupon line, shows the campaign period, and labels every row
 * from one shared status string. Each row's buttons start one of three flows: sending a WeChat
 * mini-program card, fetching a mini-program QR image that compoundImage pastes onto a background
 * poster for sharing or saving, or confirming a close request whose Handler removes the row and
 * asks the activity to reload. The flows share adapter fields rather than locals. A click must
 * create api before sendMiniApps or the share buttons use it, and each QR load overwrites the
 * poster held in bitmap, which the share and save buttons then read.
 */
package com.ralnodor.ypd.Adapter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralnodor.ypd.Activity.OpenRedActivity;
import com.ralnodor.ypd.Bean.OpenRedListBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.Util;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场开红包适配器
 */

public class OpenRedRecyclerAdapter extends RecyclerView.Adapter<OpenRedRecyclerAdapter.ViewHolder> {
    /**
     * Rows being shown. setData appends to this list, clearr empties it, and a successful close
     * removes one entry, so the adapter owns this list and never holds the caller's list.
     */
    List<OpenRedListBean> mlist;
    private String token;
    private Dialog mDialog;
    /**
     * One status code for the whole list, not for each row: every bound row gets the same label
     * and button visibility from it.
     */
    String staus;
    /**
     * Full close-request URL and the red_pack_id it carries, written by the most recent confirmed
     * close.
     */
    private String url;
    private String red_pack_id;
    /**
     * Address of the request that the QR button sends before it builds the QR image URL.
     */
    private String url1;
    /**
     * WeChat API handle, created anew by each share or QR click. sendMiniApps, the dialog share
     * buttons and initSend all read it, so one of those clicks has to run before any of them.
     */
    private IWXAPI api;
    /**
     * QR image URL. It is written on the OkHttp callback thread and then read by the UI-thread
     * runnable posted right after it.
     */
    private String erweimaUrl;
    private Dialog dia;
    /**
     * Composited poster from the last finished QR load. The share buttons recycle it after
     * sending, and their isRecycled check then makes any later share tap do nothing until a new
     * load replaces it.
     */
    private Bitmap bitmap;
    /**
     * Position of the row bound most recently; it is overwritten on every bind.
     */
    private int positionhanler;
   /**
    * Loading indicator, built once per adapter and reused by every QR request.
    */
   private AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Typed as the screen itself so that the close flow can call requestData and the network
     * callbacks can use runOnUiThread.
     */
    OpenRedActivity context;

    /**
     * The list starts empty and stays so until setData is called.
     */
    public OpenRedRecyclerAdapter(OpenRedActivity context) {
        this.context = context;
        mlist = new ArrayList<>();
        progressDrawableAlertDialog =new AnimDrawableAlertDialog(context);
    }

    /**
     * 参数1为源文件，参数2为保存路径，参数3为文件名
     */
    public static int saveToImgByBytes(File file, String filePath, String fileName) {
        // Stays 1 when the source file is empty: nothing is written and no output file is created.
        // It becomes 0 only when opening, reading or writing throws.
        int result = 1;
        if (file.length() > 0) {
            // Both streams are opened in try-with-resources, so they are closed even when the copy
            // throws halfway; a partly written target file is then left in place.
            try (FileOutputStream out = new FileOutputStream(new File(filePath, fileName));
                 FileInputStream in = new FileInputStream(file)) {
                byte[] temp = new byte[1024];
                int n = 0;
                // Copies in 1 KB chunks and writes only the n bytes read, so the last short chunk
                // adds no stale bytes. For example, a 2500-byte file takes reads of 1024, 1024 and
                // 452 bytes.
                while ((n = in.read(temp)) != -1) {
                    out.write(temp, 0, n);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
        }
        Log.e("aaa", "结果++++++++"+result);
        return result;
    }

    /**
     * Returns 1 for a null stream without touching the disk, 1 after a full copy, and 0 if
     * anything throws. The method reads the caller's stream but never closes it, so closing stays
     * with the caller.
     */
    public static int saveToImgByInputStream(InputStream in, String dirPath, String fileName) {
        if (in != null) {
            try {
                File file = new File(dirPath, fileName);
                File dir = new File(dirPath);
                // When a regular file already has the directory's name, this only logs it; the
                // FileOutputStream below then fails to open, and the catch returns 0.
                if (dir.exists()) {
                    if (dir.isDirectory()) {
                        System.out.println("dir exists");
                    } else {
                        System.out.println("the same name file exists, can not create dir");
                    }
                } else {
                    System.out.println("dir not exists, create it ...");
                    // mkdir creates only the last path level, so a missing parent makes the later
                    // open throw and the method return 0.
                    dir.mkdir();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    byte[] temp = new byte[1024];
                    int n = 0;
                    while ((n = in.read(temp)) != -1) {
                        out.write(temp, 0, n);
                    }
                    out.flush();
                    out.close();
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 1;
    }

    /**
     * Appends rather than replaces, so paging callers add pages and a full refresh must call
     * clearr first. The status passed here relabels every row, including rows added earlier.
     */
    public void setData(List<OpenRedListBean> list, String staus) {
        mlist.addAll(list);
        notifyDataSetChanged();
        this.staus = staus;
    }

    /**
     * Empties the list. The name stands as written.
     */
    public void clearr() {
        mlist.clear();
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated from open_red_recycler_item and wrapped in a ViewHolder that looks
        // up its views once.
        View view = View.inflate(context, R.layout.open_red_recycler_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The position parameter is final because the click listeners below capture it. They keep
        // the position as it was at bind time, not the row's later adapter position.
        positionhanler = position;

        // Only entries 0 and 1 of the coupon list are ever read; any further coupons are ignored.
        if (mlist.get(position).getHcCouponModels().size() > 0) {
            // A campaign with one coupon shows it as the best one and no ordinary one.
            int secondIndex = mlist.get(position).getHcCouponModels().size() > 1 ? 1 : 0;
            holder.putongred.setVisibility(secondIndex == 1 ? View.VISIBLE : View.GONE);


            // Each value is the spend threshold minus the discount, and the lower value is shown
            // as the best red packet. For example, 满100减20 gives 80 and 满50减5 gives 45, so entry 1
            // is shown as best.
            int i = mlist.get(position).getHcCouponModels().get(0).getConsumption() - mlist.get(position).getHcCouponModels().get(0).getMuchv();
            // With one coupon, secondIndex is 0, so i equals i1 and both coupons are the same
            // entry. The tie branches below then show entry 0 as best, and the ordinary line was
            // already hidden above.
            int i1 = mlist.get(position).getHcCouponModels().get(secondIndex).getConsumption() - mlist.get(position).getHcCouponModels().get(secondIndex).getMuchv();
            // Remaining stock is numb minus l_unmb. For example, a stock of 50 with l_unmb 12
            // shows 库存50,剩38.
            if (i > i1) {
                holder.zuijiared.setText("最佳红包:满" + mlist.get(position).getHcCouponModels().get(secondIndex).getConsumption() + "减" + mlist.get(position).getHcCouponModels().get(secondIndex).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(secondIndex).getNumb() + ",剩" + (mlist.get(position).getHcCouponModels().get(secondIndex).getNumb() - mlist.get(position).getHcCouponModels().get(secondIndex).getL_unmb()));
            } else if (i < i1) {
                holder.zuijiared.setText("最佳红包:满" + mlist.get(position).getHcCouponModels().get(0).getConsumption() + "减" + mlist.get(position).getHcCouponModels().get(0).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(0).getNumb() + ",剩" + (mlist.get(position).getHcCouponModels().get(0).getNumb() - mlist.get(position).getHcCouponModels().get(0).getL_unmb()));
            } else if (mlist.get(position).getHcCouponModels().get(0).getConsumption() > mlist.get(position).getHcCouponModels().get(secondIndex).getConsumption()) {
                holder.zuijiared.setText("最佳红包:满" + mlist.get(position).getHcCouponModels().get(0).getConsumption() + "减" + mlist.get(position).getHcCouponModels().get(0).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(0).getNumb() + ",剩" + (mlist.get(position).getHcCouponModels().get(0).getNumb() - mlist.get(position).getHcCouponModels().get(0).getL_unmb()));
            } else {
                holder.zuijiared.setText("最佳红包:满" + mlist.get(position).getHcCouponModels().get(secondIndex).getConsumption() + "减" + mlist.get(position).getHcCouponModels().get(secondIndex).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(secondIndex).getNumb() + ",剩" + (mlist.get(position).getHcCouponModels().get(secondIndex).getNumb() - mlist.get(position).getHcCouponModels().get(secondIndex).getL_unmb()));
            }

            // Picks the opposite entry to the best line. On a tie, the lower threshold goes here,
            // so in the 满100减20 / 满90减10 example entry 1 is the ordinary coupon. When the
            // thresholds are also equal, both lines show secondIndex.
            if (i < i1) {
                holder.putongred.setText("普通红包:满" + mlist.get(position).getHcCouponModels().get(secondIndex).getConsumption() + "减" + mlist.get(position).getHcCouponModels().get(secondIndex).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(secondIndex).getNumb() + ",剩" + (mlist.get(position).getHcCouponModels().get(secondIndex).getNumb() - mlist.get(position).getHcCouponModels().get(secondIndex).getL_unmb()));
            } else if (i > i1) {
                holder.putongred.setText("普通红包:满" + mlist.get(position).getHcCouponModels().get(0).getConsumption() + "减" + mlist.get(position).getHcCouponModels().get(0).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(0).getNumb() + ",剩" + (mlist.get(position).getHcCouponModels().get(0).getNumb() - mlist.get(position).getHcCouponModels().get(0).getL_unmb()));
            } else if (mlist.get(position).getHcCouponModels().get(0).getConsumption() < mlist.get(position).getHcCouponModels().get(secondIndex).getConsumption()) {
                holder.putongred.setText("普通红包:满" + mlist.get(position).getHcCouponModels().get(0).getConsumption() + "减" + mlist.get(position).getHcCouponModels().get(0).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(0).getNumb() + ",剩" + (mlist.get(position).getHcCouponModels().get(0).getNumb() - mlist.get(position).getHcCouponModels().get(0).getL_unmb()));
            } else {
                holder.putongred.setText("普通红包:满" + mlist.get(position).getHcCouponModels().get(secondIndex).getConsumption() + "减" + mlist.get(position).getHcCouponModels().get(secondIndex).getMuchv() + "|库存" + mlist.get(position).getHcCouponModels().get(secondIndex).getNumb() + ",剩" + (mlist.get(position).getHcCouponModels().get(secondIndex).getNumb() - mlist.get(position).getHcCouponModels().get(secondIndex).getL_unmb()));
            }
        } else {
            // A campaign with no coupons still shows its dates and status, but with an empty best
            // line and no ordinary line.
            holder.zuijiared.setText("");
            holder.putongred.setVisibility(View.GONE);
        }
            // Start and end times are shown exactly as the bean holds them, with no formatting.
            holder.huodongtime.setText("活动时间:" + mlist.get(position).getStart_time() + " 至 " + mlist.get(position).getEnd_time());

            // Status 1 means not started yet and status 2 means running; both keep the action
            // button group visible.
            if ("1".equals(staus) || "1" == staus) {
                holder.anniuzu.setVisibility(View.VISIBLE);

                holder.budanzhuangtai.setText("待开始");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#0093EA"));
            } else if ("2".equals(staus) || "2" == staus) {
                holder.anniuzu.setVisibility(View.VISIBLE);

                holder.budanzhuangtai.setText("进行中");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#4dc15d"));

            } else {
                // Any other value, including a null status before setData, counts as ended. Hiding
                // anniuzu removes the share, QR and end buttons for that row.
                holder.anniuzu.setVisibility(View.GONE);
                holder.budanzhuangtai.setText("已结束");
                holder.budanzhuangtai.setTextColor(Color.parseColor("#ff0204"));
            }
        // Sends a mini-program card for this row's campaign to a WeChat chat.
        holder.share.setOnClickListener(new View.OnClickListener() {
            /**
             * 实例化IWXAPI
             */
            @Override
            public void onClick(View v) {
                // api has to be assigned before sendMiniApps runs, because that method sends
                // through this field.
                api = WXAPIFactory.createWXAPI(context,
                        "YOUR_WECHAT_APP_ID"
                );
                // Market id and city come from the SpUtil preferences with an empty-string
                // default. If they were never stored, the card path carries empty marketId and
                // city values.
                String marketId = (String) SpUtil.get("market_id", "");
                sendMiniApps(marketId, mlist.get(position).getRed_pack_id(), (String) SpUtil.get("city", ""));
            }
        });
        // Builds a QR poster for this row's campaign and opens a dialog to share it to chat, share
        // it to Moments, or save it.
        holder.erweima.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The indicator is dismissed on the UI thread once a response arrives or the request fails.
                progressDrawableAlertDialog.show();
                progressDrawableAlertDialog.text("加载中...");
                api = WXAPIFactory.createWXAPI(context,
                        "YOUR_WECHAT_APP_ID"
                );
                // The body of this request is never parsed; only the fact that it completed moves
                // the flow on to the QR dialog.
                url1 = "https://stats.example/MiniProgram/home.php/GetToken/get_authorizer_info" +
                        "?appid=" +
                        "YOUR_MINI_PROGRAM_APP_ID";
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url1)
                        .build();
                Call call = client.newCall(request);
                // OkHttp runs both callbacks on a background thread, so every change to a dialog
                // or toast below is posted with runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDrawableAlertDialog.dismiss();
                                ToastUtil.showShort("网络连接失败!");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The response is closed unread, and any HTTP status, error codes
                        // included, goes on to build the QR URL.
                        response.close();
                        // The mini-program page path and its query string are URL-encoded as one
                        // value, so its inner ? and & travel as part of the path parameter instead
                        // of splitting the outer query.
                        erweimaUrl = "http://api.example/marketnormalbusiness/NormalBusiness/GetMiniappErCodeController/getErcode?" +
                                "&version=" +
                                (String) SpUtil.get("version", "") +
                                "&path=" +
                                URLEncoder.encode("pages/marketRedPack/index?marketId=" + (String) SpUtil.get("market_id", "") + "&redpackId=" + mlist.get(position).getRed_pack_id() + "&city=" + (String) SpUtil.get("city", ""), "utf-8");
                        Log.e("aaa", "二维码的url++++++" + erweimaUrl);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDrawableAlertDialog.dismiss();
                                // A new dialog is made on every QR click and kept in dia. The
                                // share buttons dismiss dia, so they act on the dialog opened most
                                // recently.
                                dia = new Dialog(context, R.style.edit_AlertDialog_style);
                                dia.setContentView(R.layout.dialog_start_dialog);
                                ImageView start_img = (ImageView) dia.findViewById(R.id.start_img);
                                RelativeLayout shareWXSceneTimelines = (RelativeLayout) dia.findViewById(R.id.shareWXSceneTimelinez);
                                RelativeLayout shareWXSceneSessions = (RelativeLayout) dia.findViewById(R.id.shareWXSceneSessionz);
                                RelativeLayout save = (RelativeLayout) dia.findViewById(R.id.save);
                                // The same URL is loaded twice: once here as a Bitmap to build the
                                // shareable poster, and once below straight into the preview
                                // ImageView. On failure only a toast is shown, and bitmap keeps
                                // whatever an earlier load left there.
                                Glide.with(context).load(erweimaUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        ToastUtil.showShort("失败!");
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        int bitmapWidth = resource.getWidth();
                                        int bitmapHeight = resource.getHeight();
                                        Matrix matrix = new Matrix();
                                        // The QR is scaled by 1.5 before compositing. For example,
                                        // a 300×300 QR becomes 450×450, with filtering on.
                                        matrix.setScale(1.5f, 1.5f);

                                        Bitmap bitmapq = Bitmap.createBitmap(resource, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

                                        // The poster is stored in the shared field and not passed
                                        // to the buttons, so a share tapped before this callback
                                        // runs finds bitmap null or recycled and returns.
                                        bitmap = compoundImage(v, bitmapq);
                                    }
                                });
                                RelativeLayout longsave = (RelativeLayout) dia.findViewById(R.id.longsave);
                                // The preview uses Glide's disk cache for all variants and falls
                                // back to the launcher icon when loading fails. It shows the bare
                                // QR, not the composited poster.
                                Glide.with(context).load(erweimaUrl).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(start_img);
                                dia.setCanceledOnTouchOutside(true);
                                dia.show();
                                // The dialog is shown first, and its window attributes are read
                                // only then, to move it 40 px vertically with no horizontal
                                // offset.
                                WindowManager.LayoutParams params = dia.getWindow().getAttributes();
                                params.x = 0;
                                params.y = 40;
                                dia.onWindowAttributesChanged(params);


                                // Shares the poster as an image to WeChat Moments. It differs from
                                // the chat button below only in scene and log text.
                                shareWXSceneTimelines.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Guards against a poster that is not loaded yet and
                                        // against a second tap after an earlier share has already
                                        // recycled it.
                                        if (bitmap == null || bitmap.isRecycled()) {
                                            return;
                                        }
                                        WXImageObject imgObj = new WXImageObject(bitmap);
                                        WXMediaMessage msg = new WXMediaMessage();
                                        msg.mediaObject = imgObj;
                                        // The 120×150 thumbnail is made before recycle, because
                                        // createScaledBitmap needs a source that is not recycled.
                                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                                        bitmap.recycle();
                                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        // The "img" prefix plus the current milliseconds gives
                                        // each request its own transaction id.
                                        req.transaction = buildTransaction("img");
                                        req.message = msg;
                                        dia.dismiss();
                                        Log.e("lk", "onClick: 点击了朋友圈");
                                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                        api.sendReq(req);
                                        dia.dismiss();
                                    }
                                });
                                shareWXSceneSessions.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (bitmap == null || bitmap.isRecycled()) {
                                            return;
                                        }
                                        WXImageObject imgObj = new WXImageObject(bitmap);
                                        WXMediaMessage msg = new WXMediaMessage();
                                        msg.mediaObject = imgObj;
                                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                                        bitmap.recycle();
                                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = buildTransaction("img");
                                        req.message = msg;
                                        dia.dismiss();
                                        Log.e("lk", "onClick: 点击了微信分享");
                                        req.scene = SendMessageToWX.Req.WXSceneSession;
                                        api.sendReq(req);
                                        dia.dismiss();
                                    }
                                });

                                // Saves the current poster as a JPEG under the app's external
                                // files directory, in HeyiImage/.
                                save.setOnClickListener(new View.OnClickListener() {
                                    private FileOutputStream out;


                                    @Override
                                    public void onClick(View v) {
                                        // getExternalFilesDir is private to the app, so writing
                                        // there needs no storage permission. mkdirs below creates
                                        // every missing level of the path.
                                        String path = context.getExternalFilesDir("") + "/HeyiImage/";


                                        File file = new File(path);
                                        if (!file.exists())
                                            file.mkdirs();
                                        // Each file is named after the current time in
                                        // milliseconds, for example <millis>.jpg, so repeated
                                        // saves do not overwrite each other.
                                        File desFile = new File(path, System.currentTimeMillis() + ".jpg");
                                        try {
                                            // Quality 90 of 100 is passed to compress. The stream
                                            // is kept in a field of the listener so the second try
                                            // block can flush and close it.
                                            out = new FileOutputStream(desFile);
                                            // 压缩为JPEG文件,输出流,清晰度
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                            System.out.println("_________保存到____sd______指定目录文件夹下____________________");
                                        } catch (FileNotFoundException e) {
                                            // An open failure shows the failure toast and returns
                                            // before the flush and close below, because out was
                                            // never assigned.
                                            e.printStackTrace();
                                            ToastUtil.showShort("保存失败!");
                                            return;
                                        }
                                        try {
                                            out.flush();
                                            out.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // The success toast follows every path that gets past the
                                        // open, even if close threw just above.
                                        ToastUtil.showShort("图片已经保存至" + context.getExternalFilesDir("") + "/HeyiImage/目录文件夹下");
                                    }
                                });
                            }

                        });


                    }
                });


            }
        });
        // Ends the campaign on the server after a confirmation dialog.
        holder.overtime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new AlertDialog(context).builder().setTitle("结束活动").setMsg("活动结束后不可开启，是否结束？").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing network is caught here, before any request, and only a toast
                        // is shown.
                        if (!CheckUtil.isNetworkConnected(context)) {//没有网络
                            ToastUtil.showShort("网络连接失败！");
                        } else {
                            // This Handler is created inside a click callback on the main thread,
                            // so it is bound to the main looper. The OkHttp callbacks, which run
                            // on a background thread, reach the UI only through it: what 0 means
                            // success and what 1 means any failure.
                            final Handler mhandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        // On success the row is dropped from the local list, and
                                        // requestData on the activity reloads the data from the
                                        // server. Any exception is swallowed so that a stale
                                        // position cannot crash the UI thread.
                                        case 0:
                                            try {
                                                mlist.remove(holder.getAdapterPosition() - 1);
                                                notifyItemRemoved(holder.getAdapterPosition());
                                                notifyDataSetChanged();
                                                context.requestData();
                                            } catch (Exception e) {
                                            }
                                            break;
                                        // Every failure kind leads here, whether a network error,
                                        // a non-10000 code, bad JSON or an exception thrown while
                                        // building the request, so all of them show the same
                                        // network toast.
                                        case 1:
                                            try {
                                                ToastUtil.showShort("网络连接失败！");
                                            } catch (Exception e) {
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            try {
                                // The id comes from the position captured at bind time and is kept
                                // in a field together with the full URL.
                                red_pack_id = mlist.get(position).getRed_pack_id();
                                url = MyUrlUtils.getFullURL("http://api.example/marketimportantbusiness/Important/HcMarketRedPackController/closeActive?") + "&red_pack_id=" + red_pack_id + XingZhengURl.xzurl();
                                OkHttpClient client = new OkHttpClient();
                                Request request = new Request.Builder()
                                        .url(url)
                                        .build();
                                Call call = client.newCall(request);
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        mhandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            // Only a JSONException is caught here. An IOException
                                            // from reading the body leaves the callback without
                                            // sending any message, so no toast appears.
                                            String string = response.body().string();
                                            JSONObject jsonObject = new JSONObject(string);
                                            String ic = jsonObject.getString("code");
                                            // The server reports success with code 10000. Any
                                            // other code, or a code field that is not a string,
                                            // counts as failure.
                                            if ("10000".equals(ic)) {
                                                Message msg = new Message();
                                                msg.what = 0;
                                                msg.obj = jsonObject.getString("message");
                                                mhandler.sendMessage(msg);
                                            } else {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                mhandler.sendMessage(msg);
                                            }
                                        } catch (JSONException e) {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            mhandler.sendMessage(msg);
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                Message msg = new Message();
                                msg.what = 1;
                                mhandler.sendMessage(msg);
                            }
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }

    /**
     * The row count is the size of the internal list, so it follows setData, clearr and removals
     * at once.
     */
    @Override
    public int getItemCount() {
        return mlist.size();
    }


    /**
     * Builds a WeChat mini-program card that opens the red-packet page for the given market,
     * packet and city, and sends it to a chat. The api field must already be set by the caller's
     * click.
     */
    private void sendMiniApps(String market_id, String redPack_id, String city) {
        String webPageURL = "www.baidu.com";
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // webpageUrl is the fallback page for WeChat clients that cannot open mini-programs;
        // userName names the target mini-program.
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.webpageUrl = webPageURL;// 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";// 小程序原始id
        // These values are joined raw without encoding, unlike the QR path, so they appear in the
        // mini-program path exactly as passed.
        miniProgramObj.path = "pages/marketRedPack/index?marketId=" + market_id + "&redpackId=" + redPack_id + "&city=" + city;// 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        String title = "【有人@你】就差你啦,快帮我点一下,一起拆红包";
        // The title is a non-empty literal, so this check always passes and the title is always
        // set.
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }
        msg.description = "【有人@你】就差你啦,快帮我点一下,一起拆红包";
        // The thumbnail is decoded from drawable f each time a card is sent.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.f);
        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // The scene is fixed to a chat session; this card is never sent to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }

    /**
     * Adds the current time in milliseconds to the type, for example "miniProgram" + 1234 gives
     * "miniProgram1234"; a null type yields the digits alone.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Holds the views of one row, looked up once when the row is inflated so that each bind reuses
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mzname;
        public RelativeLayout anniuzu;
        public TextView budanzhuangtai;
        public TextView zuijiared;
        public TextView putongred;
        public TextView huodongtime;
        public ImageView overtime;
        public ImageView erweima ;
        public ImageView share;

        public ViewHolder(View itemView) {
            super(itemView);
            mzname = itemView.findViewById(R.id.mzname);
            anniuzu = itemView.findViewById(R.id.anniuzu);
            budanzhuangtai = itemView.findViewById(R.id.budanzhuangtai);
            zuijiared = itemView.findViewById(R.id.zuijiared);
            putongred = itemView.findViewById(R.id.putongred);
            huodongtime = itemView.findViewById(R.id.huodongtime);
            overtime = itemView.findViewById(R.id.overtime);
            erweima = itemView.findViewById(R.id.erweima);
            share = itemView.findViewById(R.id.share);


        }
    }

    /**
     * Wires the chat, Moments and cancel controls in the given view to send one prepared request
     * to the chosen scene and then close mDialog. mDialog and api must both be non-null before any
     * of these controls is tapped.
     */
    private void initSend(final SendMessageToWX.Req req, View view) {
        RelativeLayout shareWXSceneSession = (RelativeLayout) view.findViewById(R.id.shareWXSceneSessionz);
        RelativeLayout shareWXSceneTimeline = (RelativeLayout) view.findViewById(R.id.shareWXSceneTimelinez);
        TextView cancel = (TextView) view.findViewById(R.id.cancelbbb);
        shareWXSceneSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("lk", "onClick: 点击了微信分享");
                // The same request object is reused, so the scene set by the tap decides where it
                // goes.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                mDialog.dismiss();
            }
        });
        shareWXSceneTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("lk", "onClick: 点击了朋友圈");
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
                mDialog.dismiss();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("lk", "onClick: 点击了关闭了");
                mDialog.dismiss();


            }
        });
    }

    /**
     * Draws the QR onto a copy of the cai drawable and returns the result. Only the drawable sets
     * the output size, and any part of the QR that falls outside it is clipped.
     */
    public Bitmap compoundImage(View layout, Bitmap qrbitmap) {
        // decodeResource gives an immutable bitmap, so it is copied as mutable ARGB_8888.
        // createBitmap then makes the bitmap the Canvas draws into.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cai).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap bitmapQr = Bitmap.createBitmap(bitmap);
        Canvas canvas = new Canvas(bitmapQr);
        Paint paint = new Paint();
        int layoutWidth = bitmap.getWidth();
        int layoutHeigh = bitmap.getHeight();
        int qrbitmapWidth = qrbitmap.getWidth();
        int qrbitmapHeight = qrbitmap.getHeight();
        paint = new Paint();
        // The QR's top edge sits at 65% of the background height. For example, a 1334-px-tall
        // background gives a top of 867.1.
        float top = (float) (layoutHeigh * 0.65);
        Log.e("aaa", "--------top --------:" + top);
        // Centers the QR across the background width using integer division. For example, a 750-px
        // background and a 450-px QR give a left edge of 150; the absolute value keeps the edge
        // non-negative when the QR is wider than the background.
        canvas.drawBitmap(qrbitmap, Math.abs(layoutWidth - qrbitmapWidth) / 2, top, paint);//绘制合成图
        canvas.save();
        canvas.restore();
        return bitmapQr;//返回合成后的Bitmap
    }
}
