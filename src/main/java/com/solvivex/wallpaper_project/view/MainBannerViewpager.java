/*
 * finishConfig builds the banner from settings stored by the chained add* setters. It clears the
 * frame and creates a ViewPager whose adapter makes one Glide-loaded, rounded, clickable ImageView
 * per URL. It then lays a bottom-centred row over it with one dot per URL. A page change listener
 * recolours the dots so the current page's dot stands out. Settings changed after finishConfig
 * take effect only on the next finishConfig call.
 */
package com.solvivex.wallpaper_project.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a ViewPager of rounded images with a row of dots. Configure with the add* calls,
 * then build it with finishConfig(). Sizes are in dp.
 */
public class MainBannerViewpager extends FrameLayout {
    private static final int POINT_SIZE_DP = 6;
    /**
     * Owned copy of the banner URLs; its size sets both the page count and the dot count.
     */
    private final List<String> urls = new ArrayList<>();
    private final List<View> points = new ArrayList<>();
    private boolean isGallery;
    private int defaultImg;
    private int pageMargin;
    private int sideMargin;
    private int pointBottom;
    /**
     * Corner radius in dp, passed to GlideRoundTransform, which converts it to px itself.
     */
    private int radius;
    private ViewPager viewPager;
    private OnClickBannerListener bannerListener;

    public MainBannerViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainBannerViewpager initBanner(List<String> urlList, boolean isGallery) {
        // copied: the caller reuses its list
        urls.clear();
        if (urlList != null) {
            urls.addAll(urlList);
        }
        this.isGallery = isGallery;
        return this;
    }

    public MainBannerViewpager addDefaultImg(int res) {
        defaultImg = res;
        return this;
    }

    public MainBannerViewpager addPageMargin(int pageMargin, int sideMargin) {
        this.pageMargin = pageMargin;
        this.sideMargin = sideMargin;
        return this;
    }

    public MainBannerViewpager addPointBottom(int bottomMarginDp) {
        pointBottom = bottomMarginDp;
        return this;
    }

    public MainBannerViewpager addRoundCorners(int radiusDp) {
        radius = radiusDp;
        return this;
    }

    public MainBannerViewpager addBannerListener(OnClickBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    /**
     * Builds the pager and the dots from the stored settings.
     */
    public MainBannerViewpager finishConfig() {
        // Removing old children and dots lets finishConfig be called again to rebuild without
        // duplicates.
        removeAllViews();
        points.clear();
        viewPager = new ViewPager(getContext());
        viewPager.setPageMargin(dp(pageMargin));
        if (isGallery) {
            // neighbour pages show in the side padding
            viewPager.setPadding(dp(sideMargin), 0, dp(sideMargin), 0);
            // Without this the padded area would be clipped and the neighbouring pages hidden.
            viewPager.setClipToPadding(false);
        }
        // Keeps every page alive so swiping never reloads an image; with no URLs the limit is
        // still 1, the least ViewPager accepts.
        viewPager.setOffscreenPageLimit(Math.max(1, urls.size()));
        viewPager.setAdapter(new BannerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout pointLayout = new LinearLayout(getContext());
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < urls.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(POINT_SIZE_DP), dp(POINT_SIZE_DP));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            pointLayout.addView(point, lp);
            points.add(point);
        }
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // pointBottom is in dp like the other sizes; at density 2.0 a value of 10 gives 20 px.
        pointParams.bottomMargin = dp(pointBottom);
        addView(pointLayout, pointParams);
        // Marks the first dot, matching the pager's starting page 0; with no URLs there are no
        // dots to mark.
        updatePoints(0);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints(position);
            }
        });
        return this;
    }

    // the selected dot is white, the others half transparent
    private void updatePoints(int selected) {
        for (int i = 0; i < points.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            points.get(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Rounds to whole pixels: at density 1.5, dp(3) = 4.5 rounds to 5 px and dp(6) gives 9 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Context ctx = getContext();
            ImageView iv = new ImageView(ctx);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // CenterCrop runs first, so the rounded corners are cut from the already cropped
            // image.
            Glide.with(ctx)
                    .load(urls.get(position))
                    .placeholder(defaultImg)
                    .transform(new CenterCrop(ctx), new GlideRoundTransform(ctx, radius))
                    .into(iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        // The final position captured at creation is the page index reported on
                        // click.
                        bannerListener.onBannerClick(position);
                    }
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }

    public interface OnClickBannerListener {
        /**
         * position is the zero-based index into the URL list given to initBanner.
         */
        void onBannerClick(int position);
    }
}
