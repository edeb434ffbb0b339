/*
 * Shows a paged list of news entries for one category and opens a detail screen when a row is
 * tapped. A NewsListProcess is posted for the page held in currentIndex, with the category code
 * from the arguments. Its reply comes back as a Message on mHandler, which sends a page to
 * handlerRecordList and handles a failure itself. Pull-down refresh resets to the first page and
 * clears packList, and pull-up moves to the next page. packList is the same list the adapter
 * draws, so each change to it is followed by a notify call on the adapter.
 */
package com.weldatra.paysdk.activity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.weldatra.paysdk.activity.NewsDetailActivity;
import com.weldatra.paysdk.adapter.NewsListAdapter;
import com.weldatra.paysdk.entity.GiftEntity;
import com.weldatra.paysdk.http.process.NewsListProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;
import com.weldatra.paysdk.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
    private String TAG = "NewsListFragment";
    /**
     * Empty-state view, shown in place of the list when the first page is empty or fails.
     */
    RelativeLayout txtRecordTip;
    private XListView xListView;
    private NewsListAdapter recordAdapter;
    /**
     * 当前索引：
     */
    private int currentIndex;

    private CustomDialog progressDialog;
    /**
     * Pages are numbered from 1. Every reset and every first-page check compares with this value.
     */
    private final int PAGE_START_INDEX = 1;
    /**
     * Passed to the adapter in initView as its data list, so rows appear by appending here and
     * then notifying the adapter.
     */
    private List<GiftEntity> packList = new ArrayList<>();
    /**
     * Category id sent with each request. It stays empty when the arguments have no "code" entry.
     */
    private String code = "";
    /**
     * Built with the default constructor, so messages run on the looper of the thread that creates
     * the fragment. The cases read msg.obj as a GiftEntity page for 65 and as an error string for
     * 66. Any other value only dismisses the dialog.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 65:
                    GiftEntity giftEntity = (GiftEntity) msg.obj;
                    handlerRecordList(giftEntity);
                    break;
                case 66:
                    // A failure on page 1 shows the empty tip in place of the list. A failure on a
                    // later page only ends the load-more footer. currentIndex steps back, so the
                    // next pull-up asks for the page that failed again.
                    if (currentIndex == PAGE_START_INDEX) {
                        if (xListView != null) {
                            xListView.stopRefresh();
                        }
                        // An empty error message falls back to the "no_news" string resource.
                        String errorInfo = (String) msg.obj;
                        if (TextUtils.isEmpty(errorInfo)) {
                            ToastUtil.show(getActivity(), MCHInflaterUtils.getString(getActivity(), "no_news"));
                        }else {
                            ToastUtil.show(getActivity(), errorInfo);
                        }
                        txtRecordTip.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                    } else {
                        if (xListView != null) {
                            xListView.stopLoadMore();
                        }
                        currentIndex--;
                        ToastUtil.show(getActivity(), MCHInflaterUtils.getString(getActivity(),"no_more_news"));
                    }
                    break;
            }
        }
    };

    /**
     * The code travels in the arguments Bundle, which the framework restores when it recreates the
     * fragment, so onCreateView can read it again.
     */
    public static NewsListFragment newInstance(String code) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code",code);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading getArguments() relies on the fragment having been given arguments, as
        // newInstance does.
        if (getArguments().containsKey("code")){
            code = getArguments().getString("code");
        }
        View view = inflater.inflate(MCHInflaterUtils.getLayout(getActivity(),"fragment_news_list"),container,false);
        // initView must run before initData, because reply handling uses xListView, txtRecordTip
        // and recordAdapter.
        initView(view);
        initData();
        return view;
    }

    /**
     * 初始化view
     * @param view
     */
    private void initView(View view) {
        txtRecordTip = (RelativeLayout) view.findViewById(MCHInflaterUtils.getControl(getActivity(),"txt_mch_redord_tip"));
        txtRecordTip.setVisibility(View.GONE);
        xListView = (XListView) view.findViewById(MCHInflaterUtils.getControl(getActivity(),"xlistview_news"));
        xListView.setVisibility(View.VISIBLE);
        recordAdapter = new NewsListAdapter(getActivity(), packList);
        xListView.setAdapter(recordAdapter);

        //设置下拉刷新文本颜色为灰色
        xListView.setHeaderTextColorDark();
        // 设置可以上拉加载更多
        xListView.setPullLoadEnable(true);
        // 设置可以下拉刷新
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.pullRefreshing();
        xListView.setDividerHeight(0);
        xListView.setOnItemClickListener(this);
    }

    private void initData() {
        // The first request always asks for page 1.
        currentIndex = PAGE_START_INDEX;
        getNewsList();
    }

    /**
     * 获取资讯列表
     */
    private void getNewsList() {
        // A new process object is made for each request, and the page and category are read at
        // call time. The result reaches mHandler instead of being returned.
        NewsListProcess process = new NewsListProcess();
        process.setPage(currentIndex);
        process.setCategory_id(code);
        process.post(mHandler);
    }

    /**
     * 处理记录
     */
    protected void handlerRecordList(final GiftEntity giftEntity) {

        // 判断是否还有数据
        if (currentIndex == PAGE_START_INDEX
                && (giftEntity.getGiftEntityList() == null || giftEntity.getGiftEntityList()
                .size() == 0)) {
            // Page 1 with no rows stops the refresh header and swaps in the empty tip. It returns
            // without touching the adapter.
            if (xListView != null) {
                xListView.stopRefresh();
            }
            txtRecordTip.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
            return;
        } else {// 显示列表
            // Otherwise this stops whichever indicator matches the page: the refresh header on
            // page 1, the load-more footer on later pages.
            if (xListView != null) {
                if (currentIndex == PAGE_START_INDEX) {
                    xListView.stopRefresh();
                } else {
                    xListView.stopLoadMore();
                }

            }
        }

        if (giftEntity.getGiftEntityList() != null
                && giftEntity.getGiftEntityList().size() > 0) {
            MCLog.e(TAG, "fun#handlerRecordList  size = " + giftEntity.getGiftEntityList().size());
            // Rows are appended. onRefresh clears the list before asking for page 1 again, so a
            // refreshed first page does not double up.
            packList.addAll(giftEntity.getGiftEntityList());

            if (recordAdapter != null) {
                // Page 1 invalidates the whole data set, while later pages only signal a change.
                if (currentIndex == PAGE_START_INDEX) {
                    recordAdapter.notifyDataSetInvalidated();
                } else {
                    recordAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Reached only for a later page with no rows, because an empty page 1 has already
            // returned above.
            ToastUtil.show(getActivity(), MCHInflaterUtils.getString(getActivity(),"no_more_news"));
            // 显示数据加载完毕
            xListView.setNoMoreText();
            xListView.hideFooterView();
            xListView.setPullLoadEnable(false);
        }
        // 满10条时才显示加载更多
        if (packList != null && packList.size() >= 10) {
            xListView.showFooterView();
            xListView.setPullLoadEnable(true);
            xListView.setFooterTextColorDark();
        } else {
            xListView.hideFooterView();
            xListView.setPullLoadEnable(false);
        }

        // Posted so the selection runs after the list has taken the new data.
        xListView.post(new Runnable() {
            @Override
            public void run() {
                if (packList.size() > 0 && currentIndex > PAGE_START_INDEX && giftEntity.getGiftEntityList() != null) {
                    // Scrolls near the first new row. For example, with 20 items of which 10 are
                    // new, the selection is 20 - 10 + 1 = 11, and the +1 accounts for the header
                    // row. An empty later page gives a selection of size + 1; a null one none.
                    xListView.setSelection(packList.size() - giftEntity.getGiftEntityList().size() + 1);
                }

                // A first page scrolls back to the top.
                if (packList.size() > 0 && currentIndex == PAGE_START_INDEX) {
                    xListView.setSelection(0);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing before the request empties the list until the reply arrives.
        currentIndex = PAGE_START_INDEX;
        packList.clear();
        recordAdapter.notifyDataSetChanged();
        getNewsList();
    }

    @Override
    public void onLoadMore() {
        // The page moves forward before the request, and a failed later page moves it back in the
        // handler.
        currentIndex++;
        getNewsList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        // Position 0 is the list's header row, so the first news row (position 1) maps to index 0
        // of packList.
        position = position - 1;
        // The detail screen gets the entry's id, its name as the title and its start time as the
        // date.
        intent.putExtra("id",packList.get(position).getGift_id());
        intent.putExtra("title",packList.get(position).getGift_name());
        intent.putExtra("date",packList.get(position).getGift_start_time());
        startActivity(intent);
    }
}
