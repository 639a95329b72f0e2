/*
 * Shows the favourites kept in BaseApplication.dbHelper as a two-column staggered grid with
 * pull-to-refresh, and a placeholder when there are none. setUpView relies on the views looked up
 * in init. It registers a receiver for the "com.start.collection_refresh" action and builds the
 * grid, adapter, footer and refresh listener, and setUpData then fills the grid once. A pull to
 * refresh, the broadcast (through the handler, half a second later) and deleting the last item all
 * go through refresh, which re-reads the whole table. The imageBeans field is shared by the
 * loaders and the delete handler, which indexes into it by adapter position.
 */
package com.solvivex.wallpaper_project.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.solvivex.wallpaper_project.BaseApplication;
import com.solvivex.wallpaper_project.BaseFragment;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.activity.WallpaperDetailsActivity;
import com.solvivex.wallpaper_project.adapter.MyCollectionAdapter;
import com.solvivex.wallpaper_project.adapter.MyItemDecorator;
import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectionFragment extends BaseFragment implements View.OnClickListener{
    private MyCollectionAdapter myCollectionAdapter;
    private RecyclerView          recyclerView;
    private Context               context;
    private View                  view;
    private PercentRelativeLayout notDataPrl;
    private SwipeRefreshLayout    myCollectionSwiping;
    private MyBroadcastReceiver   myBroadcastReceiver;
    /**
     * List last read from the database. The like-icon handler uses adapter positions as indexes
     * into it, so it must stay in the same order as the rows the adapter shows.
     */
    private ArrayList<ImageBean>  imageBeans;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.my_collection_fragment;
    }

    @Override
    protected void init() {
        super.init();
        view = getContentView();
        context = getMContext();

        recyclerView = view.findViewById(R.id.my_collection_rv);
        notDataPrl = view.findViewById(R.id.not_data_prl);
        myCollectionSwiping = view.findViewById(R.id.my_collection_swiping);
    }

    @Override
    protected void setUpView() {

        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.start.collection_refresh");
        // Registered on the fragment's context here and unregistered in onDestroy; the receiver
        // only posts a delayed message to the handler.
        context.registerReceiver(myBroadcastReceiver, intentFilter);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // With GAP_HANDLING_NONE the layout manager leaves items in their spans instead of
        // shifting them to close gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        MyItemDecorator myItemDecorator = new MyItemDecorator(9);
        recyclerView.addItemDecoration(myItemDecorator);

        // initAdapter must run before addFootLayout, which attaches the footer to the adapter
        // created there.
        initAdapter();
        addFootLayout();
        initRefreshLayout();
    }

    @Override
    protected void setUpData() {
         imageBeans = BaseApplication.dbHelper.queryData();
        // A null or empty result shows the placeholder and hides the grid; otherwise the rows are
        // appended to the still-empty adapter.
        if (imageBeans != null && imageBeans.size() > 0){
            notDataPrl.setVisibility(View.GONE);
            myCollectionSwiping.setVisibility(View.VISIBLE);
            setData(imageBeans);
            // The whole table comes back in one query, so the load-more state is ended at once;
            // true hides the end-of-list view.
            myCollectionAdapter.loadMoreEnd(true);
        }else {
            notDataPrl.setVisibility(View.VISIBLE);
            myCollectionSwiping.setVisibility(View.GONE);
            myCollectionSwiping.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void initRefreshLayout() {

        myCollectionSwiping.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }

    private void initAdapter() {
        myCollectionAdapter = new MyCollectionAdapter();
        myCollectionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        });
        recyclerView.setAdapter(myCollectionAdapter);

        myCollectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                int id = view.getId();
                if (id == R.id.my_collection_adapter_like_iv){
                    // The bean is read before removal, because after remove(position) the same
                    // index names the next row. Example: with rows A, B, C and a tap at position
                    // 1, B is deleted from the database, the list becomes A, C and the adapter is
                    // rebound to it.
                    BaseApplication.dbHelper.deleteData(imageBeans.get(position));
                    imageBeans.remove(position);
                    myCollectionAdapter.setNewData(imageBeans);
                    myCollectionAdapter.loadMoreEnd(true);
                    myCollectionSwiping.setRefreshing(false);
                    // With the last row gone, refresh shows the placeholder.
                    if (imageBeans.isEmpty()) {
                        refresh();
                    }
                }
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, WallpaperDetailsActivity.class);
                // The tapped item is passed whole under the "imageBean" key, so its class has to
                // be Serializable or the cast throws.
                Serializable bean = (Serializable) adapter.getData().get(position);
                intent.putExtra("imageBean", bean);
                context.startActivity(intent);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loads are paused while the list is dragged or flung and resumed once it
                // settles, so cells that only pass by start no requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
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
        // Inflated against the list's parent so it gets layout params without being attached
        // there; the adapter owns it as a footer, which starts hidden.
        View view = getLayoutInflater().inflate(R.layout.test_layout_refresh_footer, (ViewGroup) recyclerView.getParent(), false);
        view.findViewById(R.id.test_layout_refresh).setVisibility(View.VISIBLE);
        myCollectionAdapter.addFooterView(view);
        myCollectionAdapter.getFooterLayout().setVisibility(View.GONE);
    }

    /**
     * Appends rather than replaces, so it only suits the first fill from setUpData, when the
     * adapter holds nothing yet.
     */
    private void setData(List imageBeans) {

        myCollectionAdapter.addData(imageBeans);
        myCollectionSwiping.setRefreshing(false);
    }

    private void refresh(){
        // Unlike setData, this replaces the adapter's content with setNewData, so reloading does
        // not duplicate rows.
        imageBeans = BaseApplication.dbHelper.queryData();
        if (imageBeans != null && imageBeans.size() > 0){
            notDataPrl.setVisibility(View.GONE);
            myCollectionSwiping.setVisibility(View.VISIBLE);
            myCollectionAdapter.setNewData(imageBeans);
            myCollectionAdapter.loadMoreEnd(true);
            myCollectionSwiping.setRefreshing(false);
        }else {
            notDataPrl.setVisibility(View.VISIBLE);
            myCollectionSwiping.setVisibility(View.GONE);
        }
    }

    /**
     * Message 1, the code the receiver posts, is the only one handled and runs a full reload.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    refresh();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(myBroadcastReceiver);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Instead of reloading inside onReceive, message 1 is queued to run refresh 500 ms
            // later.
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }
}
