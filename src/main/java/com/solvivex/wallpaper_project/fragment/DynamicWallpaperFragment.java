/*
 * Shows wallpapers in a two-column staggered grid, loaded page by page from Request. setUpData
 * sets up the layout manager, adapter, footer and swipe-to-refresh, then starts a refresh. refresh
 * resets mNextRequestPage to 1 and replaces the list, while loadMore requests mNextRequestPage and
 * appends; the adapter triggers it near the end of the list, and tapping the footer triggers it
 * too. Both paths pass their results to setData, which advances the page counter and tells the
 * adapter whether more pages may follow. Tapping an item opens WallpaperDetailsActivity with that
 * item only when a network is available.
 */
package com.solvivex.wallpaper_project.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.solvivex.wallpaper_project.BaseFragment;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.Request.Request;
import com.solvivex.wallpaper_project.Request.RequestCallBack;
import com.solvivex.wallpaper_project.activity.MainActivity;
import com.solvivex.wallpaper_project.activity.WallpaperDetailsActivity;
import com.solvivex.wallpaper_project.adapter.MyItemDecorator;
import com.solvivex.wallpaper_project.adapter.NaturalAdapter;
import com.solvivex.wallpaper_project.entrty.ImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 动态壁纸fragment
 */
public class DynamicWallpaperFragment extends BaseFragment  implements  View.OnClickListener{
    /**
     * Used as the page size of every request and as the preload distance; any response with fewer
     * items than this ends paging.
     */
    private static final int PAGE_SIZE = 10;
    private View view;
    private Context context;
    private RecyclerView dynamicWallpaperRv;
    /**
     * 1-based number of the page to request next; setData increments it after every successful
     * response, even an empty one.
     */
    private int mNextRequestPage = 1;
    private NaturalAdapter naturalAdapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private SwipeRefreshLayout dynamicWallpaperSwiping;
    private MainActivity mainActivity;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.dynamic_wallpaper_fragment;
    }

    @Override
    protected void init() {
        super.init();

        //初始化变量
        view=getContentView();
        context=getMContext();
        dynamicWallpaperRv = view.findViewById(R.id.dynamic_wallpaper_rv);
        dynamicWallpaperSwiping = view.findViewById(R.id.dynamic_wallpaper_swiping);
    }

    @Override
    protected void setUpView() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setUpData() {
        mainActivity = (MainActivity) getActivity();
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        dynamicWallpaperRv.setLayoutManager(staggeredGridLayoutManager);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);// 防止item交换位置
        MyItemDecorator decorator = new MyItemDecorator(9);
        dynamicWallpaperRv.addItemDecoration(decorator);
        //添加adapter
        initAdapter();
        //添加footview
        addFootLayout();
        //初始化refreshlayout
        initRefreshLayout();
        // Setting the spinner directly does not fire onRefresh, so refresh() is called explicitly;
        // both of its callbacks clear the spinner.
        dynamicWallpaperSwiping.setRefreshing(true);
        refresh();
    }

    private void initAdapter() {
        naturalAdapter = new NaturalAdapter();
        naturalAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        // The adapter asks for the next page once the user is within PAGE_SIZE items of the end.
        naturalAdapter.setPreLoadNumber(PAGE_SIZE);

        dynamicWallpaperRv.setAdapter(naturalAdapter);
        dynamicWallpaperRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(isNetworkConnected(context)){
                    Intent intent = new Intent();
                    intent.setClass(context, WallpaperDetailsActivity.class);
                    // The item is cast to Serializable to travel in the intent, so the adapter's
                    // items must implement it; the details screen gets it under the key
                    // "imageBean".
                    intent.putExtra("imageBean", (Serializable) adapter.getData().get(position));
                    context.startActivity(intent);
                }else {
                    Toast.makeText(context, "Network unavailable", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dynamicWallpaperRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Glide requests are paused while the list moves and resumed when it settles. At
                // rest, span assignments are recomputed so the staggered columns can close gaps.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    staggeredGridLayoutManager.invalidateSpanAssignments();
                    Glide.with(context).resumeRequests();
                } else {
                    Glide.with(context).pauseRequests();
                }
            }
        });
    }


    private void addFootLayout() {
        // The parent is passed only for layout parameters; attachToRoot is false because the
        // adapter adds the footer itself.
        View empty = getLayoutInflater().inflate(R.layout.test_layout_refresh_footer, (ViewGroup) dynamicWallpaperRv.getParent(), false);
        View tv = empty.findViewById(R.id.test_layout_refresh);
        tv.setVisibility(View.VISIBLE);
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
                Toast.makeText(context, "loadMore", Toast.LENGTH_LONG).show();
            }
        });
        naturalAdapter.addFooterView(empty);
        // The footer stays hidden until a load-more call fails, and tapping it then retries
        // loadMore.
        naturalAdapter.getFooterLayout().setVisibility(View.GONE);
    }

    private void initRefreshLayout() {
        dynamicWallpaperSwiping.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public void refresh() {
        mNextRequestPage = 1;
        // Load-more is disabled while the page counter is reset to 1, so no append request runs
        // alongside the refresh; both callbacks turn it back on.
        naturalAdapter.setEnableLoadMore(false);// 在加载其他相关功能的时候，要先禁止用户的上拉加载
        Request request = new Request(context, 139, mNextRequestPage, PAGE_SIZE, new RequestCallBack() {
            @Override
            public void success(ArrayList<ImageBean> data) {
                setData(true, data);
                naturalAdapter.setEnableLoadMore(true);
                dynamicWallpaperSwiping.setRefreshing(false);
            }

            @Override
            public void fail(Exception e) {
                Toast.makeText(context, "Request failed", Toast.LENGTH_LONG).show();
                naturalAdapter.setEnableLoadMore(true);
                dynamicWallpaperSwiping.setRefreshing(false);
            }
        });
        request.start();
    }

    private void loadMore() {
        Request request = new Request(context, 139, mNextRequestPage, PAGE_SIZE, new RequestCallBack() {
            @Override
            public void success(ArrayList<ImageBean> data) {
                // The page counter is still 1 only if no page has arrived yet, so the result
                // replaces the list instead of appending to it.
                boolean isRefresh = mNextRequestPage == 1;
                setData(isRefresh, data);
                naturalAdapter.getFooterLayout().setVisibility(View.GONE);
            }

            @Override
            public void fail(Exception e) {
                // A failure whose message is exactly "204" only shows the footer. Any other
                // failure also marks the load as failed and shows a toast, so the footer can be
                // used to retry.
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

    /**
     * Example: a refresh returning 10 items sets the next page to 2, replaces the data and reports
     * load complete. A later loadMore returning 4 items sets the next page to 3, appends them and
     * ends loading, because 4 is less than PAGE_SIZE.
     */
    private void setData(boolean isRefresh, List data) {
        // 增加一页
        mNextRequestPage++;
        // A null list counts as 0 items; on a refresh it is still handed to setNewData, while on a
        // load-more nothing is appended.
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            naturalAdapter.setNewData(data);
            staggeredGridLayoutManager.invalidateSpanAssignments();
        } else if (size > 0) {
            naturalAdapter.addData(data);
            staggeredGridLayoutManager.invalidateSpanAssignments();
        }

        if (size < PAGE_SIZE) {
            // 第一页如果不够一页就不显示没有更多数据布局
            naturalAdapter.loadMoreEnd(isRefresh);
            Toast.makeText(context, "no more data", Toast.LENGTH_SHORT).show();
        } else {
            naturalAdapter.loadMoreComplete();
        }
    }
    /**
     * Returns false when the context is null or there is no active network; otherwise it returns
     * whether the active network reports itself available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
