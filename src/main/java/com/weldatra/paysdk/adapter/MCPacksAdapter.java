package com.weldatra.paysdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.weldatra.paysdk.entity.GamePackInfo;

import java.util.List;

/**
 * 礼包列表
 */
public class MCPacksAdapter extends BaseAdapter {

    private List<GamePackInfo> packList;

    public MCPacksAdapter(Context context, Activity activity, List<GamePackInfo> packList, BitmapUtils bitmapUtils, Handler handler) {
        this.packList = packList;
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
        return convertView;
    }
}
