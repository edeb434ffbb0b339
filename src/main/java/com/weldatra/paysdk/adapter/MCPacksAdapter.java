/*
 * Adapter over a list of game packs. Each row shows the pack's name, remaining count and
 * description. Its receive button posts PackCodeProcess with that pack's id to the handler given
 * in the constructor, so the owning screen handles the result. The list is stored as given, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.weldatra.paysdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.weldatra.paysdk.entity.GamePackInfo;
import com.weldatra.paysdk.http.process.PackCodeProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.util.List;

/**
 * 礼包列表：每行的领取按钮请求礼包码，结果 what 57 / 64 发给 handler
 */
public class MCPacksAdapter extends BaseAdapter {

    private List<GamePackInfo> packList;
    private Context ctx;
    private LayoutInflater mInflater;
    private Handler mHandler;

    /**
     * The inflater comes from activity, while ctx is used for resource id lookups. bitmapUtils is
     * not kept.
     */
    public MCPacksAdapter(Context context, Activity activity, List<GamePackInfo> packList, BitmapUtils bitmapUtils, Handler handler) {
        this.ctx = context;
        this.packList = packList;
        this.mHandler = handler;
        mInflater = LayoutInflater.from(activity);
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
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the row's root are not
            // applied.
            convertView = mInflater.inflate(MCHInflaterUtils.getLayout(ctx, "item_mch_pack_layout"), null);
        }
        // Declared final so the click listener captures this row's pack.
        final GamePackInfo pack = packList.get(position);
        ((TextView) convertView.findViewById(MCHInflaterUtils.getControl(ctx, "pack_name_tv"))).setText(pack.getName());
        ((TextView) convertView.findViewById(MCHInflaterUtils.getControl(ctx, "pack_surplus_tv"))).setText("剩余：" + pack.getSurplus());
        ((TextView) convertView.findViewById(MCHInflaterUtils.getControl(ctx, "pack_desc_tv"))).setText(pack.getDesc());
        // The listener is set again on every bind, so a recycled row sends the id of its current
        // pack rather than the one it first showed.
        convertView.findViewById(MCHInflaterUtils.getControl(ctx, "pack_receive_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackCodeProcess process = new PackCodeProcess();
                process.setPackId(pack.getId());
                process.post(mHandler);
            }
        });
        return convertView;
    }
}
