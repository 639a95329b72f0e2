/*
 * Binds recommendation categories. Each ImageBean's local type image resource is shown rounded in
 * recommend_adapter_iv, and its like flag picks a red or white heart. Taps on the heart are
 * reported through the adapter's child-click listener.
 */
package com.solvivex.wallpaper_project.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.solvivex.wallpaper_project.view.GlideRoundTransform;

/**
 * 推荐页适配器
 */
public class RecommendAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

    public RecommendAdapter() {
        super(R.layout.recommend_adapter, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {

        setRecommendImage(helper.getView(R.id.recommend_adapter_iv), item);

        // Only a like value of exactly 1 shows red; 0 or any other value shows white.
        if (item.getLike() == 1) {
            helper.setBackgroundRes(R.id.recommend_adapter_like_iv, R.mipmap.recommend_like_red_ic);
        } else {
            helper.setBackgroundRes(R.id.recommend_adapter_like_iv, R.mipmap.recommend_like_white_ic);
        }
        helper.addOnClickListener(R.id.recommend_adapter_like_iv);
    }

    /**
     * Uses the same crop-then-round transforms with radius 10 as the download and collection
     * adapters, so category tiles get the same corner shape.
     */
    private void setRecommendImage(ImageView iv, ImageBean item) {
        Glide.with(iv.getContext())
                .load("")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(item.getTypeImageId())//直接通过本地资源设置推荐页图标
                .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext, 10))
                .crossFade()
                .into(iv);
    }


}
