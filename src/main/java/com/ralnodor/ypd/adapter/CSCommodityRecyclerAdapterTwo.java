/*
 * Binds a list of product records into rows that show the picture, title, price, sales and stock,
 * and uses the record's string flags to switch badges and action buttons on or off. Each holder
 * owns one click listener. Every bind gives that listener the row's position. On a click it
 * records the position in currentClickedButtonPosition and then acts on the clicked view's id: it
 * opens the detail, edit, commission or activity screen, runs the update callback, or asks for
 * confirmation and then runs the delete callback and drops the row. Screens started for a result
 * use request code 20000. The host can read currentClickedButtonPosition to learn which row the
 * callbacks refer to. The row root view also forwards clicks to an optional
 * OnRecyclerViewItemClickListener.
 */
package com.ralnodor.ypd.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Activity.CSAddCommodityActivity;
import com.ralnodor.ypd.Activity.HouDongLiexingActivity;
import com.ralnodor.ypd.Activity.MiaoShaHuodongActivity;
import com.ralnodor.ypd.Activity.SupermarketDP;
import com.ralnodor.ypd.Activity.YouJinActivity;
import com.ralnodor.ypd.Bean.ProductListBeanone;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;

import java.util.ArrayList;
import java.util.List;

public class CSCommodityRecyclerAdapterTwo extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**存储CheckBox选中状态 创建一个SparseBooleanArray对象*/
    private final SparseBooleanArray checkedFlag = new SparseBooleanArray();
    public SparseBooleanArray getCheckedFlag() {
        return checkedFlag;
    }

    private final Activity mActivity;
    private List<ProductListBeanone.Xiajia> list;
    private final Runnable delRunnable;
    private final Runnable updateRunnable;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * The list field ends up holding the caller's dataList reference, because the new ArrayList is
     * replaced straight away, so removals made by the delete path also change the caller's list.
     */
    public CSCommodityRecyclerAdapterTwo(Activity activity, List<ProductListBeanone.Xiajia> dataList, Runnable delRunnable, Runnable updateRunnable) {
        list = new ArrayList<>();
        mActivity = activity;
        list = dataList;
        this.delRunnable = delRunnable;
        this.updateRunnable = updateRunnable;
    }

    /**
     * 更新待售list并清空选中状态
     */
    public void updateData(List<ProductListBeanone.Xiajia> dataList) {
        // Replaces the list reference and forces a full rebind. Rebinding gives every holder its
        // new position.
        list = dataList;
        //清空选中状态
        checkedFlag.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commodity_list_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        // A click on the row root is sent to this adapter's onClick, which only passes the View on
        // to the listener.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder mHolder = (ItemHolder) holder;
        // Holders are recycled, so the position must be pushed into the holder's listener on every
        // bind, or clicks would act on a stale row.
        mHolder.setPosition(position);

        Glide.with(mActivity)
                .load(MyUrlUtilsImage.getFullURL(list.get(position).lbpic))
                .placeholder(R.mipmap.ic_launcher) //在加载前显示的
                .into(mHolder.commodity_pic);
        mHolder.commodity_name.setText(list.get(position).title);
        mHolder.commodity_price.setText("￥" + list.get(position).price);
        mHolder.tv_selledNum.setText("售出" + list.get(position).sales_number);
        mHolder.tv_warehouseNum.setText("库存" + list.get(position).repertory);
        // Uses equals on the literal, so a null is_putaway matches neither case and the label
        // keeps its previous text.
        if ("0".equals(list.get(position).is_putaway)) {
            mHolder.tv_offShelf.setText("下架");
        } else if ("1".equals(list.get(position).is_putaway)) {
            mHolder.tv_offShelf.setText("上架");
        }
        // Unlike the checks around it, this calls equals on the field itself, so accumulate_shop,
        // and distribution below, must be non-null.
        if (list.get(position).accumulate_shop.equals("1")) {
            mHolder.commodity_jizan.setVisibility(View.VISIBLE);
        } else {
            mHolder.commodity_jizan.setVisibility(View.GONE);
        }
        if (list.get(position).distribution.equals("1")) {
            mHolder.tv_yongjin.setTextColor(mActivity.getResources().getColor(R.color.actionsheet_blue));

        } else {
            mHolder.tv_yongjin.setTextColor(mActivity.getResources().getColor(R.color.color_ziti));
        }
        // For group_meals "0", or any unlisted value, the row has no badge and all three buttons
        // show. For "1" and "2", a badge shows and off-shelf, delete and activity are hidden. For
        // "3", a badge shows and only the activity button is hidden.
        if ("0".equals(list.get(position).group_meals)) {
            mHolder.biaoshifu.setVisibility(View.GONE);
            mHolder.tv_offShelf.setVisibility(View.VISIBLE);
            mHolder.tv_delete.setVisibility(View.VISIBLE);
            mHolder.tvhuodong.setVisibility(View.VISIBLE);

        } else if ("1".equals(list.get(position).group_meals)) {
            mHolder.biaoshifu.setVisibility(View.VISIBLE);
            mHolder.biaoshifu.setImageResource(R.mipmap.depot_zengping_icon);
            mHolder.tv_offShelf.setVisibility(View.GONE);
            mHolder.tv_delete.setVisibility(View.GONE);
            mHolder.tvhuodong.setVisibility(View.GONE);

        } else if ("2".equals(list.get(position).group_meals)) {
            mHolder.biaoshifu.setVisibility(View.VISIBLE);
            mHolder.biaoshifu.setImageResource(R.mipmap.depot_tuancan_icon);
            mHolder.tv_offShelf.setVisibility(View.GONE);
            mHolder.tv_delete.setVisibility(View.GONE);
            mHolder.tvhuodong.setVisibility(View.GONE);

        } else if ("3".equals(list.get(position).group_meals)) {
            mHolder.biaoshifu.setVisibility(View.VISIBLE);
            mHolder.biaoshifu.setImageResource(R.mipmap.depot_kanjia_icon);
            mHolder.tv_offShelf.setVisibility(View.VISIBLE);
            mHolder.tv_delete.setVisibility(View.VISIBLE);
            mHolder.tvhuodong.setVisibility(View.GONE);
        } else {
            mHolder.biaoshifu.setVisibility(View.GONE);
            mHolder.tv_offShelf.setVisibility(View.VISIBLE);
            mHolder.tv_delete.setVisibility(View.VISIBLE);
            mHolder.tvhuodong.setVisibility(View.VISIBLE);
        }
        // Runs after the group_meals block and changes only the activity button's text, not
        // whether it is visible. MyOnclickListener uses the same "1"/"2" test to pick its screen.
        if ("1".equals(list.get(position).is_active) || "2".equals(list.get(position).is_active)) {
            mHolder.msbiao.setVisibility(View.VISIBLE);
            mHolder.tvhuodong.setText("管理活动");
        } else {
            mHolder.msbiao.setVisibility(View.GONE);
            mHolder.tvhuodong.setText("参加活动");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {

        // No position is passed on, so a listener that needs the row must find it from the view.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    //define interface
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Stays -1 until a button in any row is clicked. It is written before that click is
     * dispatched, so the callbacks can read the position through getCurrentClickedButtonPosition.
     */
    private int currentClickedButtonPosition = -1;
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public int getCurrentClickedButtonPosition() {
        return currentClickedButtonPosition;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public final ImageView commodity_pic;
        public final ImageView commodity_jizan;
        public final ImageView msbiao;
        public final ImageView biaoshifu;
        public final TextView tvhuodong;
        public final TextView commodity_name;
        public final TextView commodity_price;
        public final TextView tv_selledNum;
        public final TextView tv_warehouseNum;
        public final TextView tv_edit;
        public final TextView tv_offShelf;
        public final TextView tv_delete;
        public final TextView tv_yongjin;
        public final RelativeLayout relativeitme;
        /**
         * One listener per holder, shared by all six clickable views. It tells them apart by view
         * id.
         */
        public final MyOnclickListener myOnclickListener;

        private class MyOnclickListener implements View.OnClickListener {
            private int mPosition;

            public void setPosition(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View view) {
                // Set before the switch so that updateRunnable and delRunnable already see this
                // row's position when they run.
                currentClickedButtonPosition = mPosition;
                switch (view.getId()) {
                    case R.id.relativeitme:

                        Intent intent = new Intent();
                        intent.setClass(mActivity, SupermarketDP.class);
                        // Opens SupermarketDP with the record id as product_id and its sales count
                        // as shouchu.
                        intent.putExtra("product_id", list.get(mPosition).id);
                        intent.putExtra("shouchu", list.get(mPosition).sales_number);
                        mActivity.startActivity(intent);
                        break;
                    case R.id.tv_edit:
                        Intent intent1 = new Intent();
                        intent1.setClass(mActivity, CSAddCommodityActivity.class);
                        intent1.putExtra("id", list.get(mPosition).id);
                        Log.e("aaa", "----requestID adapter---" + list.get(mPosition).id);
                        // Passes the record id, czcll as the string "0" and the row position as
                        // djxbposn. The request code 20000 lets the host's onActivityResult handle
                        // the return.
                        intent1.putExtra("czcll", String.valueOf(0));
                        intent1.putExtra("djxbposn", mPosition);
                        mActivity.startActivityForResult(intent1, 20000);

                        break;
                    case R.id.tv_offShelf:
                        // The adapter does not change the list itself here. Any refresh is up to
                        // updateRunnable.
                        if (updateRunnable != null) {
                            updateRunnable.run();
                        }
                        break;
                    case R.id.tv_delete:

                        // Only when the user confirms and delRunnable is set does the row get
                        // deleted. The callback runs first, and then the row is removed from the
                        // list, the same list the caller passed in.
                        new AlertDialog(mActivity).builder().setTitle("删除商品").setMsg("是否删除？").setPositiveButton("确认", view1 -> {
                            if (delRunnable != null) {
                                delRunnable.run();
                                list.remove(mPosition);
                                notifyItemRemoved(mPosition);
                                // With 5 rows, removing position 4 leaves size 4, equal to
                                // mPosition, so nothing below needs rebinding. Removing position 1
                                // leaves size 4, so notifyItemRangeChanged(1, 3) rebinds rows 1 to
                                // 3 and their listeners get their shifted positions.
                                if (mPosition != list.size()) { // 如果移除的是最后一个，忽略
                                    notifyItemRangeChanged(mPosition, list.size() - mPosition);
                                }
                            }
                        }).setNegativeButton("取消", view112 -> {
                        }).show();
                        break;
                    case R.id.tv_yongjin:
                        // Opens YouJinActivity with the record's id and price.
                        Intent intent3 = new Intent(mActivity, YouJinActivity.class);
                        intent3.putExtra("id", list.get(mPosition).id);
                        intent3.putExtra("price", list.get(mPosition).price);
                        mActivity.startActivity(intent3);
                        break;
                    case R.id.tvhuodong:
                        // Same rule as the bind step: an is_active of "1" or "2" opens
                        // MiaoShaHuodongActivity and passes that value on. Any other value opens
                        // HouDongLiexingActivity with only the id. Both use request code 20000.
                        if ("1".equals(list.get(mPosition).is_active) || "2".equals(list.get(mPosition).is_active)) {

                            Intent intent2 = new Intent();
                            intent2.setClass(mActivity, MiaoShaHuodongActivity.class);
                            intent2.putExtra("id", list.get(mPosition).id);
                            intent2.putExtra("is_active", list.get(mPosition).is_active);
                            mActivity.startActivityForResult(intent2, 20000);

                        } else {
                            Intent intent2 = new Intent();
                            intent2.setClass(mActivity, HouDongLiexingActivity.class);
                            intent2.putExtra("id", list.get(mPosition).id);

                            mActivity.startActivityForResult(intent2, 20000);
                        }

                        break;
                    default:
                        break;
                }
            }
        }

        public ItemHolder(View itemView) {
            super(itemView);
            commodity_pic = (ImageView) itemView.findViewById(R.id.commodity_pic);
            commodity_jizan = itemView.findViewById(R.id.commodity_jizan);
            msbiao = itemView.findViewById(R.id.msbiao);
            biaoshifu = itemView.findViewById(R.id.biaoshifu);
            tvhuodong = itemView.findViewById(R.id.tvhuodong);
            commodity_name = (TextView) itemView.findViewById(R.id.commodity_name);
            commodity_price = (TextView) itemView.findViewById(R.id.commodity_price);
            tv_selledNum = (TextView) itemView.findViewById(R.id.tv_selledNum);
            tv_warehouseNum = (TextView) itemView.findViewById(R.id.tv_warehouseNum);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            tv_offShelf = (TextView) itemView.findViewById(R.id.tv_offShelf);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_yongjin = (TextView) itemView.findViewById(R.id.tv_yongjin);
            relativeitme = (RelativeLayout) itemView.findViewById(R.id.relativeitme);
            myOnclickListener = new MyOnclickListener();
            // Every clickable view shares the same listener, so adding a new button means
            // registering it here and adding a case for its id in the switch.
            tv_edit.setOnClickListener(myOnclickListener);
            tv_offShelf.setOnClickListener(myOnclickListener);
            relativeitme.setOnClickListener(myOnclickListener);
            tv_delete.setOnClickListener(myOnclickListener);
            tvhuodong.setOnClickListener(myOnclickListener);
            tv_yongjin.setOnClickListener(myOnclickListener);
        }

        /**
         * Called from onBindViewHolder on every bind.
         */
        public void setPosition(int p) {
            myOnclickListener.setPosition(p);
        }
    }

}
