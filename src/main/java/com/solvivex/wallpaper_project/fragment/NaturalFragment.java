/*
 * Shows one wallpaper category fetched page by page through Request, with a strip of eleven
 * category tabs above a two-column staggered grid. The chosen category lives in
 * BaseApplication.currentClassification; tab taps set it, and both refresh and loadMore send it.
 * refresh asks for page 1 and replaces the grid, loadMore asks for mNextRequestPage and appends,
 * and setData advances that counter and ends paging when a page holds fewer than PAGE_SIZE items.
 * All views are built in setUpData. A receiver registered in onResume and unregistered in onPause
 * reloads the grid and moves the broadcast's category to the front of the strip.
 */
package com.solvivex.wallpaper_project.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.solvivex.wallpaper_project.BaseApplication;
import com.solvivex.wallpaper_project.BaseFragment;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.Request.Request;
import com.solvivex.wallpaper_project.Request.RequestCallBack;
import com.solvivex.wallpaper_project.activity.MainActivity;
import com.solvivex.wallpaper_project.activity.WallpaperDetailsActivity;
import com.solvivex.wallpaper_project.adapter.MyItemDecorator;
import com.solvivex.wallpaper_project.adapter.MyItemDecoratorText;
import com.solvivex.wallpaper_project.adapter.NaturalAdapter;
import com.solvivex.wallpaper_project.entrty.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自然风景二级列表
 */

public class NaturalFragment extends BaseFragment {
    private Context     context;
    private NaturalAdapter naturalAdapter;
    private RecyclerView   naturaRv;
    /**
     * 1-based page to ask for next: refresh resets it to 1 and setData adds one after every
     * successful response. Example: refresh loads page 1 and leaves 2, so the next loadMore asks
     * for page 2 and leaves 3.
     */
    private int              mNextRequestPage = 1;
    /**
     * Used as the request size, the load-more preload distance and the threshold below which a
     * page counts as the last one.
     */
    private static final int PAGE_SIZE        = 10;
    private SwipeRefreshLayout myDownloadSwiping;
    private View view;
    private RecyclerView titleRV;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private TitleAdapter titleAdapter;
    private ArrayList<TextView> list;
    /**
     * One entry per tab, with types 128 to 138; like is 0 for the selected tab and 1 for every
     * other one.
     */
    private ArrayList<ImageBean> titleList;
    private boolean isregisterReceiver = false;
    private MainActivity mainActivity;
    /**
     * Static, so the receiver and its filter are shared by all instances of this fragment; onPause
     * unregisters whichever receiver the latest onResume stored.
     */
    private static BroadcastReceiver mBroadcastReceiver;
    private static IntentFilter intentFilter;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.natural_fragment;
    }

    @Override
    protected void init() {
        super.init();
        view = getContentView();
        context = getMContext();
        list = new ArrayList<>();
        naturaRv = view.findViewById(R.id.natura_rv);
        myDownloadSwiping = view.findViewById(R.id.my_download_swiping);
        titleRV = view.findViewById(R.id.recycler_view);
    }

    @Override
    protected void setUpView() {
    }

    @Override
    protected void setUpData() {
        // The host is cast to MainActivity, whose setTitleTv is called after each tab tap, so this
        // fragment only works inside that activity.
        mainActivity = (MainActivity) getActivity();
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        naturaRv.setLayoutManager(staggeredGridLayoutManager);

        MyItemDecorator myItemDecorator = new MyItemDecorator(9);
        naturaRv.addItemDecoration(myItemDecorator);
        setTypeTitle();
        initAdapter();
        addFootLayout();
        initRefreshLayout();
        myDownloadSwiping.setRefreshing(true);
    }

    private void setTypeTitle() {
        titleList = new ArrayList<>();
        // Builds the eleven tabs: i = 0 gives type 128 marked selected, and i = 10 gives type 138
        // marked unselected.
        for (int i = 0; i < 11; i++) {
            ImageBean bean = new ImageBean();
            bean.setType(128 + i);
            if (i == 0) {
                bean.setLike(0);
            }else {
                bean.setLike(1);
            }
            titleList.add(bean);
        }
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        titleRV.setLayoutManager(staggeredGridLayoutManager);
        MyItemDecoratorText myItemDecoratorText = new MyItemDecoratorText(40);
        titleRV.addItemDecoration(myItemDecoratorText);
        titleAdapter = new TitleAdapter();
        titleAdapter.setNewData(titleList);
        titleRV.setAdapter(titleAdapter);


        titleRV.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The new type is stored before refresh, because refresh sends
                // BaseApplication.currentClassification with its request.
                BaseApplication.currentClassification = titleList.get(position).getType();
                refresh();
                naturaRv.scrollToPosition(0);
                int type = titleList.get(position).getType();
                for (int i = 0; i < titleList.size(); i++) {
                    // Matches by type, not position, so the mark follows the tab even after the
                    // receiver reorders the list. Example: tapping the tab of type 131 sets its
                    // like to 0 and every other to 1.
                    if (type == titleList.get(i).getType()){
                        titleList.get(i).setLike(0);
                    }else {
                        titleList.get(i).setLike(1);
                    }
                }
                titleAdapter.setNewData(titleList);
                mainActivity.setTitleTv();
            }
        });
    }



    private void initAdapter() {
        naturalAdapter = new NaturalAdapter();
        naturalAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        // Load-more is requested once scrolling comes within PAGE_SIZE items of the end, so the
        // next page is fetched before the bottom is reached.
        naturalAdapter.setPreLoadNumber(PAGE_SIZE);
        naturaRv.setAdapter(naturalAdapter);

        naturaRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, WallpaperDetailsActivity.class);
                Serializable bean = (Serializable) adapter.getData().get(position);
                intent.putExtra("imageBean", bean);
                context.startActivity(intent);
            }
        });

        naturaRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // At either end of the list, span assignments are dropped so the staggered
                    // layout can re-place items and close gaps left by varying heights.
                    if (!naturaRv.canScrollVertically(1)
                            || !naturaRv.canScrollVertically(-1)) {
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                    }
                    // 开启Glide加载功能
                    Glide.with(context).resumeRequests();
                } else {
                    // 关闭Glide加载功能
                    Glide.with(context).pauseRequests();
                }
            }
        });
    }

    // 添加脚布局
    private void addFootLayout() {
        // The footer starts hidden; loadMore shows it after any failure and hides it again after a
        // successful page.
        View view = getLayoutInflater().inflate(R.layout.test_layout_refresh_footer, (ViewGroup) naturaRv.getParent(), false);
        view.findViewById(R.id.test_layout_refresh).setVisibility(View.VISIBLE);
        naturalAdapter.addFooterView(view);
        naturalAdapter.getFooterLayout().setVisibility(View.GONE);
    }

    private void initRefreshLayout() {

        myDownloadSwiping.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }

    public void refresh() {
        mNextRequestPage = 1;
        // Load-more is off while page 1 is in flight so no later page is requested during the
        // reload; both callbacks turn it back on.
        naturalAdapter.setEnableLoadMore(false);
        Request request = new Request(context, BaseApplication.currentClassification, mNextRequestPage, PAGE_SIZE, new RequestCallBack() {
            @Override
            public void success(ArrayList<ImageBean> imageBeans) {
                setData(true, imageBeans);
                naturalAdapter.setEnableLoadMore(true);
                myDownloadSwiping.setRefreshing(false);
            }

            @Override
            public void fail(Exception e) {
                Toast.makeText(context, "Request failed", Toast.LENGTH_LONG).show();
                naturalAdapter.setEnableLoadMore(true);
                myDownloadSwiping.setRefreshing(false);
            }
        });
        request.start();
    }

    private void loadMore() {
        Request request = new Request(context, BaseApplication.currentClassification, mNextRequestPage, PAGE_SIZE, new RequestCallBack() {
            @Override
            public void success(ArrayList<ImageBean> imageBeans) {
                // True only when no page has succeeded since the last reset, in which case the
                // result replaces the grid instead of being appended.
                boolean isRefresh = mNextRequestPage == 1;
                setData(isRefresh, imageBeans);
                naturalAdapter.getFooterLayout().setVisibility(View.GONE);
            }

            @Override
            public void fail(Exception e) {
                // A failure whose message is "204" only reveals the footer; any other failure also
                // puts the adapter in its load-more-failed state and shows a toast.
                if ("204".equals(e.getMessage())) {
                    naturalAdapter.getFooterLayout().setVisibility(View.VISIBLE);
                } else {
                    naturalAdapter.loadMoreFail();
                    Toast.makeText(context, R.string.simple_text, Toast.LENGTH_LONG).show();
                    naturalAdapter.getFooterLayout().setVisibility(View.VISIBLE);
                }
            }
        });
        request.start();
    }

    private void setData(boolean isRefresh, List imageBeans) {
        mNextRequestPage++;
        // A null list counts as zero items, which ends paging below.
        final int size = imageBeans == null ? 0 : imageBeans.size();
        if (isRefresh) {
            naturalAdapter.setNewData(imageBeans);
            // Span assignments are reset after replacing the data so the new first page is laid
            // out from scratch.
            staggeredGridLayoutManager.invalidateSpanAssignments();
        } else {
            if (size > 0) {
                naturalAdapter.addData(imageBeans);
            }
        }
        // Example with PAGE_SIZE 10: a page of 7 ends load-more, hiding the end view on a refresh
        // and showing it on later pages, while a page of exactly 10 completes it so another page
        // may be requested.
        if (size < PAGE_SIZE) {
            //第一页如果不够一页就不显示没有更多数据布局
            naturalAdapter.loadMoreEnd(isRefresh);
            Toast.makeText(context, "no more data", Toast.LENGTH_SHORT).show();
        } else {
            naturalAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume; the two calls alternate with the fragment's
        // lifecycle.
        context.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isregisterReceiver starts false and is only set in the else branch, which runs only when
        // it is already true, so each onResume creates and registers a fresh receiver.
        if (!isregisterReceiver){
            mBroadcastReceiver = new MyBroadcastReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.start.typeRefresh");
            context.registerReceiver(mBroadcastReceiver, intentFilter);
        }else {
            isregisterReceiver = true;
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // refresh loads whatever BaseApplication.currentClassification holds; the intent's
            // "type" extra, 128 when absent, only chooses which tab is marked.
            refresh();
            int type = intent.getIntExtra("type", 128);
            for (int i = 0; i < titleList.size(); i++) {
                if (type == titleList.get(i).getType()){
                    titleList.get(i).setLike(0);
                    // The matched tab is swapped to the front. Example: for type 133 at index 5 of
                    // the initial list, tabs 0 to 4 are marked 1, then 133 is marked 0 and trades
                    // places with 128, and indexes 6 to 10 are marked 1.
                    Collections.swap(titleList, 0, i);
                }else{
                    titleList.get(i).setLike(1);
                }
            }
            naturaRv.scrollToPosition(0);
            // Both lists go back to their start so the grid shows the new first page and the strip
            // shows the moved tab.
            titleRV.scrollToPosition(0);
            titleAdapter.setNewData(titleList);
        }
    }

}
