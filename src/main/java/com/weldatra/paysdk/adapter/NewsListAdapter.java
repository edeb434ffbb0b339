/*
 * Renders news entries as list rows, each with a title and a formatted time taken from
 * getGift_start_time. It draws from a list owned by the caller. Rows are recycled through a
 * ViewHolder stored as the view's tag. In the fragment shown, that list is the fragment's
 * packList, so rows change after the fragment calls notify on this adapter.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.entity.GiftEntity;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private static final String TAG = "GameGiftListAdapter";
    private List<GiftEntity> packList = new ArrayList<>();
    Context ctx;
    private LayoutInflater mInflater;
    private OnReceiveGiftListener listener;

    public NewsListAdapter(Context context, List<GiftEntity> packageEntityList) {
        ctx = context;
        // Keeps the caller's reference, so additions made to that list appear once the adapter is
        // notified.
        this.packList = packageEntityList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return packList.size();
    }

    @Override
    public Object getItem(int position) {
        return packList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A new row is inflated only when there is no view to reuse. Its two text views are
            // found once and kept in the holder.
            convertView = mInflater.inflate(MCHInflaterUtils.getLayout(ctx,"item_news_layout"), null);
            viewHolder.news_title_tv = (TextView)convertView.findViewById(MCHInflaterUtils.getControl(ctx,"news_title_tv"));
            viewHolder.time_tv = (TextView)convertView.findViewById(MCHInflaterUtils.getControl(ctx,"time_tv"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GiftEntity giftEntity = packList.get(position);
        viewHolder.news_title_tv.setText(giftEntity.getGift_name());
        // A new formatter is built per row. It uses the device's default locale and time zone, so
        // the shown time follows the device setting.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The start time is read as epoch seconds: 1700000000 becomes 1700000000000 ms.
        Date date = new Date(giftEntity.getGift_start_time()*1000L);
        viewHolder.time_tv.setText(simpleDateFormat.format(date));

        return convertView;
    }

    public void setOnReceiveGiftListener(OnReceiveGiftListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        TextView news_title_tv;
        TextView time_tv;
    }

    public interface OnReceiveGiftListener {
        void receiveGift(int position);

        void itemClick(int position);

        void onKeyClick(int position);
    }
}
