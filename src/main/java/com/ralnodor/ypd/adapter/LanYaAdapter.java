/*
 * Shows a list of Bluetooth devices by name in a RecyclerView, with one item_lanya row for each
 * entry of the list passed to the constructor. A tap on a row's ll_lanya_list layout is passed on,
 * with the row's position, to the listener set through setOnItemClickListener. The caller uses
 * that position to look up the device itself.
 */
package com.ralnodor.ypd.Adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.ypd.R;

import java.util.List;

public class LanYaAdapter extends RecyclerView.Adapter<LanYaAdapter.LanYaViewHolder> {

    private Context mContext;
    /**
     * This field holds the caller's list by reference, so the caller's later changes appear once
     * it notifies the adapter. A null list is allowed and gives zero rows.
     */
    private List<BluetoothDevice> devices;

    public LanYaAdapter(Context mContext, List<BluetoothDevice> devices) {
        this.mContext = mContext;
        this.devices = devices;
    }

    public OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LanYaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LanYaViewHolder holder = new LanYaViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lanya,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(LanYaViewHolder holder, final int position) {
        BluetoothDevice bluetoothDevice = devices.get(position);
        holder.tv_lanya_name.setText(bluetoothDevice.getName());
        // The click handler keeps the position from this bind. If mOnItemClickListener is still
        // null when the row is tapped, the tap is ignored.
        holder.ll_lanya_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(devices != null){
            return devices.size();
        }
        return 0;
    }

    public class LanYaViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_lanya_name,tv_lanya_state;
        private LinearLayout ll_lanya_list;

        public LanYaViewHolder(View itemView) {
            super(itemView);
            tv_lanya_name = (TextView) itemView.findViewById(R.id.tv_lanya_name);
            tv_lanya_state = (TextView) itemView.findViewById(R.id.tv_lanya_state);
            ll_lanya_list = (LinearLayout) itemView.findViewById(R.id.ll_lanya_list);
        }
    }
    /**
     * Callback for row taps. It receives the tapped view and the bound position, which indexes the
     * same devices list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
