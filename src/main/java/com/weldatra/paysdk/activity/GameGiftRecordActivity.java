/*
 * Shows the user's claimed-gift history in the same paged, pull-to-refresh list layout as the gift
 * list, asking GameGiftListProcess for type 2 instead of type 1. Replies reach mHandler, which
 * passes pages to handlerRecordList and turns failures into toasts or the empty tip. currentIndex
 * holds the page in flight and packList the rows the adapter draws. Rows can be opened for details
 * or have their key copied, while the claim callback does nothing here. With no user id, login
 * runs before the first request.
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
import com.weldatra.paysdk.entity.GiftEntity;
import com.weldatra.paysdk.http.process.GameGiftListProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;
import com.weldatra.paysdk.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

//游戏礼包领取记录页
public class GameGiftRecordActivity extends BaseActivity implements XListView.IXListViewListener, GameGiftListAdapter.OnReceiveGiftListener {
    /**
     * Empty-state tip, shown instead of xListView when page 1 comes back empty or fails.
     */
    RelativeLayout txtRecordTip;

    private final String TAG = "GameGiftListActivity";
    /**
     * Pages count from 1; each reply compares currentIndex with this to tell a refresh from a
     * load-more.
     */
    private final int PAGE_START_INDEX = 1;

    private XListView xListView;
    private GameGiftListAdapter recordAdapter;
    /**
     * Page last requested: raised by onLoadMore, reset by onRefresh and initData, and lowered
     * again when a later page fails.
     */
    private int currentIndex;
    private boolean isReceive = false;//是否在领取礼包
    /**
     * Handed to the adapter at construction; handlers add to or clear it, then notify the adapter.
     */
    private List<GiftEntity> packList = new ArrayList<GiftEntity>();
    private CustomDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(GameGiftRecordActivity.this, false);/**设置状态栏深色浅色切换**/
        // Uses the same layout as the gift list screen, so the same ids are looked up below.
        setContentView(this.getLayout("activity_game_gift_list"));
        progressDialog = new CustomDialog(this);
        initView();
        initData();
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(getId("tv_mch_header_title"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getString("game_gift_record"));
        ImageView backView = (ImageView) findViewById(getId("iv_mch_header_back"));
        backView.setOnClickListener(backClick);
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
        // Shows the refresh header at once; it is stopped by handlerRecordList or the failure
        // branch.
        xListView.pullRefreshing();
        xListView.setDividerHeight(0);
        // The background is only fetched when a URL is stored, with game_bg shown while loading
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
        // With no user id, list and tip are hidden while login runs; success loads page 1, failure
        // toasts and closes the screen.
        if (TextUtils.isEmpty(userId)) {
            txtRecordTip.setVisibility(View.GONE);
            xListView.setVisibility(View.GONE);
            UserReLogin login = new UserReLogin(GameGiftRecordActivity.this);
            login.userToLogin(new UserReLogin.ReLoginCallback() {
                @Override
                public void reLoginResult(boolean success) {
                    if (success) {
                        isReceive = false;
                        xListView.setVisibility(View.VISIBLE);
                        getGameGiftList();
                    } else {
                        ToastUtil.show(GameGiftRecordActivity.this, getString("get_add_money_fail_please_login"));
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

    //获取礼包领取记录
    private void getGameGiftList() {
        GameGiftListProcess process = new GameGiftListProcess();
        // Type 2 selects the record list, where the gift list screen sends type 1; the page sent
        // is currentIndex.
        process.setType(2);
        process.setPage(currentIndex);
        process.post(mHandler);
    }

    /**
     * Merges one page reply into packList. An empty or null page 1 stops the refresh and shows the
     * empty tip. Otherwise the matching spinner stops, rows are appended, and load-more stays on
     * only while 10 or more rows are held. Example: page 1 with 10 rows plus page 2 with 4 rows
     * gives 14 and keeps load-more on; page 1 with 6 rows turns it off.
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
                // A first page sends an invalidation notice, a later one a plain change notice.
                if (currentIndex == PAGE_START_INDEX) {
                    recordAdapter.notifyDataSetInvalidated();
                } else {
                    recordAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // An empty later page only toasts; currentIndex is not stepped back here.
            ToastUtil.show(GameGiftRecordActivity.this, getString("no_more_game_gift"));
        }
        // Counts all rows held, not the size of the last page.
        if (packList != null && packList.size() >= 10) {
            xListView.showFooterView();
            xListView.setPullLoadEnable(true);
        } else {
            xListView.hideFooterView();
            xListView.setPullLoadEnable(false);
        }
        // Posted so the scroll to the top runs after layout; isReceive is never set true on this
        // screen, so it always scrolls.
        xListView.post(new Runnable() {
            @Override
            public void run() {
                if (packList.size() > 0) {
                    if (!isReceive) {
                        xListView.setSelection(0);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears rows and notifies before requesting, so the list stays empty until page 1
        // answers.
        currentIndex = PAGE_START_INDEX;
        packList.clear();
        recordAdapter.notifyDataSetChanged();
        getGameGiftList();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request; the failure branch in mHandler steps it back.
        currentIndex = currentIndex + 1;
        getGameGiftList();
    }

    /**
     * Left empty: rows on this screen start no claim request.
     */
    @Override
    public void receiveGift(int position) {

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
        // Copies the key as plain text with a null label; position indexes packList.
        cm.setPrimaryClip(ClipData.newPlainText(null, packList.get(position).getGift_key()));
        ToastUtil.show(GameGiftRecordActivity.this, "复制成功");
    }

    /**
     * Built during construction with no Looper argument, so replies run on the main thread. Every
     * message dismisses the dialog first, then branches on what: 16 page, 17 list failure, 20
     * claim success, 21 claim failure; other codes do nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 20://领取礼包成功
                    // Reloads from page 1, then toasts and clears isReceive straight away instead
                    // of waiting for the reload to answer.
                    onRefresh();
                    ToastUtil.show(GameGiftRecordActivity.this, getString("game_gift_receive_success"));
                    isReceive = false;
                    break;
                // First-page failure shows the empty tip; later-page failure only stops load-more
                // and steps back a page so the next pull-up asks for it again.
                case 17://获取礼包列表失败
                    if (currentIndex == PAGE_START_INDEX) {
                        if (xListView != null) {
                            xListView.stopRefresh();
                        }
                        // obj must be a String or null; an empty one falls back to the
                        // no_game_gift text.
                        String message = (String) msg.obj;
                        if (TextUtils.isEmpty(message)) {
                            ToastUtil.show(GameGiftRecordActivity.this, getString("no_game_gift"));
                        } else {
                            ToastUtil.show(GameGiftRecordActivity.this, message);
                        }
                        txtRecordTip.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                    } else {
                        if (xListView != null) {
                            xListView.stopLoadMore();
                        }
                        currentIndex = currentIndex - 1;
                        ToastUtil.show(GameGiftRecordActivity.this, getString("no_more_game_gift"));
                    }
                    break;
                case 16://获取礼包成功
                    // The cast expects a GiftEntity in obj for this code.
                    GiftEntity model = (GiftEntity) msg.obj;
                    handlerRecordList(model);
                    break;
                case 21://领取礼包失败
                    // Shows the server message, or game_gift_receive_fail when it is empty.
                    String mes = (String) msg.obj;
                    if (TextUtils.isEmpty(mes)) {
                        ToastUtil.show(GameGiftRecordActivity.this, getString("game_gift_receive_fail"));
                    } else {
                        ToastUtil.show(GameGiftRecordActivity.this, mes);
                    }
                    break;
            }

        }
    };


    /**
     * Only closes the screen; a field so initView can attach it.
     */
    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
