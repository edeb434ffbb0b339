/*
 * Shows a paged, pull-to-refresh list of game gifts for the signed-in user, and lets the user
 * claim a gift, copy its key or open its details. Requests go out as GameGiftListProcess or
 * ReceiveGiftProcess posts to mHandler, whose message codes send replies to handlerRecordList or
 * to toasts and the empty tip. currentIndex names the page in flight, packList holds every row the
 * adapter draws, and isReceive decides whether a reply may scroll the list back to the top. With
 * no user id, login runs first and the list loads only if it succeeds.
 */
package com.weldatra.paysdk.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.adapter.GameGiftListAdapter;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.UserReLogin;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.entity.GiftEntity;
import com.weldatra.paysdk.http.process.GameGiftListProcess;
import com.weldatra.paysdk.http.process.ReceiveGiftProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;
import com.weldatra.paysdk.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the list's pull listener (onRefresh, onLoadMore) and as the adapter's row callback
 * (claim, item click, key click); every position from the adapter is an index into packList.
 */
public class GameGiftListActivity extends BaseActivity implements XListView.IXListViewListener, GameGiftListAdapter.OnReceiveGiftListener {
    /**
     * Empty-state tip, shown in place of xListView when page 1 comes back empty or fails.
     */
    RelativeLayout txtRecordTip;

    private final String TAG = "GameGiftListActivity";
    /**
     * Pages count from 1; comparing currentIndex with this value is how every reply tells a
     * first-page refresh from a load-more.
     */
    private final int PAGE_START_INDEX = 1;

    private XListView xListView;
    private GameGiftListAdapter recordAdapter;
    /**
     * Page last requested: onLoadMore raises it, onRefresh and initData reset it to 1, and a
     * failed later page lowers it again.
     */
    private int currentIndex;
    private boolean isReceive = false;//是否在领取礼包
    /**
     * Handed to the adapter at construction; handlers add to or clear this list and then notify
     * the adapter.
     */
    private List<GiftEntity> packList = new ArrayList<GiftEntity>();
    /**
     * Shown only by receiveGift; mHandler dismisses it on every reply, whatever its code.
     */
    private CustomDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(GameGiftListActivity.this, false);/**设置状态栏深色浅色切换**/
        // The layout, ids, strings and drawables in this class are looked up by name through
        // BaseActivity helpers.
        setContentView(this.getLayout("activity_game_gift_list"));
        progressDialog = new CustomDialog(this);
        initView();
        // initView must run first, because initData and mHandler use xListView and txtRecordTip,
        // which initView assigns.
        initData();
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(getId("tv_mch_header_title"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getString("game_gift"));
        ImageView backView = (ImageView) findViewById(getId("iv_mch_header_back"));
        backView.setOnClickListener(backClick);
        TextView rightView = (TextView) findViewById(getId("iv_mch_right"));
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(getString("game_gift_record"));
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's right text opens the claimed-gift history screen.
                startActivity(new Intent(GameGiftListActivity.this, GameGiftRecordActivity.class));
            }
        });
        txtRecordTip = (RelativeLayout) findViewById(getId("txt_mch_redord_tip"));
        txtRecordTip.setVisibility(View.GONE);
        xListView = (XListView) findViewById(getId("xlistview_gift"));
        xListView.setVisibility(View.VISIBLE);
        recordAdapter = new GameGiftListAdapter(this, packList);
        xListView.setAdapter(recordAdapter);
        recordAdapter.setOnReceiveGiftListener(this);
        xListView.setPullLoadEnable(true);// 开启加载更多
        xListView.setPullRefreshEnable(true);// 开启刷新
        xListView.setXListViewListener(this);
        // Shows the refresh header at once, so the first load looks like a pull; handlerRecordList
        // or the failure branch stops it later.
        xListView.pullRefreshing();
        xListView.setDividerHeight(0);
        // The background is only fetched when a URL is stored; Glide shows game_bg while loading
        // and on error.
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL", this))) {
            Glide.with(this)
                    .load(PreSharedManager.getString("BACKGROUND_IMG_URL", this))
                    .placeholder(getDrawable("game_bg"))
                    .error(getDrawable("game_bg"))
                    .into((ImageView) findViewById(getId("bg_iv")));
        }
    }

    private void initData() {
        currentIndex = PAGE_START_INDEX;
        String userId = PersonalCenterModel.getInstance().getUserId();
        // With no user id, both list and tip are hidden while login runs; success loads page 1,
        // failure shows a toast and closes the screen.
        if (TextUtils.isEmpty(userId)) {
            txtRecordTip.setVisibility(View.GONE);
            xListView.setVisibility(View.GONE);
            UserReLogin login = new UserReLogin(GameGiftListActivity.this);
            login.userToLogin(new UserReLogin.ReLoginCallback() {
                @Override
                public void reLoginResult(boolean success) {
                    if (success) {
                        isReceive = false;
                        xListView.setVisibility(View.VISIBLE);
                        getGameGiftList();
                    } else {
                        ToastUtil.show(GameGiftListActivity.this, getString("get_add_money_fail_please_login"));
                        finish();
                    }
                }
            });
            return;
        } else {
            isReceive = false;
            getGameGiftList();
        }
    }

    //获取礼包列表
    private void getGameGiftList() {
        // The request sends the type and currentIndex as the page, so load-more asks for the page
        // after the rows already shown.
        GameGiftListProcess process = new GameGiftListProcess();
        process.setType(1);
        process.setPage(currentIndex);
        process.post(mHandler);
    }

    /**
     * Merges one page reply into packList. An empty or null page 1 stops the refresh and swaps in
     * the empty tip. Otherwise the matching spinner stops, rows are appended, and load-more stays
     * on only while 10 or more rows are held. Example: page 1 with 10 rows leaves load-more on;
     * page 2 with 3 rows gives 13 and keeps it on; page 1 with 7 rows turns it off.
     */
    protected void handlerRecordList(GiftEntity entity) {
        if (currentIndex == PAGE_START_INDEX
                && (entity.getGiftEntityList() == null
                || entity.getGiftEntityList().size() == 0)) {
            if (xListView != null) {
                xListView.stopRefresh();
            }
            txtRecordTip.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);

            return;
        }
        if (xListView != null) {
            if (currentIndex == PAGE_START_INDEX) {
                xListView.stopRefresh();
            } else {
                xListView.stopLoadMore();
            }
        }

        if (entity.getGiftEntityList() != null && entity.getGiftEntityList().size() > 0) {
            MCLog.e(TAG, "fun#handlerRecordList  size = " + entity.getGiftEntityList().size());
            packList.addAll(entity.getGiftEntityList());
            if (recordAdapter != null) {
                // A first page sends an invalidation notice, a later page a plain change notice.
                if (currentIndex == PAGE_START_INDEX) {
                    recordAdapter.notifyDataSetInvalidated();
                } else {
                    recordAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // An empty later page only toasts; currentIndex is not stepped back here, and with 10
            // or more rows held, load-more stays enabled.
            ToastUtil.show(GameGiftListActivity.this, getString("no_more_game_gift"));
        }
        // The threshold counts all rows held, not the size of the last page.
        if (packList != null && packList.size() >= 10) {
            xListView.showFooterView();
            xListView.setPullLoadEnable(true);
        } else {
            xListView.hideFooterView();
            xListView.setPullLoadEnable(false);
        }
        // Posted so it runs after the list lays out the new rows; it jumps to the top unless a
        // claim is under way, then clears isReceive either way.
        xListView.post(new Runnable() {
            @Override
            public void run() {
                if (packList.size() > 0) {
                    if (!isReceive) {
                        xListView.setSelection(0);
                    }
                }
                isReceive = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Rows are cleared and the adapter notified before the request goes out, so the list is
        // empty until page 1 answers.
        currentIndex = PAGE_START_INDEX;
        packList.clear();
        recordAdapter.notifyDataSetChanged();
        getGameGiftList();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request; the failure branch in mHandler steps it back.
        currentIndex = currentIndex + 1;
        getGameGiftList();
    }

    @Override
    public void receiveGift(int position) {
        // Marks a claim in progress so the list reply that follows keeps its scroll position;
        // reset once the list reply that follows is shown.
        progressDialog.showDialog();
        isReceive = true;
        ReceiveGiftProcess process = new ReceiveGiftProcess();
        // position must match the adapter's current rows, since it indexes packList directly.
        process.setid(packList.get(position).getGift_id());
        process.post(mHandler);
    }

    @Override
    public void itemClick(int position) {
        Intent intent = new Intent(this, GameGiftDetailActivity.class);
        // Passing a GiftEntity through putExtra requires it to be Serializable or Parcelable.
        intent.putExtra("gift", packList.get(position));
        startActivity(intent);
    }

    @Override
    public void onKeyClick(int position) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The key is copied as plain text with a null label.
        cm.setPrimaryClip(ClipData.newPlainText(null, packList.get(position).getGift_key()));
        ToastUtil.show(GameGiftListActivity.this, "复制成功");
    }

    /**
     * Built during construction with no Looper argument, so it is bound to the main thread's
     * looper and replies run there. Each message first dismisses the dialog, then branches on
     * what: 16 list page, 17 list failure, 20 claim success, 21 claim failure; other codes do
     * nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                // A claim refreshes from page 1 so the claimed gift's new state is shown;
                // isReceive stays true until the refreshed page is shown so it does not jump back
                // to the top.
                case 20://领取礼包成功
                    onRefresh();
                    // msg.obj goes through string concatenation, so a null obj reaches the dialog
                    // as the text "null".
                    DialogUtil.showCopyKeyDialog(GameGiftListActivity.this, msg.obj + "");
                    break;
                // Failure on the first page swaps the list for the empty tip; failure on a later
                // page only ends the load-more spinner and keeps what is already shown, and steps
                // back a page so the next pull-up asks for it again.
                case 17://获取礼包列表失败
                    if (currentIndex == PAGE_START_INDEX) {
                        if (xListView != null) {
                            xListView.stopRefresh();
                        }
                        // obj must be a String or null; an empty one falls back to the
                        // no_game_gift text.
                        String message = (String) msg.obj;
                        if (TextUtils.isEmpty(message)) {
                            ToastUtil.show(GameGiftListActivity.this, getString("no_game_gift"));
                        } else {
                            ToastUtil.show(GameGiftListActivity.this, message);
                        }
                        txtRecordTip.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                    } else {
                        if (xListView != null) {
                            xListView.stopLoadMore();
                        }
                        currentIndex = currentIndex - 1;
                        ToastUtil.show(GameGiftListActivity.this, getString("no_more_game_gift"));
                    }
                    break;
                case 16://获取礼包成功
                    // The cast expects the list process to put a GiftEntity in obj for this code.
                    GiftEntity model = (GiftEntity) msg.obj;
                    handlerRecordList(model);
                    break;
                case 21://领取礼包失败
                    // Shows the server message, or game_gift_receive_fail if empty; the list is
                    // not reloaded, so isReceive stays true until the next page reply, which then
                    // will not jump to the top.
                    String mes = (String) msg.obj;
                    if (TextUtils.isEmpty(mes)) {
                        ToastUtil.show(GameGiftListActivity.this, getString("game_gift_receive_fail"));
                    } else {
                        ToastUtil.show(GameGiftListActivity.this, mes);
                    }
                    break;
            }

        }
    };


    /**
     * Only closes the screen; held as a field so initView can attach it.
     */
    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
