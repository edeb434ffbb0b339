/*
 * Supplies rows for a list of saved account entries, each a comma-separated string of which only
 * the first field is shown. getView reuses convertView through a tagged ViewHolder. A tap on a
 * row's delete icon reports the row position to the OnAccountDeleteListener, if one is set, and
 * then calls notifyDataSetChanged, so the list redraws with whatever accountList then holds.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.util.ArrayList;

public class PopupWindowAdapter extends  BaseAdapter{

    private String  TAG = "PopupWindowAdapter";
    private Context context;
    private ArrayList<String> accountList ;

    public PopupWindowAdapter(Context context, ArrayList<String> accountList ){
        this.context = context ;
        this.accountList = accountList ;
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // Inflated with no parent, so the parent does not supply layout params for the row.
            convertView = LayoutInflater.from(context).inflate(MCHInflaterUtils.getLayout(context,"login_account_list_item"),null);
            holder.textView = (TextView) convertView.findViewById(MCHInflaterUtils.getControl(context,"text_tv"));
            holder.delect_account_iv = (ImageView) convertView.findViewById(MCHInflaterUtils.getControl(context,"delect_account_iv"));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Only index 0 is read. For example, "user1,secret" shows "user1", and an entry with no
        // comma shows the whole string.
        String[] account_passwd = accountList.get(pos).split(",");
        String account = account_passwd[0];
        holder.textView.setText(account);
        // A new click listener is set on every bind, so a reused row always reports its current
        // pos.
        holder.delect_account_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onDeleteListener(pos);
                }
                // Called even when no listener is set, so the list is redrawn either way.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Public, and also assignable through setOnAccountDeleteListener. It stays null until one of
     * them is used.
     */
    public OnAccountDeleteListener listener;

    public void setOnAccountDeleteListener(OnAccountDeleteListener listener){
        this.listener = listener;
    }

    public interface OnAccountDeleteListener{
        void onDeleteListener(int position);
    }

    class ViewHolder{
        TextView textView ;
        ImageView delect_account_iv;
    }
}
