/*
 * Shows ImageBeans as rounded, center-cropped Glide thumbnails and builds view holders from two
 * alternating layouts. The layout toggles each time a holder is created, not by item position.
 * Which layout a row gets therefore depends on the order in which RecyclerView creates holders and
 * on how it recycles them.
 */
package com.solvivex.wallpaper_project.adapter;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.solvivex.wallpaper_project.view.GlideRoundTransform;

public class NaturalAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {
    //让layout交替，false为第一种，true为第二中
    boolean alternateLayout;

    public NaturalAdapter() {
        super(R.layout.my_download_adapter, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        ImageView iv = helper.getView(R.id.my_download_adapter_item);
        Glide.with(iv.getContext())
                .load(item.getImage_small())
                .transform(new CenterCrop(mContext),new GlideRoundTransform(mContext, 10))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.semicircle_background_btn)
                .crossFade()
                .into(iv);

        // The position is only logged; the binding above does not depend on it.
        int i = helper.getPosition();
        Log.e("yang", "i == " + i);

        Toast.makeText(mContext, "getPosition == " + i, Toast.LENGTH_LONG);
    }
    //重写createBaseViewHolder方法设置layout
    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        int alternateLayoutId;

        if (alternateLayout){
            alternateLayout = false;
            alternateLayoutId = R.layout.my_download_adapter_item1;
        }else {
            alternateLayout = true;
            alternateLayoutId = R.layout.my_download_adapter_item;
        }
        // The layoutResId argument, which comes from the constructor's layout, is replaced by the
        // alternating id chosen above.
        return super.createBaseViewHolder(parent, alternateLayoutId);
    }
}
