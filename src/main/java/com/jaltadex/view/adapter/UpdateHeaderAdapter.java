/*
 * Shows a list of avatar choices, each stored as an Integer and drawn as a bitmap from
 * ViewUtil.getHeaderImg, and marks the row whose value equals selectedAvatar. A tap stores the
 * tapped value as the new selection and reports it through OnHeaderClickListener. It then rebinds
 * every row so the marker follows the choice. The list given to the constructor is held by
 * reference, not copied.
 */
package com.jaltadex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.util.ViewUtil;

import java.util.List;

public class UpdateHeaderAdapter extends RecyclerView.Adapter<UpdateHeaderAdapter.MyHolder> {

    private Context context;
    private List<Integer> listData;
    /**
     * Holds the chosen avatar value, starting from the constructor argument. Rows are matched
     * against it by their value after unboxing, not by position.
     */
    private int selectedAvatar;
    private OnHeaderClickListener listener;

    public UpdateHeaderAdapter(Context context, List<Integer> listData, int selectedAvatar, OnHeaderClickListener listener) {
        this.context = context;
        this.listData = listData;
        this.selectedAvatar = selectedAvatar;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.header_img_list_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.ivHeaderImg.setImageBitmap(ViewUtil.getHeaderImg(context, listData.get(position)));
        // INVISIBLE rather than GONE keeps the marker's space, so rows keep their size as the
        // selection moves. The else branch clears the marker on recycled holders.
        if (selectedAvatar == listData.get(position)) {
            holder.ivSelectImg.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelectImg.setVisibility(View.INVISIBLE);
        }
        holder.ivHeaderImg.setOnClickListener(v -> {
            if (selectedAvatar == listData.get(position)) {
                holder.ivSelectImg.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelectImg.setVisibility(View.INVISIBLE);
            }
            // The new selection is stored before the listener call and the rebind.
            // notifyDataSetChanged then makes onBindViewHolder show the marker only on rows equal
            // to this value. For example, tapping the entry at position 3 clears the old marker
            // and shows it at position 3. Duplicate values would all be marked.
            selectedAvatar = listData.get(position);
            listener.onHeaderClick(selectedAvatar);
            UpdateHeaderAdapter.this.notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView ivHeaderImg;
        private ImageView ivSelectImg;

        private MyHolder(@NonNull View view) {
            super(view);
            ivHeaderImg = view.findViewById(R.id.iv_header_img);
            ivSelectImg = view.findViewById(R.id.iv_select_img);
        }
    }

    /**
     * Called with the tapped avatar value after the adapter's selection has changed and before the
     * rows are rebound.
     */
    public interface OnHeaderClickListener {
        void onHeaderClick(int selectedAvatar);
    }


}
