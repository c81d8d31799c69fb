/*
 * Shows the user's past feedback as a paged list of 20 items, with pull-to-refresh to reload page
 * 1 and pull-up to load the next page through HttpHelper.getFeedbackList. Refresh replaces the
 * adapter's items and toggles the empty view; load-more appends them, and mCurrentPage tracks the
 * last page loaded. Tapping an item opens the detail screen with its id, and the add button opens
 * the feedback form; both start with request code 121, and a RESULT_OK coming back reloads from
 * page 1.
 */
package com.fensazo.mgfy.feedback.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gtdev5.geetolsdk.mylibrary.beans.ListResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.widget.PressedImageView;
import com.gtdev5.geetolsdk.mylibrary.widget.PressedTextView;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;
import com.fensazo.mgfy.feedback.HttpHelper;
import com.fensazo.mgfy.feedback.adapter.FeedbackListAdapter;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 反馈列表
 */
public class FeedbackListActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyLayout;
    private ProgressBar mProgressBar;
    private PressedImageView iv_back;
    private PressedTextView tv_add;
    private FeedbackListAdapter mAdapter;
    /**
     * 1-based page number. A refresh resets it to 1, and each load-more increments it before the
     * request and steps it back when that request fails or comes back empty.
     */
    private int mCurrentPage = 1;

    @Override
    protected int initLayout() {
        return R.layout.feed_list;
    }

    @Override
    protected void initView() {
        mRefreshLayout = findViewById(R.id.pullToRefresh);
        mRecyclerView = findViewById(R.id.recyclerView);
        mEmptyLayout = findViewById(R.id.ll_empty);
        mProgressBar = findViewById(R.id.progressBar);
        iv_back = findViewById(R.id.iv_back);
        tv_add = findViewById(R.id.tv_add);
        mAdapter = new FeedbackListAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Pull-down maps to a page-1 reload and pull-up to loading the next page.
        mRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                getData(false);
            }
        });

        //item点击
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Reading the item can throw, for example when the position is no longer in the
            // adapter's data; the user is asked to refresh instead.
            try {
                int id = mAdapter.getData().get(position).getId();
                Intent intent = new Intent(this, FeedDetailActivity.class);
                intent.putExtra("data", id);
                // Code 121 is shared with the add screen, so returning from either with RESULT_OK
                // reloads the list.
                startActivityForResult(intent, 121);
            } catch (Exception e) {
                ToastUtils.showShortToast("当前item无效，请刷新重试");
            }
        });
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initStatuBar(R.color.main_title, true);
        getData(true);
    }

    private void getData(boolean isRefresh) {
        if (isRefresh) {
            mCurrentPage = 1;
        } else {
            // The page is advanced before the request and stepped back after a failed or empty
            // load-more, so the next one asks for the same page again.
            mCurrentPage++;
        }
        // Each request asks for 20 items on the page held in mCurrentPage.
        HttpHelper.getFeedbackList(mCurrentPage, 20, new BaseCallback<ListResultBean<ServiceItemBean>>() {
            @Override
            public void onRequestBefore() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response response, ListResultBean<ServiceItemBean> serviceItemBean) {
                mProgressBar.setVisibility(View.GONE);
                // Both indicators are stopped whichever gesture started the request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                if (isRefresh) {
                    if (serviceItemBean != null && serviceItemBean.getItems() != null && serviceItemBean.getItems().size() > 0) {
                        // A refresh discards the loaded pages and shows only page 1.
                        mAdapter.replaceData(serviceItemBean.getItems());
                        mEmptyLayout.setVisibility(View.GONE);
                    } else {
                        // An empty first page clears the old items and shows the empty view.
                        mAdapter.replaceData(new ArrayList<>());
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (serviceItemBean != null && serviceItemBean.getItems() != null && serviceItemBean.getItems().size() > 0) {
                        mAdapter.addData(serviceItemBean.getItems());
                        mEmptyLayout.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showShortToast("没有更多数据了");
                        // E.g. with three pages loaded, a load-more asks for page 4; an empty
                        // answer returns the count to 3 and the next pull asks for page 4 again.
                        mCurrentPage--;
                        mEmptyLayout.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
                mProgressBar.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failed refresh keeps the items already shown and leaves the page at 1.
                if (!isRefresh) {
                    mCurrentPage--;
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mProgressBar.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                if (!isRefresh) {
                    mCurrentPage--;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 121 && resultCode == RESULT_OK) {
            // Reloads from page 1, so a report sent from the add screen appears at once.
            getData(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.tv_add://添加反馈
                Intent intent = new Intent(this, FeedbackAddActivity.class);
                // FeedbackAddActivity always returns RESULT_OK through its onBackPressed, so this
                // list reloads after each visit to the form.
                startActivityForResult(intent, 121);
                break;
            default:
                break;
        }
    }
}
