/*
 * Shows the payment-method screen. It inflates the layout, loads the optional background image and
 * hands the inflated view to ChoosePayModel, which is kept in a field. Pressing back reports a
 * cancel for the current order through the pay callback before the default back handling runs.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChoosePayModel;
import com.weldatra.paysdk.bean.MCPayModel;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;

public class ChoosePayActivity extends BaseActivity {

    ChoosePayModel choosePayModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparentForImageViewInFragment(this,null);
        StatusBarUtil.setStatusBarMode(this,false);

        // The layout is inflated by hand so the same view instance can be passed to
        // ChoosePayModel.
        int resourId = MCHInflaterUtils.getLayout(this, "activity_mch_choosepay");
        View view = LayoutInflater.from(this).inflate(resourId, null);
        setContentView(view);


        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL",this))) {
            Glide.with(this).
                    load(PreSharedManager.getString("BACKGROUND_IMG_URL",this)).
                    placeholder(
                            getDrawable("game_bg")).
                    error(
                            getDrawable("game_bg")).
                    into((ImageView) this.findViewById(getId("bg_iv")));
        }

        choosePayModel = new ChoosePayModel(this,view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cancel callback fires before super, so the caller learns of the cancel and then the
        // default back behaviour proceeds.
        if(keyCode== android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            MCPayModel.Instance().getPayCallback().onCancel(MCApiFactory.getMCApi().getCpOrderID());
        }
        return super.onKeyDown(keyCode, event);
    }
}
