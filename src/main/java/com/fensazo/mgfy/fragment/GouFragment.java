/*
 * Shows one category of images, fetched in a single request, as a two-column staggered waterfall
 * inside a pull-refresh layout. initview must run before initData, because initData uses the
 * RecyclerView that initview looks up. initData starts the request and configures the list, and
 * the success callback later builds the ImgAdapter and its click handling. Tapping an image opens
 * ImagePreviewActivity for that item.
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

public class GouFragment extends BaseFragment {
    private RecyclerView rv_waterfall;
    /**
     * Set from the latest successful response. The click handler reads it by position, so it must
     * stay the same list the adapter was built with.
     */
    private List<MaoBean.ItemsBean> items;
    private SmartRefreshLayout refreshlayout;
    private ImgAdapter adapter;

    @Override
    protected void initview(View view) {

        refreshlayout = view.findViewById(R.id.refreshlayout);
        rv_waterfall = view.findViewById(R.id.rv_waterfall);
    }

    @Override
    protected void initData() {
        // The request is asynchronous, so configuring the layout manager after starting it is
        // fine: the adapter is attached only once the callback runs.
        getData();

        rv_waterfall.setHasFixedSize(true);
        rv_waterfall.setItemAnimator(null);
        //设置 RecyclerView.LayoutManager
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the manager from moving items between columns by itself; gaps
        // are instead cleared by the scroll listener below.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_waterfall.setLayoutManager(layoutManager);
        //设置item间距
        rv_waterfall.addItemDecoration(new StaggeredDividerItemDecoration(getActivity(),10f,2));

        //防止第一行到顶部有空白区域
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Receives the first completely visible position for each of the two spans.
                int[] into = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(into);
                // When scrolling stops with position 1 fully visible in either column, the list is
                // at its first row, so span assignments are invalidated to let the items realign.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (into[0] == 1 || into[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
    }

    private void getData() {
        // Requests the Constants.image_gou group; the response arrives parsed as a MaoBean.
        HttpsUtils.getGroup(Constants.image_gou, "", 1, 9999, 1, new BaseCallback<MaoBean>() {
            @Override
            public void onSuccess(Response response, MaoBean maoBean) {
                items = maoBean.getItems();
                // Adapter and list are created inside the callback, so the grid stays empty until
                // data arrives; errors and failures leave it empty with a message.
                adapter = new ImgAdapter(getActivity(), R.layout.item_qita, items, rv_waterfall);
                rv_waterfall.setAdapter(adapter);
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                    // The clicked item's resource URL is passed under the "url" key that
                    // ImagePreviewActivity reads.
                    intent.putExtra("url",items.get(position).getResource_url() );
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

            @Override
            public void onRequestBefore() {

            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_gou;
    }

}
