/*
 * Lists one row per day, with the formatted date and that day's duration, and opens
 * AppDayStatisticsDetailActivity for the tapped day. setData replaces the held list, and the
 * RecyclerView then reads rows through getItemCount, onCreateViewHolder and onBindViewHolder. Each
 * tap passes the row's user id and created date as the extras userId and date.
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

import com.jaltadex.R;
import com.jaltadex.bean.response.AppStatisticsDayMoreBean;
import com.jaltadex.datepicker.DateFormatUtils;
import com.jaltadex.util.DateTransUtils;
import com.jaltadex.view.activity.statistics.AppDayStatisticsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AppStatisticsDayMoreAdapter extends RecyclerView.Adapter<AppStatisticsDayMoreAdapter.MyViewHolder> {

    private List<AppStatisticsDayMoreBean.DataBean> mDatas = new ArrayList<>();

    private Context context;

    public AppStatisticsDayMoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and refills mDatas in the given order without notifying the RecyclerView, so the
     * caller must trigger a refresh afterwards. A null list throws from addAll.
     */
    public void setData(List<AppStatisticsDayMoreBean.DataBean> data) {
        mDatas.clear();
        mDatas.addAll(data);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_app_current_daily_user_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mDatas.size() > 0) {
            // The created date is reformatted with the yyyy-MM-dd pattern by
            // DateFormatUtils.getDateFormat before it is shown.
            holder.tvDate.setText(DateFormatUtils.getDateFormat(mDatas.get(position).getCreatedDateAt(), "yyyy-MM-dd"));
            holder.tvUserTime.setText(DateTransUtils.secondToTime(mDatas.get(position).getDuration()));
            // Hides the divider on the last row only. With a single day, position 0 is also the
            // last row, so no divider shows at all. Recycled holders get VISIBLE back in the else
            // branch.
            if (mDatas.size() - 1 == position) {
                holder.viewLine.setVisibility(View.GONE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }
            // The item is looked up at the bound position when the row is tapped, not when it is
            // bound.
            holder.rlItem.setOnClickListener(v->{
                Intent intent=new Intent(context, AppDayStatisticsDetailActivity.class);
                intent.putExtra("userId",mDatas.get(position).getUserId());
                intent.putExtra("date",mDatas.get(position).getCreatedDateAt());
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate;

        TextView tvUserTime;

        View viewLine;
        RelativeLayout rlItem;


        public MyViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_date);
            tvUserTime = view.findViewById(R.id.tv_user_time);
            viewLine = view.findViewById(R.id.view_line);
            rlItem = view.findViewById(R.id.rl_item);

        }
    }
}
