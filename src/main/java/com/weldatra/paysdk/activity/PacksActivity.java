/*
 * Shows the gift-pack list screen: it builds the header, list and optional background, makes sure
 * a user id exists (logging in again through UserReLogin when it is empty), then posts a pack-list
 * request whose result comes back as a Message to mHandler. The adapter gets the same handler, and
 * the handler also turns pack-code results into a ReceivePackDialog or an error toast.
 * progressDialog is shared state: each query creates it and the result branches dismiss it. Pull
 * refresh and pull load are disabled, and onRefresh only stops the refresh indicator.
 */
package com.weldatra.paysdk.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.weldatra.paysdk.adapter.MCPacksAdapter;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.UserReLogin;
import com.weldatra.paysdk.dialog.ReceivePackDialog;
import com.weldatra.paysdk.entity.GamePackInfo;
import com.weldatra.paysdk.entity.PackCodeEntity;
import com.weldatra.paysdk.entity.PacksInfo;
import com.weldatra.paysdk.http.process.GamePacksListProcess;
import com.weldatra.paysdk.utils.BitmapHelp;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;
import com.weldatra.paysdk.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class PacksActivity extends BaseActivity implements XListView.IXListViewListener{

    private static final String TAG = "PacksActivity";
    /**
     * Backing list for mPacksAdapter; nothing in this class clears it, so each successful load
     * appends its packs to what is already there.
     */
    private List<GamePackInfo> packList = new ArrayList<>();
    RelativeLayout txtRecordTip;
    private XListView xListView;
    private MCPacksAdapter mPacksAdapter;
    private CustomDialog progressDialog;
    BitmapUtils bitmapUtils;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread here, so handleMessage can touch views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8: // pack list loaded
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    PacksInfo info = (PacksInfo) msg.obj;
                    // A null or empty pack list is treated like a failure: the tip layout replaces
                    // the list and a toast is shown.
                    if (info.getPackInfoList() == null || info.getPackInfoList().size() <= 0) {
                        txtRecordTip.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        ToastUtil.show(PacksActivity.this,getString("no_packs"));
                    } else {
                        packList.addAll(info.getPackInfoList());
                        mPacksAdapter.notifyDataSetChanged();
                        xListView.invalidate();
                        // Moves the list to its last row, e.g. with 5 packs the selection is index
                        // 4.
                        xListView.setSelection(mPacksAdapter.getCount()-1);
                    }
                    break;
                case 9: // pack list failed
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    String errMsg = (String) msg.obj;
                    MCLog.w(TAG, "error:" + errMsg);
                    txtRecordTip.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    ToastUtil.show(PacksActivity.this,getString("no_packs"));
                    break;
                case 57: // pack code received
                    // The dialog is shown through the fragment manager, which cannot be used once
                    // the activity is destroyed, so the message is dropped instead. This branch
                    // does not dismiss progressDialog.
                    if (isDestroyed()) {
                        MCLog.e(TAG, "PacksActivity is destroyed!");
                        break;
                    }
                    PackCodeEntity packCode = (PackCodeEntity)msg.obj;
                    ReceivePackDialog.Builder builder = new ReceivePackDialog.Builder();
                    builder.setPackName(packCode.getPackName())
                            .setPackCode(packCode.getNovice())
                            .setPackStatus(packCode.getReceiveStatus())
                            .show(PacksActivity.this, getFragmentManager());
                    break;
                case 64: // pack code failed
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    String message = (String) msg.obj;
                    ToastUtil.show(PacksActivity.this, message);
                    break;
                // Unknown codes still dismiss the spinner so it is not left on screen.
                default:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(MCHInflaterUtils.getLayout(this, "activity_mch_packs"));
        initview();
        initData();
    }

    /**
     * queryPacksList needs a logged-in user; with an empty user id the query runs only after a
     * successful re-login, otherwise the user is told to log in and the screen closes.
     */
    private void initData() {
        if(TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())) {
            new UserReLogin(this).userToLogin(new UserReLogin.ReLoginCallback() {
                @Override
                public void reLoginResult(boolean success) {
                    if(success){
                        queryPacksList();
                    }else {
                        Toast.makeText(PacksActivity.this, "获取礼包失败,请登录", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        } else {
            queryPacksList();
        }
    }

    private void queryPacksList() {
        // Each query replaces the progressDialog reference, so the handler dismisses the dialog of
        // the latest query.
        progressDialog = new CustomDialog(this).showDialog();
        new GamePacksListProcess().post(mHandler);
    }

    private void initview() {
        bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
        TextView title = (TextView) findViewById(MCHInflaterUtils.getControl(this, "tv_mch_header_title"));
        title.setGravity(Gravity.CENTER);
        title.setText(getString("packs_center"));
        ImageView back = (ImageView) findViewById(MCHInflaterUtils.getControl(this, "iv_mch_header_back"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(backClick);
        ImageView close = (ImageView)findViewById(MCHInflaterUtils.getControl(this, "iv_mch_header_close"));
        close.setVisibility(View.GONE);

        // txtRecordTip is the empty-state view, made visible by both the empty-list and failure
        // branches.
        txtRecordTip = (RelativeLayout) findViewById(getId("txt_mch_redord_tip"));
        xListView = (XListView)findViewById(MCHInflaterUtils.getControl(this, "xlistview_mch_pack"));
        // The adapter gets mHandler as well, so messages it sends are handled by the same switch
        // as the list results.
        mPacksAdapter = new MCPacksAdapter(this, this, packList, bitmapUtils, mHandler);
        xListView.setAdapter(mPacksAdapter);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        xListView.pullRefreshing();
        xListView.setDividerHeight(1);
        // The stored background URL is loaded only when non-empty; game_bg shows while loading and
        // if loading fails.
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL", this))){
            Glide.with(this).load(PreSharedManager.getString("BACKGROUND_IMG_URL", this)).placeholder(getDrawable("game_bg")).error(getDrawable("game_bg")).into((ImageView) findViewById(getId("bg_iv")));
        }
    }

    /**
     * Finishes the activity on any key event from the dialog, and returns false so the event is
     * not consumed.
     */
    DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener(){

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            finish();
            return false;
        }

    };

    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onRefresh() {
        // No data is reloaded; after 1000 ms on a fresh main-thread Handler the refresh indicator
        // is simply stopped.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                xListView.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
    }
}
