/*
 * Hosts every screen of the app as eight fragments in one pager and swaps the title bars and
 * bottom-tab icons to match the page shown. Clicks go through onClick to setMainTitleAndIcon,
 * which moves the pager and redraws this chrome. setCurrentItem and setTitleTv do the same for the
 * recommend and category pages, reading the category code from BaseApplication. Two tabs share the
 * download page and are told apart by BaseApplication.downloadPage, which must be set before
 * switching. On the home page, exiting needs two back presses within two seconds.
 */
package com.solvivex.wallpaper_project.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.li.base.utils.SharedPreferencesUtils;
import com.solvivex.wallpaper_project.BaseApplication;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.adapter.TabFragmentPagerAdapter;
import com.solvivex.wallpaper_project.fragment.CompassFragment;
import com.solvivex.wallpaper_project.fragment.DownloadFragment;
import com.solvivex.wallpaper_project.fragment.DynamicWallpaperFragment;
import com.solvivex.wallpaper_project.fragment.FashionWallpaperFragment;
import com.solvivex.wallpaper_project.fragment.FlashlightFragment;
import com.solvivex.wallpaper_project.fragment.NaturalFragment;
import com.solvivex.wallpaper_project.fragment.RecommendFragment;
import com.solvivex.wallpaper_project.fragment.SettingFragment;
import com.solvivex.wallpaper_project.view.MainViewPager;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener  {

    private ImageView flashlightsIv;
    private ImageView compassIv;
    private MainViewPager mainViewPagerVp;
    private PercentLinearLayout mainTablePll;
    private PercentLinearLayout mainTitlePll;
    private PercentRelativeLayout otherTitlePrl;
    private TextView titleTv;
    private ImageView homeIv;
    private ImageView searchIv;
    private ImageView myCollectionIv;
    private ImageView settingIv;
    private ImageView downloadIv;
    private PercentLinearLayout backPll;
    private PercentLinearLayout homePll;
    private PercentLinearLayout searchPll;
    private PercentLinearLayout myCollectionPll;
    private PercentLinearLayout settingPll;


    /**
     * Fragments in pager order. Each fragment's index must match its PageNum constant: compass 0,
     * flashlight 1, recommend 2, natural 3, fashion wallpaper 4 (home), dynamic wallpaper 5
     * (searchPageNum), download 6 (myCollectionPageNum), settings 7.
     */
    private List<Fragment> list;
    private TabFragmentPagerAdapter adapter;

    //ActionBar
    private boolean isshowtitle = true;
    /**
     * isshowtitle and isshowstate are only read in onCreate and stay true, so the window goes
     * full-screen and the no-title request is skipped.
     */
    private boolean isshowstate = true;
    //PageNum
    public final int myCompassPageNum = 0;
    public final int flashlightPageNum = 1;
    public final int recommendPageNum = 2;
    public final int naturalPageNum = 3;
    public final int fashionWallpaperPageNum = 4;
    /**
     * searchPageNum indexes the dynamic wallpaper fragment, which opens from search_pll.
     */
    public final int searchPageNum = 5;
    /**
     * Both the collection tab and the download icon lead to this one index. What the page shows
     * depends on BaseApplication.downloadPage.
     */
    public final int myCollectionPageNum = 6;
    public final int settingPageNum = 7;
    /**
     * Kept apart from list so that setMainTitleAndIcon can tell this fragment which mode to show.
     */
    private DownloadFragment downloadFragment;
    /**
     * Time in milliseconds of the last back press on the home page that showed the exit toast. Its
     * start value of 0 makes the first press always show the toast.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //Title
        if (!isshowtitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        //StatusBar
        if (isshowstate) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // From Lollipop on, content is laid out behind the status bar, and the status bar is made
        // transparent, so layouts have to leave room for it themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            //将状态栏的颜色用透明色代替
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // initView has to run first, because initData attaches listeners to the views it finds.
        initView();
        initData();
    }

    public void initView() {
        flashlightsIv = findViewById(R.id.flashlights_iv);
        compassIv = findViewById(R.id.compass_iv);
        mainViewPagerVp = findViewById(R.id.main_viewpager_vp);
        mainTablePll = findViewById(R.id.main_table_pll);
        mainTitlePll = findViewById(R.id.title_pll);
        otherTitlePrl = findViewById(R.id.title_prl);
        titleTv = findViewById(R.id.title_tv);
        backPll = findViewById(R.id.back_pll);
        homePll = findViewById(R.id.home_pll);
        homeIv = findViewById(R.id.home_iv);
        searchPll = findViewById(R.id.search_pll);
        searchIv = findViewById(R.id.search_iv);
        myCollectionPll = findViewById(R.id.my_collection_pll);
        myCollectionIv = findViewById(R.id.my_collection_iv);
        settingPll = findViewById(R.id.setting_pll);
        settingIv = findViewById(R.id.setting_iv);
        downloadIv = findViewById(R.id.download_iv);

        //判断是否第一次初始化默认值
        Boolean openAppTwo = (Boolean) SharedPreferencesUtils.get(this,"key_open_app",false);
        // Records that the app has been opened. This class reads the stored value only for this
        // check.
        if (!openAppTwo) {
            SharedPreferencesUtils.put(this, "key_open_app", true);
        }
    }

    public void initData() {
        flashlightsIv.setOnClickListener(this);
        compassIv.setOnClickListener(this);
        backPll.setOnClickListener(this);
        homePll.setOnClickListener(this);
        searchPll.setOnClickListener(this);
        myCollectionPll.setOnClickListener(this);
        settingPll.setOnClickListener(this);
        downloadIv.setOnClickListener(this);

        //返回true以消费触摸事件,不传递到下面的布局
        mainTablePll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Clickable tab items inside the bar still receive their own touches first. Only
                // touches they don't take land here.
                return true;
            }
        });
        list = new ArrayList<>();
        list.add(new CompassFragment());
        list.add(new FlashlightFragment());
        list.add(new RecommendFragment());
        list.add(new NaturalFragment());
        list.add(new FashionWallpaperFragment());
        list.add(new DynamicWallpaperFragment());
        downloadFragment = new DownloadFragment();
        // The download fragment sits at index 6 and is also held in downloadFragment.
        list.add(downloadFragment);
        list.add(new SettingFragment());
        adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list);

        //Init ViewPager
        mainViewPagerVp.setCanScroll(false);
        mainViewPagerVp.setAdapter(adapter);
        // After setup the activity opens on index 4, the fashion wallpaper page, which back_pll
        // and onKeyDown treat as home.
        mainViewPagerVp.setOffscreenPageLimit(3);

        //Init TitleName
        setMainTitleAndIcon(fashionWallpaperPageNum);
    }

    @Override
    public void onClick(View view) {
        // Maps each clickable view to a page. The collection tab and the download icon both open
        // index 6 and differ only in the downloadPage value they set first.
        switch (view.getId()) {
            case R.id.flashlights_iv:
                setMainTitleAndIcon(flashlightPageNum);
                break;
            case R.id.compass_iv:
                setMainTitleAndIcon(myCompassPageNum);
                break;
            case R.id.home_pll:
                setMainTitleAndIcon(fashionWallpaperPageNum);
                break;
            case R.id.search_pll:
                setMainTitleAndIcon(searchPageNum);
                break;
            case R.id.my_collection_pll:
                // Set before the call because setMainTitleAndIcon reads it to pick the title and
                // the fragment's mode.
                BaseApplication.downloadPage = 1;
                setMainTitleAndIcon(myCollectionPageNum);
                break;
            case R.id.setting_pll:
                setMainTitleAndIcon(settingPageNum);
                break;
            case R.id.download_iv:
                BaseApplication.downloadPage = 0;
                setMainTitleAndIcon(myCollectionPageNum);
                break;
            case R.id.back_pll:
                // Restores the home chrome directly instead of calling setMainTitleAndIcon, and
                // leaves titleTv's visibility as it was.
                mainViewPagerVp.setCurrentItem(fashionWallpaperPageNum,false);
                homeIv.setBackgroundResource(R.mipmap.home_down_ic);
                searchIv.setBackgroundResource(R.mipmap.dynamic_wallpaper_up_ic);
                myCollectionIv.setBackgroundResource(R.mipmap.my_collection_up_ic);
                settingIv.setBackgroundResource(R.mipmap.my_download_up_ic);
                mainTitlePll.setVisibility(View.VISIBLE);
                otherTitlePrl.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Moves the pager to position without animation and redraws the chrome. The selected tab's
     * icon uses its down image and the others their up image, and either the main title bar or the
     * text title bar is shown. Compass and flashlight highlight no tab, and flashlight shows
     * neither title bar. Positions 2 and 3 match no case and change nothing; setCurrentItem
     * handles those.
     */
    public void setMainTitleAndIcon(int position) {
        switch (position) {
            case myCompassPageNum:
                //Set CurrentItem && IconBackground
                mainViewPagerVp.setCurrentItem(position,false);
                homeIv.setBackgroundResource(R.mipmap.home_up_ic);
                searchIv.setBackgroundResource(R.mipmap.dynamic_wallpaper_up_ic);
                myCollectionIv.setBackgroundResource(R.mipmap.my_collection_up_ic);
                settingIv.setBackgroundResource(R.mipmap.my_download_up_ic);
                //Set Visibility
                mainTitlePll.setVisibility(View.GONE);
                otherTitlePrl.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.VISIBLE);
                //Set Title Text
                titleTv.setText(R.string.compass);
                break;
            case flashlightPageNum:
                //Set CurrentItem && IconBackground
                mainViewPagerVp.setCurrentItem(position,false);
                homeIv.setBackgroundResource(R.mipmap.home_up_ic);
                searchIv.setBackgroundResource(R.mipmap.dynamic_wallpaper_up_ic);
                myCollectionIv.setBackgroundResource(R.mipmap.my_collection_up_ic);
                settingIv.setBackgroundResource(R.mipmap.my_download_up_ic);
                //Set Visibility
                mainTitlePll.setVisibility(View.GONE);
                otherTitlePrl.setVisibility(View.GONE);
                titleTv.setVisibility(View.VISIBLE);
                //Set Title Text
                titleTv.setText(R.string.flashlight);
                break;
            case fashionWallpaperPageNum:
                //Set CurrentItem && IconBackground
                mainViewPagerVp.setCurrentItem(position,false);
                homeIv.setBackgroundResource(R.mipmap.home_down_ic);
                searchIv.setBackgroundResource(R.mipmap.dynamic_wallpaper_up_ic);
                myCollectionIv.setBackgroundResource(R.mipmap.my_collection_up_ic);
                settingIv.setBackgroundResource(R.mipmap.my_download_up_ic);
                //Set Visibility
                mainTitlePll.setVisibility(View.VISIBLE);
                otherTitlePrl.setVisibility(View.GONE);
                titleTv.setVisibility(View.GONE);
                break;
            case searchPageNum:
                //Set CurrentItem && IconBackground
                mainViewPagerVp.setCurrentItem(position,false);
                homeIv.setBackgroundResource(R.mipmap.home_up_ic);
                searchIv.setBackgroundResource(R.mipmap.dynamic_wallpaper_down_ic);
                myCollectionIv.setBackgroundResource(R.mipmap.my_collection_up_ic);
                settingIv.setBackgroundResource(R.mipmap.my_download_up_ic);
                //Set Visibility
                mainTitlePll.setVisibility(View.GONE);
                otherTitlePrl.setVisibility(View.VISIBLE);
                //Set Title Text
                titleTv.setText(R.string.dynamic_wallpaper_text);
                titleTv.setVisibility(View.VISIBLE);
                break;
            case myCollectionPageNum:
                //Set CurrentItem && IconBackground
                mainViewPagerVp.setCurrentItem(position,false);
                homeIv.setBackgroundResource(R.mipmap.home_up_ic);
                searchIv.setBackgroundResource(R.mipmap.dynamic_wallpaper_up_ic);
                settingIv.setBackgroundResource(R.mipmap.my_download_up_ic);
                //Set Visibility
                mainTitlePll.setVisibility(View.GONE);
                otherTitlePrl.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.VISIBLE);
                //Set Title Text
                if (BaseApplication.downloadPage == 0) {
                    titleTv.setText(R.string.my_download_text);
                    myCollectionIv.setBackgroundResource(R.mipmap.my_collection_up_ic);
                    //downloadFragment DownloadAndCollection() setResource
                    downloadFragment.setDownloadAndCollection(BaseApplication.downloadPage);
                } else if (BaseApplication.downloadPage == 1) {
                    titleTv.setText(R.string.my_collection_text);
                    myCollectionIv.setBackgroundResource(R.mipmap.my_collection_down_ic);
                    //downloadFragment DownloadAndCollection() setResource
                    downloadFragment.setDownloadAndCollection(BaseApplication.downloadPage);
                }
                break;
            case settingPageNum:
                //Set CurrentItem && IconBackground
                mainViewPagerVp.setCurrentItem(position,false);
                homeIv.setBackgroundResource(R.mipmap.home_up_ic);
                searchIv.setBackgroundResource(R.mipmap.dynamic_wallpaper_up_ic);
                myCollectionIv.setBackgroundResource(R.mipmap.my_collection_up_ic);
                settingIv.setBackgroundResource(R.mipmap.my_download_down_ic);
                //Set Visibility
                mainTitlePll.setVisibility(View.GONE);
                otherTitlePrl.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.VISIBLE);
                //Set Title Text
                titleTv.setText(R.string.setting);
                break;
        }
    }

    /**
     * Shows the recommend or natural page with the home tab still highlighted and the text title
     * bar visible. Position 3 takes its title from the current category, and any other position
     * gets the recommend title.
     */
    public void setCurrentItem(int position) {
        //Set CurrentItem && IconBackground
        mainViewPagerVp.setCurrentItem(position,false);
        homeIv.setBackgroundResource(R.mipmap.home_down_ic);
        searchIv.setBackgroundResource(R.mipmap.dynamic_wallpaper_up_ic);
        myCollectionIv.setBackgroundResource(R.mipmap.my_collection_up_ic);
        settingIv.setBackgroundResource(R.mipmap.my_download_up_ic);
        //Set Visibility
        mainTitlePll.setVisibility(View.GONE);
        otherTitlePrl.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        // For example, position 3 with currentClassification 131 shows cars_text.
        if (position == naturalPageNum) {
            //Set Title Text
            setTitleTv();
        } else {
            //Set Title Text
            titleTv.setText(R.string.recommend_text);
        }
    }

    /**
     * Titles the natural page from BaseApplication.currentClassification, with codes 128 to 138 in
     * the same order as the backgrounds seeded in BaseApplication. Any other code leaves the
     * previous text.
     */
    public void setTitleTv() {
        switch (BaseApplication.currentClassification) {
            case 128:
                titleTv.setText(R.string.three_d_text);
                break;
            case 129:
                titleTv.setText(R.string.animals_text);
                break;
            case 130:
                titleTv.setText(R.string.art_text);
                break;
            case 131:
                titleTv.setText(R.string.cars_text);
                break;
            case 132:
                titleTv.setText(R.string.cartoon_text);
                break;
            case 133:
                titleTv.setText(R.string.city_text);
                break;
            case 134:
                titleTv.setText(R.string.cute_text);
                break;
            case 135:
                titleTv.setText(R.string.natural_text);
                break;
            case 136:
                titleTv.setText(R.string.people_text);
                break;
            case 137:
                titleTv.setText(R.string.simple_text);
                break;
            case 138:
                titleTv.setText(R.string.sports_text);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mainViewPagerVp.getCurrentItem() != fashionWallpaperPageNum) {
            mainViewPagerVp.setCurrentItem(fashionWallpaperPageNum,false);
            homeIv.setBackgroundResource(R.mipmap.home_down_ic);
            searchIv.setBackgroundResource(R.mipmap.dynamic_wallpaper_up_ic);
            myCollectionIv.setBackgroundResource(R.mipmap.my_collection_up_ic);
            settingIv.setBackgroundResource(R.mipmap.my_download_up_ic);
            mainTitlePll.setVisibility(View.VISIBLE);
            otherTitlePrl.setVisibility(View.GONE);
            return false;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // firstTime starts at 0, so a press at 10000 ms shows the toast and stores 10000.
                // A press at 11500 comes 1500 ms later, within 2000, and finishes the activity. A
                // press at 12500 would come 2500 ms later and show the toast again.
                if (System.currentTimeMillis() - firstTime > 2000) {
                    Toast.makeText(this,"Double-click the return key to exit",Toast.LENGTH_SHORT).show();
                    firstTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
            // On the home page, keys other than a back key-down fall through to the default
            // handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
