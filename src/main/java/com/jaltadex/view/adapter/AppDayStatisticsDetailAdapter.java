/*
 * Shows one row per app for a day, with the app logo, name, update time and formatted duration,
 * and opens AppStatisticsDetailActivity for the tapped app. A caller fills the adapter through
 * setData, which replaces the held list. The RecyclerView then calls getItemCount for the size,
 * onCreateViewHolder for each new row view and onBindViewHolder to fill a row from the item at its
 * position. Each tap sends that item's app name, package name, user id and created date as Intent
 * extras.
 */
package com.jaltadex.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaltadex.R;
import com.jaltadex.bean.response.AppDayStatisticsDetailBean;
import com.jaltadex.util.DateTransUtils;
import com.jaltadex.view.activity.statistics.AppStatisticsDetailActivity;
import com.jaltadex.view.widget.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class AppDayStatisticsDetailAdapter extends RecyclerView.Adapter<AppDayStatisticsDetailAdapter.MyViewHolder> {

    /**
     * The adapter owns this list and setData refills it in place, so the reference never changes
     * and click listeners read the current contents.
     */
    private List<AppDayStatisticsDetailBean.DataBean> mDatas = new ArrayList<>();

    private Context context;

    public AppDayStatisticsDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows with the given ones in the same order, copying them into mDatas so later
     * changes to the caller's list don't appear here. It does not notify the RecyclerView, so the
     * caller must call a notify method before the screen changes. A null argument throws from
     * addAll.
     */
    public void setData(List<AppDayStatisticsDetailBean.DataBean> data) {
        mDatas.clear();
        mDatas.addAll(data);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached (false), because RecyclerView
        // attaches row views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_app_current_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mDatas.size() > 0) {
            // Glide shows the default logo until the app logo has loaded, and also if it never
            // loads.
            Glide.with(context).load(mDatas.get(position).getAppLogo()).placeholder(R.mipmap.miji_default_logo).into(holder.ivHeaderImg);
            holder.tvAppName.setText(mDatas.get(position).getName());
            holder.tvAppUserTime.setText(mDatas.get(position).getUpdateAt());
            holder.tvUserTime.setText(DateTransUtils.secondToTime(mDatas.get(position).getDuration()));
            // Only the last row hides its divider: with 3 items, position 2 gets GONE and
            // positions 0 and 1 get VISIBLE. The else branch is needed because holders are
            // recycled, and a holder that last showed the final row would otherwise keep its
            // divider hidden.
            if (mDatas.size() - 1 == position) {
                holder.viewLine.setVisibility(View.GONE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }
            // The lambda captures the bound position and reads the item only when tapped, then
            // starts the detail screen from this adapter's context.
            holder.rlItem.setOnClickListener(v->{
                Intent intent = new Intent(context, AppStatisticsDetailActivity.class);
                intent.putExtra("appName", mDatas.get(position).getName());
                intent.putExtra("packageName", mDatas.get(position).getPackageName());
                intent.putExtra("userId", mDatas.get(position).getUserId());
                intent.putExtra("date", mDatas.get(position).getCreatedDateAt());
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RoundCornerImageView ivHeaderImg;

        TextView tvAppName;
        TextView tvAppUserTime;
        TextView tvUserTime;
        View viewLine;
        RelativeLayout rlItem;

        MyViewHolder(View view) {
            super(view);
            ivHeaderImg = view.findViewById(R.id.iv_header_img);
            tvAppName = view.findViewById(R.id.tv_app_name);
            tvAppUserTime = view.findViewById(R.id.tv_app_user_time);
            tvUserTime = view.findViewById(R.id.tv_user_time);
            viewLine = view.findViewById(R.id.view_line);
            rlItem = view.findViewById(R.id.rl_item);
        }
    }
}
