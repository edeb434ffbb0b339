/*
 * Shows one gift package per ListView row. A button claims the gift, and once a gift is claimed
 * its code becomes a tappable span that copies the code to the clipboard. Rows are recycled
 * through a ViewHolder kept as the view's plain tag. Every listener is attached again on each
 * bind, so a recycled row reports its current position. getGift_status drives the row: above 0 the
 * gift can still be claimed, otherwise the row is drawn as claimed and shows its key. Taps on the
 * button, the key and the row go to an OnReceiveGiftListener if one is set.
 */
package com.weldatra.paysdk.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.entity.GiftEntity;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GameGiftListAdapter extends BaseAdapter {

    private static final String TAG = "GameGiftListAdapter";
    /**
     * Holds the caller's list reference, because the constructor replaces this initial ArrayList.
     */
    private List<GiftEntity> packList = new ArrayList<>();
    Context ctx;
    private LayoutInflater mInflater;
    private OnReceiveGiftListener listener;

    public GameGiftListAdapter(Context context, List<GiftEntity> packageEntityList) {
        ctx = context;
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
            convertView = mInflater.inflate(MCHInflaterUtils.getLayout(ctx,"item_game_gift_layout"), null);
            viewHolder.gift_name_tv = (TextView)convertView.findViewById(MCHInflaterUtils.getControl(ctx,"gift_name_tv"));
            viewHolder.gift_num_tv = (TextView)convertView.findViewById(MCHInflaterUtils.getControl(ctx,"gift_num_tv"));
            viewHolder.gift_detail_tv = (TextView)convertView.findViewById(MCHInflaterUtils.getControl(ctx,"gift_detail_tv"));
            viewHolder.get_gift_tv = (TextView)convertView.findViewById(MCHInflaterUtils.getControl(ctx,"get_gift_tv"));
            viewHolder.gift_key_tv = (TextView)convertView.findViewById(MCHInflaterUtils.getControl(ctx,"gift_key_tv"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GiftEntity giftEntity = packList.get(position);
        viewHolder.gift_name_tv.setText(giftEntity.getGift_name());
        viewHolder.gift_num_tv.setText("剩余："+giftEntity.getGift_total());
        viewHolder.gift_detail_tv.setText(giftEntity.getGift_detail());

        final TextView keyTv = viewHolder.gift_key_tv;
        final TextView getGift = viewHolder.get_gift_tv;
        // The position is stored on the button and read back when tapped. The claim callback also
        // needs a status above 0, checked on the giftEntity captured at bind time.
        getGift.setTag(position);
        getGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && giftEntity.getGift_status() > 0) {
                    listener.receiveGift((Integer) getGift.getTag());
                }
            }
        });
        //已领取时不显示剩余数量
        if (giftEntity.getGift_status() == 0) {
            viewHolder.gift_num_tv.setVisibility(View.GONE);
        } else {
            viewHolder.gift_num_tv.setVisibility(View.VISIBLE);
        }
        keyTv.setTag(position);
        // Status above 0 gives the claimable look and hides the key. Status 0 or below gives the
        // claimed look and the key line.
        if (giftEntity.getGift_status() > 0) {
            keyTv.setVisibility(View.GONE);
            getGift.setText(MCHInflaterUtils.getString(ctx,"game_gift_receive"));
            getGift.setBackgroundResource(MCHInflaterUtils.getDrawable(ctx, "btn_enable_gradient_corners_8"));
        } else {
            getGift.setText(MCHInflaterUtils.getString(ctx,"game_gift_received"));
            getGift.setBackgroundResource(MCHInflaterUtils.getDrawable(ctx, "mc_login_reg_phone_num_disable"));
            //控制是否可见
            keyTv.setVisibility(View.VISIBLE);
            final String key = giftEntity.getGift_key();
            MCLog.i(TAG, "key: "+key);
            String text = "礼包码："+key;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // The key starts just after the full-width colon. The prefix is four characters, so
            // keyPosition is 4, and a key "AB12" gives a span from 4 to 8 that covers only the
            // key.
            int keyPosition = text.indexOf("：")+1;
            //添加点击事件
            spannableStringBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //点击礼包码复制
                        ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null,key);
                        clipboard.setPrimaryClip(clip);
                        ToastUtil.show(ctx, "复制成功");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws the span in a fixed colour with no underline, in place of the
                        // default link style.
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#1EB0FF"));
                        ds.setUnderlineText(false);
                    }
                },
                keyPosition,
                keyPosition+key.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // A transparent highlight hides the press background. LinkMovementMethod is what
            // delivers taps to the ClickableSpan.
            keyTv.setHighlightColor(Color.TRANSPARENT);
            keyTv.setText(spannableStringBuilder);
            keyTv.setMovementMethod(LinkMovementMethod.getInstance());

            // A separate listener on the whole key view reports onKeyClick with the stored
            // position.
            keyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onKeyClick((Integer) keyTv.getTag());
                    }
                }
            });
        }
        final View clickView = convertView;
        // The position goes under a keyed tag because the plain tag already holds the ViewHolder.
        // View.setTag with a key needs an application resource id, which is looked up here by
        // name.
        clickView.setTag(MCHInflaterUtils.getControl(ctx,"tag_position"), position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemClick((Integer) clickView.getTag(MCHInflaterUtils.getControl(ctx,"tag_position")));
                }
            }
        });
        return convertView;
    }

    public void setOnReceiveGiftListener(OnReceiveGiftListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        TextView gift_name_tv;
        TextView gift_num_tv;
        TextView gift_detail_tv;
        TextView get_gift_tv;
        TextView gift_key_tv;
    }

    /**
     * receiveGift is for the claim button, itemClick for the row and onKeyClick for the key text.
     * Each receives the adapter position.
     */
    public interface OnReceiveGiftListener {
        void receiveGift(int position);

        void itemClick(int position);

        void onKeyClick(int position);
    }
}
