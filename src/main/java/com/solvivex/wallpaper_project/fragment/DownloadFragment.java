/*
 * Hosts two tabs, the downloads page and the collection page, in a ViewPager with two text headers
 * above it. init finds the views, setUpView wires the header clicks, and setUpData builds the
 * pager and opens the page stored in BaseApplication.downloadPage. Header clicks and user swipes
 * record the chosen page in that shared field and ask MainActivity to update its title and icon.
 * setDownloadAndCollection moves the pager and highlights the matching header. isFirst makes the
 * first page selection after each resume change nothing but the flag.
 */
package com.solvivex.wallpaper_project.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvivex.wallpaper_project.BaseApplication;
import com.solvivex.wallpaper_project.BaseFragment;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.activity.MainActivity;
import com.solvivex.wallpaper_project.adapter.TabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 下载收藏主界面
 */
public class DownloadFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private Context context;
    private TextView myDownloadTv;
    private TextView myCollectionTv;
    private ViewPager downloadViewPageVp;
    private TabFragmentPagerAdapter adapter;
    private List<Fragment> list;
    private MainActivity mainActivity;
    /**
     * True until the first onPageSelected after a resume; that selection only clears the flag and
     * neither writes downloadPage nor calls MainActivity. onResume sets it again.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.download_fragment;
    }

    @Override
    protected void init() {
        super.init();

        context = getMContext();
        view = getContentView();
        // The cast requires this fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        mainActivity=(MainActivity)getActivity();
        // 初始化变量
        myDownloadTv = view.findViewById(R.id.my_download_tv);
        myCollectionTv = view.findViewById(R.id.my_collection_tv);
        downloadViewPageVp = view.findViewById(R.id.download_viewpage_vp);
    }

    @Override
    protected void setUpView() {
        // 设置监听器
        myDownloadTv.setOnClickListener(this);
        myCollectionTv.setOnClickListener(this);
    }

    // 设置数据
    @Override
    protected void setUpData() {
        //初始化viewpage
        list = new ArrayList<>();
        list.add(new MyDownloadFragment());
        list.add(new MyCollectionFragment());
        // The child fragment manager is used because the two pages are nested inside this
        // fragment.
        adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), list);
        downloadViewPageVp.setAdapter(adapter);
        // The saved page is selected before the change listener is attached, so this initial
        // setCurrentItem does not reach MyPagerChangeListener.
        setDownloadAndCollection(BaseApplication.downloadPage);
        downloadViewPageVp.setOnPageChangeListener(new MyPagerChangeListener());
    }

    @Override
    public void onClick(View v) {
        // A click only records the page and passes MainActivity the same myCollectionPageNum for
        // either header; neither case moves the pager or recolours the headers here.
        switch (v.getId()) {
            case R.id.my_download_tv:
                BaseApplication.downloadPage = 0;
                mainActivity.setMainTitleAndIcon(mainActivity.myCollectionPageNum);
                break;
            case R.id.my_collection_tv:
                BaseApplication.downloadPage = 1;
                mainActivity.setMainTitleAndIcon(mainActivity.myCollectionPageNum);
                break;
        }
    }

    /**
     * p of 0 selects the downloads page with its header in black and the other in the hint colour,
     * 1 does the reverse, and any other value changes nothing. If the pager has not been found
     * yet, the fragment is set up first and the call is repeated.
     */
    public void setDownloadAndCollection(int p){
        if(p==0){
            if(downloadViewPageVp!=null){
                downloadViewPageVp.setCurrentItem(0);
                myDownloadTv.setText(R.string.my_download_text);
                myDownloadTv.setTextColor(ContextCompat.getColor(context,R.color.black));
                myCollectionTv.setText(R.string.my_collection_text);
                myCollectionTv.setTextColor(ContextCompat.getColor(context,R.color.hint_color));
            }else {
                // setUpData already applies BaseApplication.downloadPage, so the recursive call
                // then reapplies p on top of it; the recursion ends once init has found the pager.
                init();
                setUpView();
                setUpData();
                setDownloadAndCollection(p);
            }
        }else if(p==1){
            if(downloadViewPageVp!=null){
                downloadViewPageVp.setCurrentItem(1);
                myDownloadTv.setText(R.string.my_download_text);
                myDownloadTv.setTextColor(ContextCompat.getColor(context,R.color.hint_color));
                myCollectionTv.setText(R.string.my_collection_text);
                myCollectionTv.setTextColor(ContextCompat.getColor(context,R.color.black));
            }else {
                init();
                setUpView();
                setUpData();
                setDownloadAndCollection(p);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the first-selection guard each time the fragment comes back to the foreground.
        isFirst=true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //设置监听器
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        // 当scroll状态改变的时候调用
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // For example, right after a resume, a first selection of page 1 only sets
                    // isFirst to false; a later swipe to page 1 stores 1 and updates MainActivity.
                    if(!isFirst){
                        BaseApplication.downloadPage = 0;
                        mainActivity.setMainTitleAndIcon(mainActivity.myCollectionPageNum);
                    }else {
                        isFirst=false;
                    }
                    break;
                case 1:
                    if(!isFirst){
                        BaseApplication.downloadPage = 1;
                        mainActivity.setMainTitleAndIcon(mainActivity.myCollectionPageNum);
                    }else {
                        isFirst=false;
                    }
                    break;
            }
        }

        // 当position改变的时候调用
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    }

}
