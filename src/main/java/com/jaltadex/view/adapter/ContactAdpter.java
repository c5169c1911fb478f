package com.jaltadex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.bean.response.SOSContactListRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急联系人列表
 */
public class ContactAdpter extends RecyclerView.Adapter<ContactAdpter.MyViewHolder> {

    private final Context context;
    private final OnDeleteClickListener listener;
    private List<SOSContactListRes.DataBean> mDatas = new ArrayList<>();

    public ContactAdpter(Context context, OnDeleteClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<SOSContactListRes.DataBean> data) {
        mDatas = data == null ? new ArrayList<>() : data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SOSContactListRes.DataBean item = mDatas.get(position);
        holder.tvPhone.setText(item.getSosMobile());
        holder.tvDelete.setOnClickListener(v -> listener.onDeleteClick(item.getId()));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPhone;
        TextView tvDelete;

        MyViewHolder(View view) {
            super(view);
            tvPhone = view.findViewById(R.id.tv_contact_phone);
            tvDelete = view.findViewById(R.id.tv_contact_delete);
        }
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(long id);
    }
}
