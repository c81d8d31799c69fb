/*
 * Shows a two-column staggered grid of images loaded by one network request, and opens
 * ImagePreviewActivity with the tapped image's URL. initData starts the request and then sets up
 * the grid. The adapter is attached only in onSuccess, so the grid stays empty until a response
 * arrives. A failed request only shows a toast.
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

public class QitaFragment extends BaseFragment {

    private RecyclerView rv_waterfall;
    private SmartRefreshLayout refreshlayout;
    private ImgAdapter adapter;
    /**
     * Kept from the last response so the click handler can map an adapter position back to its
     * resource URL.
     */
    private List<MaoBean.ItemsBean> items;

    @Override
    protected void initview(View view) {
        refreshlayout = view.findViewById(R.id.refreshlayout);
        rv_waterfall = view.findViewById(R.id.rv_waterfall);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_qita;
    }

    @Override
    protected void initData() {
        //瀑布流控制
        getData();
        // The request starts before the grid is configured, but nothing here depends on its
        // result, because the adapter is attached only in onSuccess.
        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        // Two spans, and the int[2] in the scroll listener below has one slot per span, so both
        // must stay equal.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout manager never moves items between columns by itself,
        // so the listener below triggers that step.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_waterfall.setLayoutManager(layoutManager);
        rv_waterfall.addItemDecoration(new StaggeredDividerItemDecoration(getActivity(), 10f, 2));

        //控制瀑布流刷新时漏出第一个item
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int[] findFirstCompletelyVisibleItemPositions = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(findFirstCompletelyVisibleItemPositions);
                // For example, if scrolling stops with position 1 as the first fully visible item
                // in either column, span assignments are recomputed and the grid is laid out
                // afresh.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (findFirstCompletelyVisibleItemPositions[0] == 1 || findFirstCompletelyVisibleItemPositions[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
    }

    private void getData() {
        // Both failure callbacks show the same toast and retry nothing, leaving the grid empty.
        HttpsUtils.getGroup(Constants.image_mao, "", 1, 9999, 1, new BaseCallback<MaoBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, MaoBean maoBean) {
                items = maoBean.getItems();
                // A new adapter is built on every success and replaces any earlier one.
                adapter = new ImgAdapter(getActivity(), R.layout.item_qita, items, rv_waterfall);
                rv_waterfall.setAdapter(adapter);
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                    // position indexes items, the same list the adapter was built from.
                    intent.putExtra("url", items.get(position).getResource_url());
                    startActivity(intent);
                });

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                ToastUtils.showShortToast("网络异常，加载失败，请重试");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShortToast("网络异常，加载失败，请重试");
            }
        });
    }

}
