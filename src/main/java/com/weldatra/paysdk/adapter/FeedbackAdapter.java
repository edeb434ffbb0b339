/*
 * Binds a list of CommonModel entries to image cells in a RecyclerView and reports taps back
 * through a listener. Each cell loads its picture with Glide and shows a delete icon only for
 * entries whose type is not 0. A tap on the cell calls onItemClick, and a tap on the delete icon
 * calls updateImageList. Both pass the position recorded at bind time. The adapter itself never
 * changes data, so the list's owner must change it and notify.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.bean.CommonModel;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {
    private Context context;
    private List<CommonModel> data;
    public OnUpdateImageListChangedListener listener;
    public FeedbackAdapter(Context context, List<CommonModel> data) {
        this.context = context;
        // Keeps the caller's list reference, so the owner's changes to that list show after a
        // notify call.
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(MCHInflaterUtils.getLayout(context,"item_feedback_img_layout"), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CommonModel commonModel = data.get(position);
        //显示图片
        Glide.with(context).load(commonModel.getType() == 0 ? commonModel.getRes() : commonModel.getImage_url()).into(holder.imageView);
        //根据图片显示删除按钮
        if (commonModel.getType() == 0) {
            holder.delete_iv.setVisibility(View.GONE);
        } else {
            holder.delete_iv.setVisibility(View.VISIBLE);
        }
        //注册点击事件
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                listener.onItemClick((Integer) v.getTag());
            }
        });
        //注册删除图片事件
        holder.delete_iv.setTag(position);
        holder.delete_iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                listener.updateImageList((Integer) v.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up both image views once per inflated cell, by resource name.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView delete_iv;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(MCHInflaterUtils.getControl(context,"feedback_img_iv"));
            delete_iv = (ImageView) view.findViewById(MCHInflaterUtils.getControl(context,"delete_picture_iv"));
        }
    }

    public void setOnUpdateImageListChangedListener(FeedbackAdapter.OnUpdateImageListChangedListener listener) {
        this.listener = listener;
    }

    /**
     * onItemClick fires for a cell tap and updateImageList for a delete tap, each with the adapter
     * position.
     */
    public interface OnUpdateImageListChangedListener {
        void onItemClick(int position);
        void updateImageList(int position);
    }
}
