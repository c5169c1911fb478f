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
import com.jaltadex.bean.response.MessageRes;
import com.jaltadex.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关心请求消息列表，未处理（status 0）的请求可同意
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    private final Context context;
    private final OnAcceptClickListener listener;
    private List<MessageRes.DataBean.RecordsBean> mDatas = new ArrayList<>();

    public MessageAdapter(Context context, OnAcceptClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<MessageRes.DataBean.RecordsBean> data) {
        mDatas = data == null ? new ArrayList<>() : data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MessageRes.DataBean.RecordsBean item = mDatas.get(position);
        holder.ivHeader.setImageBitmap(ViewUtil.getHeaderImg(context, item.getAvatar()));
        holder.tvName.setText(TextUtils.isEmpty(item.getNickname()) ? item.getMobile() : item.getNickname());
        holder.tvContent.setText(context.getString(R.string.miji_message_request_text, item.getMobile()));
        holder.tvTime.setText(item.getCreatedAt());
        boolean waiting = item.getStatus() == 0;
        holder.tvAccept.setVisibility(waiting ? View.VISIBLE : View.GONE);
        holder.tvAccepted.setVisibility(waiting ? View.GONE : View.VISIBLE);
        holder.tvAccept.setOnClickListener(v -> listener.onAcceptClick(item.getPersonId()));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHeader;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        TextView tvAccept;
        TextView tvAccepted;

        MyViewHolder(View view) {
            super(view);
            ivHeader = view.findViewById(R.id.iv_message_header);
            tvName = view.findViewById(R.id.tv_message_name);
            tvContent = view.findViewById(R.id.tv_message_content);
            tvTime = view.findViewById(R.id.tv_message_time);
            tvAccept = view.findViewById(R.id.tv_message_accept);
            tvAccepted = view.findViewById(R.id.tv_message_accepted);
        }
    }

    public interface OnAcceptClickListener {
        void onAcceptClick(String personId);
    }
}
