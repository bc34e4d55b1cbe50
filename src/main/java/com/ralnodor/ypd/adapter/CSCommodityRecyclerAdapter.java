/*
 * Binds a list of ProductListBeanone.Shangjia records to merchant product rows in a RecyclerView,
 * showing the image, name, price, sold and stock counts, along with shelf, bonus, commission and
 * activity markers chosen from string flags on each record. Each row holder owns one click
 * listener that carries the row's position, refreshed on every bind, and sends taps on the row's
 * buttons either to other activities or to the two Runnables passed in by the caller. Before any
 * button action, the tapped position is stored in currentClickedButtonPosition, so the caller's
 * Runnables can read it through getCurrentClickedButtonPosition. Taps on the whole item view go to
 * an optional OnRecyclerViewItemClickListener instead.
 */
package com.ralnodor.ypd.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.Activity.CSAddCommodityActivity;
import com.ralnodor.ypd.Activity.HouDongLiexingActivity;
import com.ralnodor.ypd.Activity.MiaoShaHuodongActivity;
import com.ralnodor.ypd.Activity.SupermarketDP;
import com.ralnodor.ypd.Activity.YouJinActivity;
import com.ralnodor.ypd.Bean.ProductListBeanone;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表数据
 */
public class CSCommodityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * The List object passed in is kept by reference, so the removal done when a delete is
     * confirmed also changes the caller's list.
     */
    private List<ProductListBeanone.Shangjia> list = new ArrayList<>();
    private Activity mActivity;
    /**
     * No code here writes entries; it is only cleared in updateData and handed out by
     * getCheckedFlag.
     */
    private SparseBooleanArray checkedFlag = new SparseBooleanArray();
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Stays -1 until a button in some row is tapped, then holds that row's position; it is not
     * reset after the action finishes.
     */
    private int currentClickedButtonPosition = -1;
    /**
     * delRunnable runs when a delete is confirmed and updateRunnable when the shelf label is
     * tapped; either may be null, in which case that action does nothing, and for delete the row
     * is then not removed either.
     */
    private Runnable delRunnable, updateRunnable;

    public CSCommodityRecyclerAdapter(Activity mActivity, List<ProductListBeanone.Shangjia> list, Runnable delRunnable, Runnable updateRunnable) {
        this.mActivity = mActivity;
        this.list = list;
        this.delRunnable = delRunnable;
        this.updateRunnable = updateRunnable;
    }

    public SparseBooleanArray getCheckedFlag() {
        return checkedFlag;
    }

    /**
     * Flags are cleared along with the swap because their positions would point at other items in
     * the new list, and the full notify rebinds every row.
     */
    public void updateData(List<ProductListBeanone.Shangjia> list) {
        this.list = list;
        checkedFlag.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commodity_list_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        // A tap on the item view as a whole goes to this adapter's onClick, which forwards it to
        // mOnItemClickListener.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // Recycled holders keep their listener, so the position must be refreshed on each bind or
        // button taps would act on the row previously shown in that holder.
        itemHolder.setPosition(position);
        System.out.println("=img==>>" + MyUrlUtilsImage.getFullURL(list.get(position).lbpic));
        // The URL is built from lbpic; ic_launcher is shown while loading and also if the load
        // fails.
        Glide.with(mActivity).load(MyUrlUtilsImage.getFullURL(list.get(position).lbpic)).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(itemHolder.commodity_pic);
        itemHolder.commodity_name.setText(list.get(position).title);
        itemHolder.commodity_price.setText("￥" + list.get(position).price);
        itemHolder.tv_selledNum.setText("售出" + list.get(position).sales_number);
        itemHolder.tv_warehouseNum.setText("库存" + list.get(position).repertory);
        // Only the exact string "0" gives the 下架 label; any other value, null included, gives 上架.
        if ("0".equals(list.get(position).is_putaway)) {
            itemHolder.tv_offShelf.setText("下架");
        } else {
            itemHolder.tv_offShelf.setText("上架");
        }
        // accumulate_shop equal to "1" shows the bonus icon; anything else hides it with GONE so
        // it takes no space.
        if (list.get(position).accumulate_shop.equals("1")) {//积赞
            itemHolder.commodity_jizan.setVisibility(View.VISIBLE);
        } else {
            itemHolder.commodity_jizan.setVisibility(View.GONE);
        }

        // distribution equal to "1" turns the commission text blue; any other value uses the
        // normal text color.
        if (list.get(position).distribution.equals("1")) {
            itemHolder.tv_yongjin.setTextColor(mActivity.getResources().getColor(R.color.actionsheet_blue));
        } else {
            itemHolder.tv_yongjin.setTextColor(mActivity.getResources().getColor(R.color.color_ziti));
        }
        // When group_meals is "3", the kanjia icon is shown and the activity button is hidden;
        // otherwise the icon is hidden and the button shown. Both branches set every view's
        // visibility so a recycled row never keeps the state of a previous item.
        if ("3".equals(list.get(position).group_meals) || "3" == list.get(position).group_meals) {
            itemHolder.biaoshifu.setVisibility(View.VISIBLE);
            itemHolder.biaoshifu.setImageResource(R.mipmap.depot_kanjia_icon);
            itemHolder.tv_offShelf.setVisibility(View.VISIBLE);
            itemHolder.tv_delete.setVisibility(View.VISIBLE);
            itemHolder.tvhuodong.setVisibility(View.GONE);
        } else {
            itemHolder.biaoshifu.setVisibility(View.GONE);
            itemHolder.tv_offShelf.setVisibility(View.VISIBLE);
            itemHolder.tv_delete.setVisibility(View.VISIBLE);
            itemHolder.tvhuodong.setVisibility(View.VISIBLE);
        }


        // is_active "1" or "2" shows the flash-sale marker and labels the button 管理活动, while other
        // values give 参加活动; the click handler uses the same test so the label matches where the
        // tap leads.
        if ("1".equals(list.get(position).is_active) || "2".equals(list.get(position).is_active)) {
            itemHolder.msbiao.setVisibility(View.VISIBLE);
            itemHolder.tvhuodong.setText("管理活动");
        } else {
            itemHolder.msbiao.setVisibility(View.GONE);
            itemHolder.tvhuodong.setText("参加活动");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView commodity_name;//商品名称
        public TextView commodity_price;//价格
        public TextView tv_selledNum;//售出数量
        public TextView tv_warehouseNum;//库存数量

        public TextView tv_edit;//编辑
        public TextView tv_offShelf;//上架/下架
        public TextView tv_delete;//删除
        public TextView tvhuodong;//活动
        public TextView tv_yongjin;//佣金
        /**
         * One listener per holder serves all six clickable views and tells them apart by view id
         * in its switch.
         */
        public MyOnclickListener myOnclickListener;
        public ImageView commodity_jizan;//积赞
        public ImageView commodity_pic;//商品图片
        public ImageView msbiao; // 秒杀
        public RelativeLayout relativeitme;

        public ImageView biaoshifu;


        public ItemHolder(View itemView) {
            super(itemView);

            msbiao = (ImageView) itemView.findViewById(R.id.msbiao);
            biaoshifu = (ImageView) itemView.findViewById(R.id.biaoshifu);
            commodity_jizan = (ImageView) itemView.findViewById(R.id.commodity_jizan);
            commodity_pic = (ImageView) itemView.findViewById(R.id.commodity_pic);
            commodity_name = (TextView) itemView.findViewById(R.id.commodity_name);
            commodity_price = (TextView) itemView.findViewById(R.id.commodity_price);
            tv_selledNum = (TextView) itemView.findViewById(R.id.tv_selledNum);
            tv_warehouseNum = (TextView) itemView.findViewById(R.id.tv_warehouseNum);
            relativeitme = (RelativeLayout) itemView.findViewById(R.id.relativeitme);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            tv_offShelf = (TextView) itemView.findViewById(R.id.tv_offShelf);

            tvhuodong = (TextView) itemView.findViewById(R.id.tvhuodong);

            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_yongjin = (TextView) itemView.findViewById(R.id.tv_yongjin);

            myOnclickListener = new MyOnclickListener();
            tv_edit.setOnClickListener(myOnclickListener);
            relativeitme.setOnClickListener(myOnclickListener);
            tv_offShelf.setOnClickListener(myOnclickListener);
            tvhuodong.setOnClickListener(myOnclickListener);
            tv_delete.setOnClickListener(myOnclickListener);
            tv_yongjin.setOnClickListener(myOnclickListener);
        }

        public void setPosition(int position) {
            myOnclickListener.setPosition(position);
        }

        private class MyOnclickListener implements View.OnClickListener {
            /**
             * Set through ItemHolder.setPosition on each bind; it is the adapter position the
             * button actions use to index list.
             */
            private int mPosition;

            public void setPosition(int position) {
                mPosition = position;
            }


            @Override
            public void onClick(View v) {
                // Recorded before the switch so it is already set when updateRunnable or
                // delRunnable runs.
                currentClickedButtonPosition = mPosition;
                switch (v.getId()) {
                    case R.id.tv_edit://编辑
                        // Opens the edit screen for a result with request code 20000, passing the
                        // product id, "czcll" as the string "0" and the row position under
                        // djxbposn.
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CSAddCommodityActivity.class);
                        intent.putExtra("id", list.get(mPosition).id);
                        intent.putExtra("czcll", String.valueOf(0));
                        intent.putExtra("djxbposn", mPosition);
                        mActivity.startActivityForResult(intent, 20000);
                        break;
                    // The row body opens product details with the id and sold count, using plain
                    // startActivity, so no result comes back.
                    case R.id.relativeitme://商品详情
                        Intent intent1 = new Intent();
                        intent1.setClass(mActivity, SupermarketDP.class);
                        intent1.putExtra("product_id", list.get(mPosition).id);
                        intent1.putExtra("shouchu", list.get(mPosition).sales_number);
                        mActivity.startActivity(intent1);
                        break;
                    case R.id.tv_offShelf://上架/下架

                        // Nothing in the list changes here; any shelf-state change and refresh are
                        // left to the Runnable.
                        if (updateRunnable != null) {
                            updateRunnable.run();
                        }

                        break;

                    case R.id.tv_delete://删除
                        // The negative button's handler is empty, so cancelling only closes the
                        // dialog.
                        new AlertDialog(mActivity).builder().setTitle("删除商品").setMsg("是否删除？").setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (delRunnable != null) {
                                    delRunnable.run();

                                    // The row is removed only after the caller's Runnable has run,
                                    // and only when that Runnable exists.
                                    list.remove(mPosition);

                                    notifyItemRemoved(mPosition);

                                    // After a removal, rows below shift up, but their holders
                                    // still hold their old positions; rebinding from mPosition to
                                    // the end refreshes them. Example: with 5 items and position 1
                                    // deleted, size becomes 4 and positions 1 to 3 (count 3) are
                                    // rebound. If the last item was removed, mPosition equals the
                                    // new size and the count would be 0, so the call is skipped.
                                    if (mPosition != list.size()) // 如果移除的是最后一个，忽略
                                    {
                                        notifyItemRangeChanged(mPosition, list.size() - mPosition);
                                    }

                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                    case R.id.tv_yongjin://佣金
                        // Commission settings get the product id and its price string.
                        Intent intent2 = new Intent(mActivity, YouJinActivity.class);
                        intent2.putExtra("id", list.get(mPosition).id);
                        intent2.putExtra("price", list.get(mPosition).price);
                        mActivity.startActivity(intent2);
                        break;
                    case R.id.tvhuodong://活动

                        // Rows already in an activity (is_active "1" or "2") open activity
                        // management with the current is_active value; the others open activity
                        // type selection. Both use request code 20000, the same as edit.
                        if ("1".equals(list.get(mPosition).is_active) || "2".equals(list.get(mPosition).is_active)) {
                            Intent intent3 = new Intent();
                            intent3.setClass(mActivity, MiaoShaHuodongActivity.class);
                            intent3.putExtra("id", list.get(mPosition).id);
                            intent3.putExtra("is_active", list.get(mPosition).is_active);
                            mActivity.startActivityForResult(intent3, 20000);
                        } else {
                            Intent intent4 = new Intent();
                            intent4.setClass(mActivity, HouDongLiexingActivity.class);
                            intent4.putExtra("id", list.get(mPosition).id);
                            mActivity.startActivityForResult(intent4, 20000);
                        }


                        break;
                }

            }
        }
    }

    /**
     * This handles only taps on the whole item view and does nothing when no listener has been
     * set.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The result is -1 if no row button has been tapped yet.
     */
    public int getCurrentClickedButtonPosition() {
        return currentClickedButtonPosition;
    }

    /**
     * 条目点击回调接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);
    }

}
