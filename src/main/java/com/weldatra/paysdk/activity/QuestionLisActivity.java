/*
 * Shows a paged list of questions for one category, taken from the type_id intent extra, with
 * pull-to-refresh and pull-up paging. After the layout is set up, initData makes sure a user is
 * logged in, then getQuestionsList posts a request for page currentIndex. The reply comes back to
 * mHandler, which either merges the page into packList through handlerRecordList or shows a
 * message. packList is shared with the adapter, so each change to it is followed by a notify call,
 * and currentIndex is the only record of which page was last asked for. Tapping a row opens the
 * detail screen for that entry.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.adapter.QuestionListAdapter;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.UserReLogin;
import com.weldatra.paysdk.entity.QuestionEntity;
import com.weldatra.paysdk.http.process.QuestionListProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.StatusBarUtil;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:问题列表界面
 */
public class QuestionLisActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final String TAG = "QuestionLisActivity";
    RelativeLayout txtRecordTip;
    private XListView xListView;

    private QuestionListAdapter recordAdapter;
    /**
     * Zero-based page number sent with each request. Most branches compare it with
     * PAGE_START_INDEX to tell a refresh reply from a load-more reply.
     */
    private int currentIndex;
    private final int PAGE_START_INDEX = 0;
    /**
     * Backing list handed to the adapter by reference. Pages are appended here, and it is cleared
     * only in onRefresh.
     */
    private List<QuestionEntity> packList = new ArrayList<QuestionEntity>();
    private String type_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(getLayout("activity_question_list"));
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(getId("tv_mch_header_title"))).setText(getIntent().getStringExtra("title"));
        findViewById(getId("iv_mch_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Category id passed unchanged into every list request.
        type_id = getIntent().getStringExtra("type_id");
        txtRecordTip = (RelativeLayout) findViewById(getId("txt_mch_redord_tip"));
        txtRecordTip.setVisibility(View.GONE);
        xListView = (XListView) findViewById(getId("xlistview_mch_record"));
        xListView.setVisibility(View.VISIBLE);
        recordAdapter = new QuestionListAdapter(this, packList);
        xListView.setAdapter(recordAdapter);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.pullRefreshing();
        xListView.setDividerHeight(0);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row position minus one is used as the packList index, so rows are
                // taken to sit one position after their entries. The entry itself goes to the
                // detail screen as the detail_entity extra.
                startActivity(new Intent(QuestionLisActivity.this,QuestionDetailActivity.class).putExtra("detail_entity",packList.get(position-1)));
            }
        });
        //全局背景图片
        if (!TextUtils.isEmpty(PreSharedManager.getString("BACKGROUND_IMG_URL", this))){
            // The stored URL replaces the default background. game_bg shows while the image loads
            // and stays if the load fails.
            Glide.with(this).load(PreSharedManager.getString("BACKGROUND_IMG_URL", this)).placeholder(getDrawable("game_bg")).error(getDrawable("game_bg")).into((ImageView) findViewById(getId("bg_iv")));
        }
    }

    private void initData() {
        // Start from the first page so the reply is handled as a refresh.
        currentIndex = PAGE_START_INDEX;
        //判断用户是否已登录，未登录需要提示登陆
        if (TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())){
            txtRecordTip.setVisibility(View.GONE);
            xListView.setVisibility(View.GONE);
            // Both views stay hidden until login resolves. On success the list is shown and the
            // first page is fetched; otherwise the screen closes with a prompt to log in.
            new UserReLogin(this).userToLogin(new UserReLogin.ReLoginCallback() {
                @Override
                public void reLoginResult(boolean isSuccess) {
                    if (isSuccess){
                        xListView.setVisibility(View.VISIBLE);
                        getQuestionsList();
                    }else {
                        ToastUtil.show(QuestionLisActivity.this,getString("get_question_list_please_login"));
                        finish();
                    }
                }
            });
        }else{
            getQuestionsList();
        }
    }

    private void getQuestionsList() {
        // Builds a fresh request on every call with the current category and page. The result
        // arrives later through mHandler, not as a return value.
        QuestionListProcess questionListProcess = new QuestionListProcess();
        questionListProcess.setType_id(type_id);
        questionListProcess.setIndex(currentIndex);
        questionListProcess.post(mHandler);
    }

    /** 处理问题列表信息 */
    protected void handlerRecordList(QuestionEntity recordCurrentList) {
        // An empty first page ends the refresh and swaps the list for the empty tip, leaving
        // paging state untouched. Example: currentIndex 0 with an empty list returns here, while
        // currentIndex 2 with an empty list falls through to the load-more branch below.
        if (currentIndex == PAGE_START_INDEX && (recordCurrentList.getQuestionEntityList()==null || recordCurrentList.getQuestionEntityList().size() == 0)) {
            if (xListView != null) {
                xListView.stopRefresh();
            }
            txtRecordTip.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
            return;
        } else {
            if (xListView != null) {
                // Stop the spinner that matches the request: refresh for page zero, load-more for
                // later pages.
                if (currentIndex == PAGE_START_INDEX) {
                    xListView.stopRefresh();
                } else {
                    xListView.stopLoadMore();
                }
            }

        }

        List<QuestionEntity> qes = recordCurrentList.getQuestionEntityList();
        if (qes != null && qes.size() > 0) {
            packList.addAll(qes);
            if (recordAdapter != null) {
                if (currentIndex == PAGE_START_INDEX) {
                    // A first page replaces everything shown, so the adapter is invalidated. Later
                    // pages only add rows.
                    recordAdapter.notifyDataSetInvalidated();
                } else {
                    recordAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // An empty later page rolls the page number back so the next pull-up asks for the same
            // index again.
            currentIndex--;
            ToastUtil.show(this, getString("no_more_question_list_record"));
        }
        MCLog.i(TAG, " --- "+packList.size());
        // Paging stays enabled only while at least 10 entries are held. Example: a first page of
        // 10 keeps the footer and pull-up; a first page of 7 hides the footer and turns pull-up
        // off.
        if (packList != null && packList.size() >= 10) {
            xListView.showFooterView();
            xListView.setPullLoadEnable(true);
        } else {
            xListView.hideFooterView();
            xListView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // Reset paging and empty the shared list, telling the adapter before the request so old
        // rows disappear at once.
        currentIndex = PAGE_START_INDEX;
        packList.clear();
        recordAdapter.notifyDataSetChanged();
        getQuestionsList();
    }

    @Override
    public void onLoadMore() {
        // currentIndex is raised before the request and lowered again when the page fails or
        // comes back empty, so the next pull-up asks for that page again.
        currentIndex++;
        getQuestionsList();
    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that created the activity.
     * This lets reply handling touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 55 carries a QuestionEntity whose inner list is the fetched page.
                case 55:
                    QuestionEntity bean = (QuestionEntity) msg.obj;
                    handlerRecordList(bean);
                    break;
                // Code 56 carries an optional message String. On the first page that message is
                // shown, or a default text if it is empty, and the empty tip replaces the list.
                case 56:
                    if (currentIndex == PAGE_START_INDEX) {
                        if (xListView != null) {
                            xListView.stopRefresh();
                        }
                        String info = (String) msg.obj;
                        if (TextUtils.isEmpty(info)) {
                            info = getString("no_question_list_record");
                        }
                        ToastUtil.show(QuestionLisActivity.this, info);
                        txtRecordTip.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                    } else {
                        if (xListView != null) {
                            xListView.stopLoadMore();
                        }
                        // A failed later page undoes the increment made in onLoadMore.
                        currentIndex--;
                        MCLog.i(TAG, "Constant.RECORD_LIST_FAIL: no_more_question_list_record");
                        ToastUtil.show(QuestionLisActivity.this, getString("no_more_question_list_record"));
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
