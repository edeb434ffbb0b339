/*
 * Shows a list of PersonCenterEntity items as cells in a RecyclerView grid, with each cell showing
 * an image loaded by Glide and a name. Layouts and view ids are looked up by name through
 * MCHInflaterUtils. While binding, the adapter gives the first nine positions column-specific
 * margins for a three-column grid and hides entities whose isShow() is false. A tap on a cell is
 * passed to the listener set through setOnCenterItemClickListener, as the index into data.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.entity.PersonCenterEntity;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.util.List;

public class PersonalInfoAdapter extends RecyclerView.Adapter<PersonalInfoAdapter.ViewHolder> {

    private Context context;
    private List<PersonCenterEntity> data;
    /**
     * Null until setOnCenterItemClickListener is called, and taps are ignored while it stays null.
     */
    OnCenterItemClickListener listener;

    public interface OnCenterItemClickListener{
        void onCenterItemClick(int position);
    }

    public PersonalInfoAdapter(Context context, List<PersonCenterEntity> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false makes the parent build layout params without attaching the
        // view. The casts in onBindViewHolder rely on those params, and they hold only when the
        // RecyclerView uses a GridLayoutManager.
        View view = LayoutInflater.from(context).inflate(MCHInflaterUtils.getLayout(context,"item_personal_center_layout"),parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PersonCenterEntity entity = data.get(position);
        // Margins are set only for positions 0 to 8, by column (position % 3). For example,
        // position 4 is in column 1 and gets 3dp on each side and 10dp below, while position 6 is
        // in column 0 and gets 8dp on the right only. Positions above 8 skip all three branches.
        if(position == 0 ||position == 3 ||position == 6 ){
            //第1列
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(0,0, CommonUtils.dp2px(context,8),CommonUtils.dp2px(context,10));
            holder.itemView.setLayoutParams(params);
        }

        if(position == 1 ||position == 4||position == 7){
            //第2列
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(CommonUtils.dp2px(context,3),0, CommonUtils.dp2px(context,3),CommonUtils.dp2px(context,10));
            holder.itemView.setLayoutParams(params);
        }

        if(position == 2 ||position == 5||position == 8){
            //第3列
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(CommonUtils.dp2px(context,8),0,0,CommonUtils.dp2px(context,10));
            holder.itemView.setLayoutParams(params);
        }

        Glide.with(context).load(entity.getImg()).into(holder.center_iv);
        holder.center_name.setText(entity.getName());
        // Both branches are needed because views are recycled: a view made GONE for a hidden
        // entity must be made visible again when it is reused for a shown one.
        if(!entity.isShow()){
            holder.itemView.setVisibility(View.GONE);
        }else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        // The position is captured at bind time, so the listener gets the index this entity had
        // when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onCenterItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView center_iv;
        private TextView center_name;

        /**
         * The holder is an inner class so it can use the adapter's context to resolve view ids by
         * name.
         */
        public ViewHolder(View view) {
            super(view);
            center_iv = view.findViewById(MCHInflaterUtils.getControl(context,"center_iv"));
            center_name = view.findViewById(MCHInflaterUtils.getControl(context,"center_name"));
        }
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener){
        this.listener = listener;
    }

}
