/*
 * Backs a grid of chosen images with a trailing add cell. setImages copies the list and decides
 * whether the add cell shows; getItemCount adds one cell while fewer than maxImgCount images are
 * chosen, and onBindViewHolder either loads an image through ImagePicker's loader or shows the add
 * icon, reporting taps to the listener.
 */
package com.obbezo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.obbezo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选截图的九宫格，未选满时最后一格为添加按钮（点击位置为 -1）
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private Activity mActivity;
    private List<ImageItem> mData;
    private int maxImgCount;
    private boolean isAdded; // 是否显示添加按钮
    private OnRecyclerViewItemClickListener listener;

    public ImagePickerAdapter(Activity activity, List<ImageItem> data, int maxImgCount) {
        this.mActivity = activity;
        this.maxImgCount = maxImgCount;
        // maxImgCount must be set before setImages, because isAdded is derived from getItemCount.
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // The list is copied in here and copied out by getImages, so changes to a caller's list do
        // not alter what is shown.
        mData = new ArrayList<>(data);
        isAdded = getItemCount() > mData.size();
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return new ArrayList<>(mData);
    }

    @Override
    public int getItemCount() {
        // With a maximum of 9: three images give four cells, the last being the add cell; nine
        // images give nine cells and no add cell.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_image_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        final int clickPosition;
        if (isAdded && position == getItemCount() - 1) {
            holder.ivImg.setImageResource(R.drawable.image_picker_add);
            // The add cell reports -1 so the listener can tell it apart from an image index.
            clickPosition = -1;
        } else {
            ImagePicker.getInstance().getImageLoader().displayImage(mActivity, mData.get(position).path, holder.ivImg, 0, 0);
            clickPosition = position;
        }
        // A new click listener is set on every bind, capturing this bind's position, so a recycled
        // view reports the cell it now shows.
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, clickPosition);
                }
            }
        });
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;

        ImageHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
