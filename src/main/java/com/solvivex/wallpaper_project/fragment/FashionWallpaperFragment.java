/*
 * Shows a home page with a three-image banner for the selected category and three bottom picks
 * from a category chosen at random. Each tap on a category label restyles the labels, stores the
 * category number in type and requests 50 items of page 1. The bottom block asks for dataSize
 * items of page pageNum, and refresh asks for the next page. Request callbacks only store the list
 * and post a message to handler. Its handleMessage builds the banner (what 0), loads the three
 * image views (what 1) or shows a toast (204, 205). Banner and pick taps open
 * WallpaperDetailsActivity with the chosen ImageBean, and the more label and recommend block
 * switch MainActivity's page.
 */
package com.solvivex.wallpaper_project.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.solvivex.wallpaper_project.BaseApplication;
import com.solvivex.wallpaper_project.BaseFragment;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.Request.Request;
import com.solvivex.wallpaper_project.Request.RequestCallBack;
import com.solvivex.wallpaper_project.activity.MainActivity;
import com.solvivex.wallpaper_project.activity.WallpaperDetailsActivity;
import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.solvivex.wallpaper_project.view.GlideRoundTransform;
import com.solvivex.wallpaper_project.view.MainBannerViewpager;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.Random;

/**
* @Describe 首页Fragment界面
*/
public class FashionWallpaperFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Eleven of these are category labels that setTextViewType restyles; moreTv is not put in list
     * and only jumps to another page.
     */
    private TextView threeDTv,animalsTv,carsTv,cartoonTv,cityTv,cuteTv,naturalTv,
                     artTv,peopleTv,simpleTv,sportsTv,moreTv;
    private TextView textView;
    private ImageView recommendOneIv, recommendTwoIv, recommendThreeIv;
    private PercentLinearLayout recommendMoreIv;
    private ImageView refreshIv;

    private View view;
    private Context context;
    private MainActivity mainActivity;
    private MainBannerViewpager myGalleryView;
    private ArrayList<TextView> list;
    /**
     * Category number of the label last passed to setTextViewType, from 128 to 138. It is the top
     * request's category, the test that drops late top answers, and the value that more_tv hands
     * on.
     */
    private int type;
    /**
     * Tags passed to getHttpResult so that success knows whether an answer feeds the banner or the
     * bottom picks.
     */
    private String top = "top", bottom = "bottom";
    /**
     * topPageNum stays 1, so each category tap asks for the first page. pageNum grows by one per
     * refresh tap. dataSize keeps bottom pages at three items, one per image view.
     */
    private int topPageNum = 1, pageNum = 1, dataSize = 3;
    /**
     * The first two lists are replaced wholesale by each successful answer. randomImageBeans holds
     * the three banner picks in the same order as urlList, so a banner position maps back to its
     * ImageBean.
     */
    private ArrayList<ImageBean> topImageBeans, bottomImageBeans, randomImageBeans;
    private int[] arr = null;
    /**
     * Chosen once in setUpData and kept for every refresh tap, so refresh pages through one
     * category only.
     */
    private int bottomTypeId;
    public ArrayList<ImageBean> arrayList;
    private ArrayList<String> urlList;
    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates the fragment. Request callbacks reach the views only through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0 :
                    // Each top answer rebuilds the banner from nothing: the old URLs and child
                    // views are dropped before initBanner runs again.
                    urlList.clear();
                    myGalleryView.removeAllViews();
                    if (randomImageBeans == null) {
                        randomImageBeans = new ArrayList<>();
                    }else{
                        randomImageBeans.clear();
                    }
                    // Indices are drawn from the items that arrived, at most the page size of 50
                    // requested in setTextViewType.
                    int size = topImageBeans.size();
                    int index = new Random().nextInt(size);
                    randomImageBeans.add(topImageBeans.get(index));
                    int index1;
                    // Redraw until the index differs from the first, so the banner shows three
                    // distinct images when at least three arrived.
                    do {
                        index1 = new Random().nextInt(size);
                    }while (index1 == index && size > 1);
                    randomImageBeans.add(topImageBeans.get(index1));
                    int index2;
                    // Same redraw for the third index against both earlier ones, but only while
                    // more than two items exist. With size 2 the first draw is kept even if it
                    // repeats one of them, and with size 1 all three indices come out 0.
                    do {
                        index2 = new Random().nextInt(size);
                    }while ((index2 == index1 || index2 == index) && size > 2);
                    randomImageBeans.add(topImageBeans.get(index2));
                    // Small image URLs in pick order, so banner position 0..2 matches
                    // randomImageBeans in the click listener.
                    urlList.add(randomImageBeans.get(0).getImage_small());
                    urlList.add(randomImageBeans.get(1).getImage_small());
                    urlList.add(randomImageBeans.get(2).getImage_small());
                    // The listener gets the tapped page position and uses it as an index into
                    // randomImageBeans, which holds exactly three entries here.
                    myGalleryView.initBanner(urlList, true)
                            .addDefaultImg(R.drawable.semicircle_background_btn)
                            .addPageMargin(0,50)
                            .addPointBottom(7)
                            .addRoundCorners(10)
                            .finishConfig()
                            .addBannerListener(new MainBannerViewpager.OnClickBannerListener() {
                                @Override
                                public void onBannerClick(int position) {
                                    Intent intent = new Intent();
                                    intent.setClass(context,WallpaperDetailsActivity.class);
                                    intent.putExtra("imageBean",randomImageBeans.get(position));
                                    context.startActivity(intent);
                                }
                            });
                    break;
                case 1:
                    // The last page may carry fewer than dataSize (3) items: a pick with no item
                    // is cleared, and startWallpaperDetailsActivity ignores a tap on it.
                    Glide.with(context)
                            .load(bottomImageBeans.get(0).getImage_small())
                            .transform(new CenterCrop(context),
                                    // 自定义圆角大小
                                    new GlideRoundTransform(context,10))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade()
                            .into(recommendOneIv);
                    Glide.with(context)
                            .load(bottomImageBeans.size() > 1 ? bottomImageBeans.get(1).getImage_small() : null)
                            .transform(new CenterCrop(context),
                                    // 自定义圆角大小
                                    new GlideRoundTransform(context,10))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade()
                            .into(recommendTwoIv);
                    Glide.with(context)
                            .load(bottomImageBeans.size() > 2 ? bottomImageBeans.get(2).getImage_small() : null)
                            .transform(new CenterCrop(context),
                                    // 自定义圆角大小
                                    new GlideRoundTransform(context,10))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade()
                            .into(recommendThreeIv);
                    break;
                // Only fail posts 204 and 205. They show a toast and change no state, so the
                // images already shown stay in place.
                case 204:
                    Toast.makeText(context,"no more data",Toast.LENGTH_SHORT).show();
                    break;
                case 205:
                    Toast.makeText(context,"Request Timeout",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Index 0..2 matches recommendOneIv..recommendThreeIv. A tap before a bottom request has
     * succeeded, or on a pick that the last page left empty, opens nothing.
     */
    private void startWallpaperDetailsActivity(int index){
        if (bottomImageBeans == null || index >= bottomImageBeans.size()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context,WallpaperDetailsActivity.class);
        intent.putExtra("imageBean",bottomImageBeans.get(index));
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fashion_wallpaper_fragment;
    }

    @Override
    protected void init(){
        // Looks up every view once. The cast throws ClassCastException if the fragment is hosted
        // by any activity other than MainActivity.
        super.init();
        view = getContentView();
        context = getMContext();
        mainActivity = (MainActivity) getActivity();
        list = new ArrayList<>();

        threeDTv = view.findViewById(R.id.three_d_tv);
        animalsTv = view.findViewById(R.id.animals_tv);
        carsTv = view.findViewById(R.id.cars_tv);
        cartoonTv = view.findViewById(R.id.cartoon_tv);
        cityTv = view.findViewById(R.id.city_tv);
        cuteTv = view.findViewById(R.id.cute_tv);
        naturalTv = view.findViewById(R.id.natural_tv);
        artTv = view.findViewById(R.id.art_tv);
        peopleTv = view.findViewById(R.id.people_tv);
        simpleTv = view.findViewById(R.id.simple_tv);
        sportsTv = view.findViewById(R.id.sports_tv);
        moreTv = view.findViewById(R.id.more_tv);
        recommendMoreIv = view.findViewById(R.id.recommend_more_iv);
        refreshIv = view.findViewById(R.id.refresh_iv);
        recommendOneIv = view.findViewById(R.id.recommend_one_iv);
        recommendTwoIv = view.findViewById(R.id.recommend_two_iv);
        recommendThreeIv = view.findViewById(R.id.recommend_three_iv);
        myGalleryView = view.findViewById(R.id.banner_3d);
    }

    @Override
    protected void setUpView() {
        // Every label and image sends its tap to onClick, which switches on the view id.
        threeDTv.setOnClickListener(this);
        animalsTv.setOnClickListener(this);
        carsTv.setOnClickListener(this);
        cartoonTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        cuteTv.setOnClickListener(this);
        naturalTv.setOnClickListener(this);
        artTv.setOnClickListener(this);
        peopleTv.setOnClickListener(this);
        simpleTv.setOnClickListener(this);
        sportsTv.setOnClickListener(this);
        moreTv.setOnClickListener(this);
        recommendMoreIv.setOnClickListener(this);
        refreshIv.setOnClickListener(this);
        recommendOneIv.setOnClickListener(this);
        recommendTwoIv.setOnClickListener(this);
        recommendThreeIv.setOnClickListener(this);

        // Swaps the refresh icon on press and release. Returning false leaves the event
        // unconsumed, so the click listener still runs the refresh.
        refreshIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        refreshIv.setBackgroundResource(R.mipmap.refresh_down_ic);
                        break;
                    case MotionEvent.ACTION_UP:
                        refreshIv.setBackgroundResource(R.mipmap.refresh_up_ic);
                        break;
                }
                return false;
            }
        });
        // The banner handler clears and fills this list, so it must exist before the first top
        // answer is handled.
        urlList = new ArrayList<>();
    }

    @Override
    protected void setUpData() {
        // Clearing first keeps list at the eleven category labels if setUpData runs again.
        list.clear();
        list.add(threeDTv);
        list.add(animalsTv);
        list.add(carsTv);
        list.add(cartoonTv);
        list.add(cityTv);
        list.add(cuteTv);
        list.add(naturalTv);
        list.add(artTv);
        list.add(peopleTv);
        list.add(simpleTv);
        list.add(sportsTv);
        // Selects the first category as the starting state, which also sends the first top
        // request.
        setTextViewType(R.id.three_d_tv);

        // 底部热荐图片，随机加载
        int[] typeId = new int[]{128,129,130,131,132,133,134,135,136,137,138};
        // Math.random() lies in [0,1), so the index runs 0..10. For example, 0.5 * 11 = 5.5 gives
        // index 5, which is category 133.
        bottomTypeId = typeId[(int)(Math.random() * typeId.length)];
        getHttpResult(bottom,bottomTypeId,pageNum, dataSize);
    }

    /**
     * 设置TextViewType
     * @param id
     */
    private void setTextViewType(int id){
        // Every label first goes back to the hint colour and plain text, so only the chosen one
        // ends up black with a bullet.
        for (int i = 0 ; i < list.size() ; i ++){
            list.get(i).setTextColor(ContextCompat.getColor(context,R.color.hint_color));
        }
        threeDTv.setText(context.getResources().getString(R.string.three_d_text));
        animalsTv.setText(context.getResources().getString(R.string.animals_text));
        carsTv.setText(context.getResources().getString(R.string.cars_text));
        cartoonTv.setText(context.getResources().getString(R.string.cartoon_text));
        cityTv.setText(context.getResources().getString(R.string.city_text));
        cuteTv.setText(context.getResources().getString(R.string.cute_text));
        naturalTv.setText(context.getResources().getString(R.string.natural_text));
        artTv.setText(context.getResources().getString(R.string.art_text));
        peopleTv.setText(context.getResources().getString(R.string.people_text));
        simpleTv.setText(context.getResources().getString(R.string.simple_text));
        sportsTv.setText(context.getResources().getString(R.string.sports_text));
        // Label order and category numbers do not follow each other: art maps to 130, while cars
        // and cartoon take 131 and 132. An id not listed leaves type unchanged but still sends the
        // request.
        switch (id){
            case R.id.three_d_tv:
                threeDTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                threeDTv.setText("• " + context.getResources().getString(R.string.three_d_text));
                type = 128;
                break;
            case R.id.animals_tv:
                animalsTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                animalsTv.setText("• " + context.getResources().getString(R.string.animals_text));
                type = 129;
                break;
            case R.id.cars_tv:
                carsTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                carsTv.setText("• " + context.getResources().getString(R.string.cars_text));
                type = 131;
                break;
            case R.id.cartoon_tv:
                cartoonTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                cartoonTv.setText("• " + context.getResources().getString(R.string.cartoon_text));
                type = 132;
                break;
            case R.id.city_tv:
                cityTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                cityTv.setText("•  " + context.getResources().getString(R.string.city_text));
                type = 133;
                break;
            case R.id.cute_tv:
                cuteTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                cuteTv.setText("•  " + context.getResources().getString(R.string.cute_text));
                type = 134;
                break;
            case R.id.natural_tv:
                naturalTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                naturalTv.setText("•  " + context.getResources().getString(R.string.natural_text));
                type = 135;
                break;
            case R.id.art_tv:
                artTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                artTv.setText("•  " + context.getResources().getString(R.string.art_text));
                type = 130;
                break;
            case R.id.people_tv:
                peopleTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                peopleTv.setText("•  " + context.getResources().getString(R.string.people_text));
                type = 136;
                break;
            case R.id.simple_tv:
                simpleTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                simpleTv.setText("•  " + context.getResources().getString(R.string.simple_text));
                type = 137;
                break;
            case R.id.sports_tv:
                sportsTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                sportsTv.setText("•  " + context.getResources().getString(R.string.sports_text));
                type = 138;
                break;
                default:
                    break;
        }
        // Asks for page 1 with 50 items. The answer is kept only if type still equals the category
        // it was sent for.
        getHttpResult(top,type,topPageNum, 50);
    }

    /**
     * 从网络服务器获取数据，并判断数据加载到顶部还是底部
     * @param topOrBottom
     * @param type
     * @param pageNum
     * @param dataSize
     */
    private void getHttpResult(final String topOrBottom, int type, int pageNum, int dataSize){
        // Both outcomes are turned into messages for handler instead of touching views inside the
        // callback.
        new Request(context,type,pageNum,dataSize,new RequestCallBack(){
            @Override
            public void success(ArrayList<ImageBean> arrayList) {
                // A top answer for a category that is no longer selected is dropped, so a late
                // answer cannot replace the banner of the current one.
                if (top.equals(topOrBottom) && type == FashionWallpaperFragment.this.type){
                    topImageBeans = arrayList;
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }else if (bottom.equals(topOrBottom)){
                    bottomImageBeans = arrayList;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
            @Override
            public void fail(Exception e) {
                // Errors are told apart only by their message text. "204" becomes the no-more-data
                // toast and "fail" the timeout toast, while any other message posts nothing.
                if ("204".equals(e.getMessage())){
                    Message message = new Message();
                    message.what = 204;
                    handler.sendMessage(message);
                }else if ("fail".equals(e.getMessage())){
                    Message message = new Message();
                    message.what = 205;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.three_d_tv:
                setTextViewType(view.getId());
                break;
            case R.id.animals_tv:
                setTextViewType(view.getId());
                break;
            case R.id.cars_tv:
                setTextViewType(view.getId());
                break;
            case R.id.cartoon_tv:
                setTextViewType(view.getId());
                break;
            case R.id.city_tv:
                setTextViewType(view.getId());
                break;
            case R.id.cute_tv:
                setTextViewType(view.getId());
                break;
            case R.id.natural_tv:
                setTextViewType(view.getId());
                break;
            case R.id.art_tv:
                setTextViewType(view.getId());
                break;
            case R.id.people_tv:
                setTextViewType(view.getId());
                break;
            case R.id.simple_tv:
                setTextViewType(view.getId());
                break;
            case R.id.sports_tv:
                setTextViewType(view.getId());
                break;
            case R.id.more_tv:
                // Stores the selected category in both shared fields and broadcasts it under the
                // typeRefresh action. MainActivity then moves to the page at naturalPageNum.
                BaseApplication.currentClassification = BaseApplication.mainCurrent = type;
                Intent intent = new Intent("com.start.typeRefresh");
                intent.putExtra("type",BaseApplication.currentClassification);
                context.sendBroadcast(intent);
                // getActivity() is read again here, while recommend_more_iv uses the reference
                // kept from init.
                mainActivity = (MainActivity) getActivity();
                mainActivity.setCurrentItem(mainActivity.naturalPageNum);
                break;
            case R.id.recommend_more_iv:
                mainActivity.setCurrentItem(mainActivity.recommendPageNum);
                break;
            case R.id.refresh_iv:
                // Moves to the next page of the same bottom category. For example, after three
                // taps the request is for page 4. pageNum is not rolled back when the answer is
                // 204.
                pageNum ++;
                getHttpResult(bottom,bottomTypeId,pageNum, dataSize);
                break;
            case R.id.recommend_one_iv:
                // Indices 0..2 follow the order in which the handler loaded the three picks into
                // these views.
                startWallpaperDetailsActivity(0);
                break;
            case R.id.recommend_two_iv:
                startWallpaperDetailsActivity(1);
                break;
            case R.id.recommend_three_iv:
                startWallpaperDetailsActivity(2);
                break;
        }
    }
}
