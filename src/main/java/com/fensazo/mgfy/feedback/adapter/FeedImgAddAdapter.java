package com.fensazo.mgfy.feedback.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fensazo.mgfy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a feedback or reply, by local path, each with a delete cross, followed
 * by an add cell while there are fewer than max.
 */
public class FeedImgAddAdapter extends RecyclerView.Adapter<FeedImgAddAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void OnItemClick(int position);

        /** Receives how many more pictures may be added. */
        void OnAddItemClick(int currentSize);

        /** Called when the last picture is deleted. */
        void onClearImg();
    }

    private Activity mActivity;
    private int mMax;
    /**
     * This is a private copy, so the caller's list never changes. getDatas returns this live list.
     */
    private List<String> mDatas = new ArrayList<>();
    private OnItemClickListener mListener;

    public FeedImgAddAdapter(Activity activity, int max, List<String> datas, OnItemClickListener listener) {
        mActivity = activity;
        mMax = max;
        mListener = listener;
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    /** Appends the given paths, as many as still fit under max. */
    public void AddDatas(List<String> datas) {
        // Paths beyond max are dropped silently. For example, with max 3, 2 held and 3 given, only
        // the first new one is kept.
        for (String data : datas) {
            if (mDatas.size() < mMax) {
                mDatas.add(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Puts the first path in place of the picture at position, or appends them all when no
     * picture is there.
     */
    public void replaceOrAddDatas(int position, List<String> datas) {
        // When replacing, only datas.get(0) is used, so datas must not be empty. An out-of-range
        // position, such as the add cell's index, appends instead.
        if (position >= 0 && position < mDatas.size()) {
            mDatas.set(position, datas.get(0));
            notifyDataSetChanged();
        } else {
            AddDatas(datas);
        }
    }

    public List<String> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // There is one extra add cell while below max. For example, with max 3: 2 pictures give 3
        // cells, and 3 pictures give 3 cells.
        return mDatas.size() < mMax ? mDatas.size() + 1 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.gt_item_suggest_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The add cell is always last, at index mDatas.size().
        if (position == mDatas.size()) {//添加图片
            holder.iv_del.setVisibility(View.GONE);
            // Clears a load left from when this holder showed a picture, so it cannot overwrite
            // the add icon.
            Glide.with(mActivity).clear(holder.iv_pic);
            holder.iv_pic.setImageResource(R.mipmap.ic_feed_add);
            // Passes the remaining room. For example, max 3 with 1 picture gives 2.
            holder.iv_pic.setOnClickListener(v -> mListener.OnAddItemClick(mMax - mDatas.size()));
            return;
        }
        holder.iv_del.setVisibility(View.VISIBLE);
        Glide.with(mActivity).load(mDatas.get(position)).centerCrop().into(holder.iv_pic);
        // The position is read at click time, since deletes shift positions after binding.
        holder.iv_pic.setOnClickListener(v -> mListener.OnItemClick(holder.getAdapterPosition()));
        holder.iv_del.setOnClickListener(v -> {
            mDatas.remove(holder.getAdapterPosition());
            notifyDataSetChanged();
            // onClearImg fires only when the last picture is removed, not on every delete.
            if (mDatas.isEmpty()) {
                mListener.onClearImg();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        ImageView iv_del;

        ViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }
}
