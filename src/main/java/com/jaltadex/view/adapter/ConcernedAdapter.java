package com.jaltadex.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.bean.response.FriendRes;
import com.jaltadex.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关心列表：头部、“我自己”、好友、底部
 */
public class ConcernedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private final OnSettingClickListener listener;
    private List<FriendRes> mDatas = new ArrayList<>();
    private View headerView;
    private View footerView;

    public ConcernedAdapter(Context context, OnSettingClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<FriendRes> data) {
        mDatas = data == null ? new ArrayList<>() : data;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return position - headerCount() < mDatas.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_concerned_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof MyViewHolder)) {
            return;
        }
        MyViewHolder holder = (MyViewHolder) viewHolder;
        int index = position - headerCount();
        FriendRes item = mDatas.get(index);
        holder.ivHeader.setImageBitmap(ViewUtil.getHeaderImg(context, item.getAvatar()));
        holder.tvName.setText(item.getNickname());
        boolean hasAddress = !TextUtils.isEmpty(item.getAddress());
        holder.tvAddress.setText(hasAddress ? item.getAddress() : context.getString(R.string.miji_concerned_no_address));
        holder.tvTime.setText(hasAddress ? item.getLocationAt() : null);
        holder.ivSetting.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        holder.ivSetting.setOnClickListener(v -> listener.onSettingClick(item.getNickname(),
                TextUtils.isEmpty(item.getFriendUserId()) ? item.getUserId() : item.getFriendUserId()));
    }

    @Override
    public int getItemCount() {
        return headerCount() + mDatas.size() + (footerView == null ? 0 : 1);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeader;
        TextView tvName;
        TextView tvAddress;
        TextView tvTime;
        ImageView ivSetting;

        MyViewHolder(View view) {
            super(view);
            ivHeader = view.findViewById(R.id.iv_friend_header);
            tvName = view.findViewById(R.id.tv_friend_name);
            tvAddress = view.findViewById(R.id.tv_friend_address);
            tvTime = view.findViewById(R.id.tv_friend_location_time);
            ivSetting = view.findViewById(R.id.iv_friend_setting);
        }
    }

    public interface OnSettingClickListener {
        void onSettingClick(String name, String userId);
    }
}
