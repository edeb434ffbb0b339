package com.weldatra.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.open.MCApiFactory;
import com.weldatra.open.PayCallback;

/**
 * The example game: it does the game's part and no more. The address of the platform server comes in the
 * "server" extra (ExampleRun starts the stand-in server on this machine).
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCApiFactory.getMCApi().init(this, getIntent().getStringExtra("server"), "1", "示例游戏", "example_appid",
                "1", "官方渠道");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("示例游戏（SDK " + MCApiFactory.getMCApi().getWeldaTraVersion() + "）");
        layout.addView(title);
        Button pay = new Button(this);
        pay.setText("购买60钻石（6元）");
        pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MCApiFactory.getMCApi().pay(ExampleGameActivity.this, "60钻石", "6.00", "游戏内购买60钻石",
                        "cp" + System.currentTimeMillis(), "example_extras", payCallback);
            }
        });
        layout.addView(pay);
        setContentView(layout);
    }

    /** 游戏的支付结果：已支付的订单由游戏服务器发货 */
    private final PayCallback payCallback = new PayCallback() {
        public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
            Toast.makeText(ExampleGameActivity.this, "支付成功：" + cpOrderId, Toast.LENGTH_SHORT).show();
        }

        public void onCancel(String cpOrderId) {
            Toast.makeText(ExampleGameActivity.this, "已取消支付：" + cpOrderId, Toast.LENGTH_SHORT).show();
        }

        public void onFail(String cpOrderId, String msg) {
            Toast.makeText(ExampleGameActivity.this, "支付失败：" + msg, Toast.LENGTH_SHORT).show();
        }
    };
}
