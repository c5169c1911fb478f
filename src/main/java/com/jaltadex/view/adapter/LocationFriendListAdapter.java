/*
 * Shows a horizontal-or-vertical list of friends as round avatar images and reports taps to the
 * listener given at construction. The caller supplies the list through setData; each bound avatar,
 * when clicked, sends that friend's id, nickname, coordinates, address and avatar value to the
 * listener.
 */
package com.jaltadex.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.bean.response.FriendRes;
import com.jaltadex.util.ViewUtil;
import com.jaltadex.view.widget.RoundImageView;

import java.util.List;

public class LocationFriendListAdapter extends RecyclerView.Adapter<LocationFriendListAdapter.MyViewHolder> {

    private Activity activity;
    private List<FriendRes> mDatas;
    private OnListItemClickListener listener;

    public LocationFriendListAdapter(Activity activity, OnListItemClickListener listener) {
        this.activity=activity;
        this.listener=listener;
    }

    /**
     * Stores the reference only and does not notify observers, so the caller must refresh the
     * adapter; it must also run before the first layout because getItemCount dereferences mDatas.
     */
    public void setData(List<FriendRes> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.location_friend_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.ivFriendHeader.setImageBitmap(ViewUtil.getHeaderImg(activity, mDatas.get(position).getAvatar()));
        // The lambda captures the bound position and reads the list again at click time, so it
        // sees whatever list setData last stored.
        holder.ivFriendHeader.setOnClickListener(v->{
            listener.onClickItem(position,mDatas.get(position).getUserId(),mDatas.get(position).getNickname()
                    ,mDatas.get(position).getLatitude(),mDatas.get(position).getLongitude(),mDatas.get(position).getAddress()
                    ,mDatas.get(position).getAvatar());
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView ivFriendHeader;

        public MyViewHolder(View view) {
            super(view);
            ivFriendHeader = view.findViewById(R.id.iv_friend_header);

        }
    }

    public interface OnListItemClickListener{
        /**
         * headerImg receives the same avatar value that getAvatar returns.
         */
        void onClickItem(int position,String userId,String nickname,String latitude,String longitude,String address,int headerImg);
    }
}
