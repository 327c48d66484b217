/*
 * Grid adapter for picked images, with an extra add cell after the pictures while fewer than
 * selectMax are chosen. The position equal to the list size is the add cell and calls
 * addPicClickListener. Every other position binds the LocalMedia at that index and reports clicks
 * through the optional OnItemClickListener. setList copies the given items into the adapter's own
 * list, and getData returns that same list.
 */
package com.evdanex.qiyou.ui.gridimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanex.qiyou.R;
import com.evdanex.qiyou.util.GlideEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图九宫格：已选的图片，未满 selectMax 张时最后一格是添加按钮
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /** 点了添加格 */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /** 点了第 position 张图片 */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    private final List<LocalMedia> list = new ArrayList<>();
    /**
     * Defaults to 9; changing it changes whether the add cell is counted.
     */
    private int selectMax = 9;
    private OnItemClickListener onItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Copies the items instead of keeping the caller's list; null leaves the grid with only
        // the add cell.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public List<LocalMedia> getData() {
        // Returns the adapter's own list, so changes made through it change what the grid binds.
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private boolean isAddItem(int position) {
        return position == list.size();
    }

    @Override
    public int getItemCount() {
        // With 3 of 9 picked there are 4 cells and position 3 is the add cell; with 9 of 9 there
        // are 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (isAddItem(position)) {
            holder.image.setImageResource(R.mipmap.ic_add_image);
            holder.itemView.setOnClickListener(v -> addPicClickListener.onAddPicClick());
            return;
        }
        LocalMedia media = list.get(position);
        // The compressed path takes priority over the cropped path, which takes priority over the
        // original path.
        String path = media.isCompressed() ? media.getCompressPath() : media.isCut() ? media.getCutPath() : media.getPath();
        GlideEngine.createGlideEngine().loadImage(context, path, holder.image);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Reads the holder's position at click time rather than the bound position,
                // because the same holder can be moved or rebound after binding.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
        }
    }
}
