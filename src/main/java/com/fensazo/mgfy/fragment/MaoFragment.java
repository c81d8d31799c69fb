/*
 * Shows cat images in a two-column staggered grid. initData requests the list once, and only a
 * successful response creates the adapter and attaches it, while failure and error show a retry
 * message. Tapping an image opens ImagePreviewActivity with that item's resource URL.
 */
package com.fensazo.mgfy.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.activity.ImagePreviewActivity;
import com.fensazo.mgfy.adapter.ImgAdapter;
import com.fensazo.mgfy.base.BaseFragment;
import com.fensazo.mgfy.bean.MaoBean;
import com.fensazo.mgfy.contant.Constants;
import com.fensazo.mgfy.utils.HttpsUtils;
import com.fensazo.mgfy.utils.StaggeredDividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 猫
 */

public class MaoFragment extends BaseFragment {


    private SmartRefreshLayout refreshlayout;
    private RecyclerView rv_waterfall;
    private List<MaoBean.ItemsBean> items;
    private ImgAdapter adapter;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_mao;
    }

    @Override
    protected void initview(View view) {
        refreshlayout = view.findViewById(R.id.refreshlayout);
        rv_waterfall = view.findViewById(R.id.rv_waterfall);
    }

    @Override
    protected void initData() {
        getData();
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the grid does not move items between columns by itself, so the
        // scroll listener below triggers the reassignment.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_waterfall.setLayoutManager(layoutManager);

        //添加分割线
        StaggeredDividerItemDecoration decoration = new StaggeredDividerItemDecoration(getActivity(),10,2);
        rv_waterfall.addItemDecoration(decoration);

        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // One slot per column; its size must match the span count of 2 given to the layout
                // manager.
                int[] firstItemPosition = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstItemPosition);
                // Reassignment happens only when scrolling stops with item 1 as the first fully
                // visible item in either column, which is near the top of the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (firstItemPosition[0] == 1 || firstItemPosition[1] == 1)) {
                    //停止滚动时重新计算列分配
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });

    }

    private void getData() {

        HttpsUtils.getGroup(Constants.image_mao, "", 1, 9999, 1, new BaseCallback<MaoBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShortToast("网络异常，加载失败，请重试");
            }

            @Override
            public void onSuccess(Response response, MaoBean result) {
                // The adapter is built only after the response arrives; the list stays empty on
                // failure or error, since those callbacks only show a message.
                items = result.getItems();
                adapter = new ImgAdapter(getActivity(), R.layout.item_qita, items, rv_waterfall);


                rv_waterfall.setAdapter(adapter);
                adapter.setOnItemClickListener((quickAdapter, view, i) -> {
                    Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                    // items is the same list handed to the adapter, so position i maps to the
                    // tapped image.
                    intent.putExtra("url",items.get(i).getResource_url());
                    startActivity(intent);
                });
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils.showShortToast("网络异常，加载失败，请重试");
            }
        });
    }
}
