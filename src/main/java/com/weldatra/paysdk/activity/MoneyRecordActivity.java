/*
 * Shows the current user's platform-currency top-up records in a list. onCreate builds an adapter
 * over the shared records list, then posts PtbRecordProcess with handler as the target. On what
 * 152 the handler appends the delivered list, and on 153 it shows the message as a toast. After
 * either reply the empty-list tip is shown only while records is still empty. The adapter must
 * exist before the request is posted, because the handler calls notifyDataSetChanged on it.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.paysdk.entity.PtbRecordEntity;
import com.weldatra.paysdk.http.process.PtbRecordProcess;
import com.weldatra.paysdk.utils.TimeConvertUtils;
import com.weldatra.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台币充值记录：当前用户的每次充值（时间、金额、支付方式、状态），没有记录时显示提示
 */
public class MoneyRecordActivity extends BaseActivity {

    /**
     * Backing list for the adapter. Only the handler adds to it, so each reply with what 152
     * appends to the list rather than replacing it.
     */
    private final List<PtbRecordEntity> records = new ArrayList<PtbRecordEntity>();
    private BaseAdapter adapter;

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 152) {
                records.addAll((List<PtbRecordEntity>) msg.obj);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 153) {
                ToastUtil.show(MoneyRecordActivity.this, (String) msg.obj);
            }
            // Runs for every message, including unknown codes, so after a failure the tip still
            // matches the list.
            findViewById(getId("txt_mch_money_record_tip")).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_mch_money_record"));
        findViewById(getId("iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new BaseAdapter() {
            public int getCount() {
                return records.size();
            }

            public Object getItem(int position) {
                return records.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given; otherwise it inflates with parent but
                // does not attach, which is what ListView expects.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(MoneyRecordActivity.this).inflate(getLayout("item_money_record"), parent, false);
                PtbRecordEntity record = records.get(position);
                setText(row, "record_time_tv", TimeConvertUtils.timedate3(record.getTime()));
                setText(row, "record_amount_tv", record.getAmount() + "元");
                // Any way other than "zfb", null included, is shown with the WeChat label.
                setText(row, "record_way_tv", getString("zfb".equals(record.getWay()) ? "pay_way_zfb" : "pay_way_wx"));
                // Status 1 shows as paid; every other value shows as unpaid.
                setText(row, "record_status_tv", getString(record.getStatus() == 1 ? "pay_status_paid" : "pay_status_unpaid"));
                return row;
            }
        };
        ((ListView) findViewById(getId("lv_mch_money_record"))).setAdapter(adapter);
        new PtbRecordProcess().post(handler);
    }

    private void setText(View row, String idName, String text) {
        ((TextView) row.findViewById(getId(idName))).setText(text);
    }
}
