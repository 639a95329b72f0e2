/*
 * Adapter for the download list. Each ImageBean's small image is loaded into
 * my_download_adapter_item through Glide, center-cropped and then rounded with radius 10. A
 * rounded placeholder drawable is shown until the image arrives.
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
 * 我的下载适配器
 */
public class PullToRefreshAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

    public PullToRefreshAdapter() {
        // Passes no initial list; rows appear once the caller hands data to the adapter.
        super(R.layout.my_download_adapter, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        ImageView iv = helper.getView(R.id.my_download_adapter_item);
        // With DiskCacheStrategy.ALL the transformed bitmap is cached on disk too, so rebinding a
        // recycled row can reuse the cropped and rounded result.
        Glide.with(iv.getContext())
                .load(item.getImage_small())
                .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext, 10))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.semicircle_background_btn)
                .crossFade()
                .into(iv);
    }
}
