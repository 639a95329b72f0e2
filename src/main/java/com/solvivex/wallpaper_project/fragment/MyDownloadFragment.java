/*
 * Lists the downloaded images kept in BaseApplication.dbMyDownload in a two-column staggered grid,
 * and shows a placeholder when the table is empty. setUpView relies on the views looked up in
 * init. It builds the grid, adapter, footer and pull-to-refresh, shows the spinner and registers
 * the download-finished receiver, and setUpData then loads the list. The first load, every pull to
 * refresh and every broadcast (through the handler, half a second later) all go through refresh,
 * which re-reads the whole table and replaces the adapter's content.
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
import com.solvivex.wallpaper_project.adapter.MyItemDecorator;
import com.solvivex.wallpaper_project.adapter.PullToRefreshAdapter;
import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.solvivex.wallpaper_project.utils.DownLoadFile;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */

public class MyDownloadFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView          myDownloadRv;
    private PullToRefreshAdapter  loadMoreAdapter;
    private PercentRelativeLayout notDataPrl;
    private View                  view;
    private Context               context;
    private SwipeRefreshLayout    myDownloadSwiping;
    /**
     * Set by refresh before setData runs; setData tests this field's size rather than its own
     * parameter.
     */
    private ArrayList<ImageBean>  imageBeans;
    private MyBroadcastReceiver   myBroadcastReceiver;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.my_download_fragment;
    }

    @Override
    protected void init() {
        super.init();
        view = getContentView();
        context = getMContext();
        myDownloadRv = view.findViewById(R.id.my_download_rv);
        notDataPrl = view.findViewById(R.id.not_data_prl);
        myDownloadSwiping = view.findViewById(R.id.my_download_swiping);
    }

    @Override
    protected void setUpView() {
        StaggeredGridLayoutManager staggeredGridManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        myDownloadRv.setLayoutManager(staggeredGridManager);

        MyItemDecorator myItemDecorator = new MyItemDecorator(9);
        myDownloadRv.addItemDecoration(myItemDecorator);

        // initAdapter comes first because addFootLayout attaches the footer to the adapter it
        // creates.
        initAdapter();
        addFootLayout();
        initRefreshLayout();
        // The spinner is cleared only when refresh finds rows; with none, the swipe layout is
        // hidden instead.
        myDownloadSwiping.setRefreshing(true);

        // Listens for DownLoadFile.ACTION_DOWNLOAD_OVER. It is registered here and unregistered in
        // onDestroy.
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownLoadFile.ACTION_DOWNLOAD_OVER);
        context.registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    protected void setUpData() {

        refresh();
    }

    @Override
    public void onClick(View v) {

    }

    private void initAdapter() {
        loadMoreAdapter = new PullToRefreshAdapter();
        myDownloadRv.setAdapter(loadMoreAdapter);

        myDownloadRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, WallpaperDetailsActivity.class);
                // The tapped row's bean travels to the details screen under the "imageBean" key;
                // the cast throws unless its class is Serializable.
                Serializable bean = (Serializable) adapter.getData().get(position);
                intent.putExtra("imageBean", bean);
                context.startActivity(intent);
            }
        });

        myDownloadRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loads pause while the grid scrolls and resume once it is idle, so rows
                // that only fly past start no requests.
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
        // Inflated against the list's parent for layout params without being attached there, then
        // handed to the adapter and hidden.
        View view = getLayoutInflater().inflate(R.layout.test_layout_refresh_footer, (ViewGroup) myDownloadRv.getParent(), false);
        view.findViewById(R.id.test_layout_refresh).setVisibility(View.VISIBLE);
        loadMoreAdapter.addFooterView(view);
        loadMoreAdapter.getFooterLayout().setVisibility(View.GONE);
    }

    private void initRefreshLayout() {

        myDownloadSwiping.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }

    private void refresh() {
        // Each call re-reads the full table, so a download that finished since the last call shows
        // up without any paging.
        imageBeans = BaseApplication.dbMyDownload.queryData();
        setData(imageBeans);
    }

    private void setData(List imageBeans) {

        // The field and the parameter are the same list after refresh, so checking either gives
        // the same answer.
        if (this.imageBeans.size() > 0) {
            notDataPrl.setVisibility(View.GONE);
            myDownloadSwiping.setVisibility(View.VISIBLE);
            loadMoreAdapter.setNewData(imageBeans);
            // No load-more listener is set here; the whole table is already shown, so the
            // load-more state is ended straight away.
            loadMoreAdapter.loadMoreEnd();
            myDownloadSwiping.setRefreshing(false);
        } else {
            notDataPrl.setVisibility(View.VISIBLE);
            myDownloadSwiping.setVisibility(View.GONE);
        }
    }

    /**
     * Message 1, posted by the receiver, runs a full refresh; other codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refresh();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of setUpView.
        context.unregisterReceiver(myBroadcastReceiver);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Defers the reload by 500 ms instead of querying inside onReceive.
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }
}
