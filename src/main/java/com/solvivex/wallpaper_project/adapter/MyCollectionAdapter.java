/*
 * Binds each collected ImageBean to a row of my_collection_adapter. Glide loads the small image,
 * center-crops it and rounds it. The like icon is shown in red on every row and registered for
 * clicks, so the hosting screen's child-click listener receives taps on it.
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

import java.util.List;

public class MyCollectionAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {
    private List<String> mEntityList;

    public MyCollectionAdapter() {
        super(R.layout.my_collection_adapter, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        ImageView iv = helper.getView(R.id.my_collection_adapter_iv);
        iv.setBackgroundResource(R.drawable.semicircle_background_btn);//背景用于圆角矩形
        // Center-crop runs before the rounding transform with radius 10, so the corners are cut
        // from the already cropped bitmap. DiskCacheStrategy.ALL keeps both the source and the
        // transformed version on disk.
        Glide.with(iv.getContext())
                .load(item.getImage_small())
                .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext, 10))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.semicircle_background_btn)
                .crossFade()
                .into(iv);

        helper.setBackgroundRes(R.id.my_collection_adapter_like_iv, R.mipmap.recommend_like_red_ic);
        helper.addOnClickListener(R.id.my_collection_adapter_like_iv);

    }

}
