/*
 * Screen of a sample game that reaches the SDK only through MCApiFactory.getMCApi(). onCreate
 * first hands the SDK the server address from the "server" extra, plus game and channel info, and
 * then builds a vertical layout of buttons in code. A successful login feeds reportRole, which
 * reports a role as a creation. The other buttons open the personal center, gift pack, share and
 * payment screens, and payment results go to the payCallback field. ExampleRun finds these buttons
 * by their text, so relabelling a button means changing ExampleRun too.
 */
package com.weldatra.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.open.LoginCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.PayCallback;
import com.weldatra.open.UpdateRoleInfoCallBack;
import com.weldatra.paysdk.entity.RoleInfo;

/**
 * The example game: it does the game's part and no more. The address of the platform server comes in the
 * "server" extra (ExampleRun starts the stand-in server on this machine).
 */
public class ExampleGameActivity extends Activity {

    /**
     * init runs before any view exists, so the server address and channel info are already stored
     * in the SDK when any button can be clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCApiFactory.getMCApi().init(this, getIntent().getStringExtra("server"), "1", "示例游戏", "example_appid",
                "1", "官方渠道");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // The title shows the VERSION constant that MCApi returns.
        title.setText("示例游戏（SDK " + MCApiFactory.getMCApi().getWeldaTraVersion() + "）");
        layout.addView(title);
        // Both result views are final so the anonymous listeners below can write into them; result
        // receives the role-report outcome that follows a login.
        final TextView loginResult = new TextView(this);
        final TextView result = new TextView(this);
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCApiFactory.getMCApi().startlogin(ExampleGameActivity.this, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String userId, String account, String token, String sign, String timeStamp) {
                        loginResult.setText("登录成功：账号 " + account + "，用户 id " + userId + "，token " + token);
                        // The role is reported only after a successful login, and each successful
                        // login reports it again as a creation.
                        reportRole(result);
                    }

                    @Override
                    public void onLoginCancel() {
                        loginResult.setText("取消了登录");
                    }
                });
            }
        });
        layout.addView(login);
        layout.addView(loginResult);
        layout.addView(result);
        Button personalCenter = new Button(this);
        personalCenter.setText("个人中心");
        personalCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCApiFactory.getMCApi().startPersonalCenter(ExampleGameActivity.this);
            }
        });
        layout.addView(personalCenter);
        Button packs = new Button(this);
        packs.setText("礼包中心");
        packs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCApiFactory.getMCApi().startPacks(ExampleGameActivity.this);
            }
        });
        layout.addView(packs);
        Button share = new Button(this);
        share.setText("分享");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click builds a fresh 720×1280 ARGB_8888 bitmap filled with one colour;
                // MCApi.share keeps it in shareBitmap before opening the share page.
                Bitmap poster = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                poster.eraseColor(Color.rgb(40, 90, 160));
                MCApiFactory.getMCApi().share(ExampleGameActivity.this, poster);
            }
        });
        layout.addView(share);
        Button pay = new Button(this);
        pay.setText("购买60钻石（6元）");
        pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The price goes in as a yuan string ("6.00"), and the game order id is "cp"
                // followed by the millisecond clock, so separate clicks normally carry different
                // ids. payCallback is a field initializer, so it is already set when this listener
                // runs.
                MCApiFactory.getMCApi().pay(ExampleGameActivity.this, "60钻石", "6.00", "游戏内购买60钻石",
                        "cp" + System.currentTimeMillis(), "example_extras", payCallback);
            }
        });
        layout.addView(pay);
        setContentView(layout);
    }

    /** The game reports its new role (after login); the callback shows what the SDK answered. */
    private void reportRole(final TextView result) {
        // Fixed sample role values; every field is a string, the level "1" included.
        RoleInfo role = new RoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("1001");
        role.setGameRoleName("勇者");
        role.setGameUserLevel("1");
        // true marks a creation, so MCApi records firstCreateRole and the SDK is meant to answer
        // through onCreateSuccess or onCreateFailed.
        MCApiFactory.getMCApi().updateRoleInfo(role, true, new UpdateRoleInfoCallBack() {
            public void onCreateSuccess() {
                result.setText("角色创建上报成功");
            }

            public void onUpdateSuccess() {
                result.setText("角色更新上报成功");
            }

            public void onCreateFailed(String msg) {
                result.setText("角色创建上报失败：" + msg);
            }

            public void onUpdateFailed(String msg) {
                result.setText("角色更新上报失败：" + msg);
            }
        });
    }

    /** 游戏的支付结果：已支付的订单由游戏服务器发货 */
    private final PayCallback payCallback = new PayCallback() {
        // Each branch only toasts; onFail shows the SDK's message rather than the order id.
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
