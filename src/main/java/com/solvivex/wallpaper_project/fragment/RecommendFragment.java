/*
 * Shows the images marked as liked in the database as a vertical, pull-to-refresh list. init binds
 * the RecyclerView and SwipeRefreshLayout, setUpView attaches the layout manager, adapter, footer
 * and refresh listener, and setUpData loads the list through refresh. refresh uses
 * recommendAdapter and recommendSwiping, so it needs setUpView to have run first. Tapping a row's
 * like icon flips that item's like flag and writes it back through
 * BaseApplication.dbCollectionType. Tapping the row itself broadcasts the item's type and moves
 * MainActivity to its naturalPageNum page.
 */
package com.solvivex.wallpaper_project.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.solvivex.wallpaper_project.BaseApplication;
import com.solvivex.wallpaper_project.BaseFragment;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.activity.MainActivity;
import com.solvivex.wallpaper_project.adapter.MyItemDecorator;
import com.solvivex.wallpaper_project.adapter.RecommendAdapter;
import com.solvivex.wallpaper_project.db.DBCollectionType;
import com.solvivex.wallpaper_project.entrty.ImageBean;

import java.util.ArrayList;

/**
 * 首页的推荐Fragment
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;//显示图片容器
    private RecommendAdapter recommendAdapter;
    /**
     * Replaced on each refresh; the row-click listener indexes it by adapter position, so it must
     * hold the same rows the adapter shows.
     */
    private ArrayList<ImageBean> types;//数据源
    private SwipeRefreshLayout recommendSwiping;//下拉刷新控件
    private Context context;
    private View view;
    private Intent intent;
    private MainActivity mainActivity;


    @Override
    protected void init() {
        super.init();
        view=getContentView();
        context=getMContext();
        // These views are looked up once here and reused by every later step, including the
        // refresh callbacks.
        recyclerView=view.findViewById(R.id.recommend_rv);
        recommendSwiping=view.findViewById(R.id.recommend_swiping);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.recommend_fragment;
    }

    @Override
    protected void setUpData() {
        refresh();
    }

    @Override
    protected void setUpView() {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        MyItemDecorator itemDecorator = new MyItemDecorator(2);
        recyclerView.addItemDecoration(itemDecorator);
        initAdapter();
        addFootLayout();
        initRefreshLayout();
        // Shows the spinner during the first load; refresh turns it off when it finishes.
        recommendSwiping.setRefreshing(true);

    }
    /**
     * 初始化RecommendAdapter
     */
    private void initAdapter(){
        recommendAdapter=new RecommendAdapter();
        recyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes the adapter's data is an ArrayList, which holds for the list
                // handed to setNewData in setData.
                ArrayList<ImageBean> data=(ArrayList<ImageBean>) adapter.getData();
                if(view.getId()==R.id.recommend_adapter_like_iv){
                    // A like of 0 means not liked: the icon turns red and the flag becomes 1,
                    // otherwise it turns white and becomes 0. The item is changed in place and
                    // then persisted, so the row and the database agree without a reload.
                    if(data.get(position).getLike()==0){
                        view.setBackgroundResource(R.mipmap.recommend_like_red_ic);
                        data.get(position).setLike(1);
                        BaseApplication.dbCollectionType.updateDataIsLike(data.get(position));/*修改喜欢状态*/
                    }else{
                        view.setBackgroundResource(R.mipmap.recommend_like_white_ic);
                        data.get(position).setLike(0);
                        BaseApplication.dbCollectionType.updateDataIsLike(data.get(position));/*修改喜欢状态*/
                    }
                }

            }
        });
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The global category is set before the broadcast goes out, so anything that reads
                // it when the broadcast arrives sees the new value. For an item of type 130 it
                // becomes 130, and "type"=130 goes out with action com.start.typeRefresh.
                BaseApplication.currentClassification = types.get(position).getType();
                intent=new Intent("com.start.typeRefresh");
                intent.putExtra("type",types.get(position).getType());
                context.sendBroadcast(intent);
                // Assumes the fragment is hosted by MainActivity; any other host would fail the
                // cast.
                mainActivity=(MainActivity)getActivity();
                mainActivity.setCurrentItem(mainActivity.naturalPageNum);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Glide requests pause whenever the list is dragged or flinging and resume only
                // once it is idle, so images don't load mid-scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){/*recyclerView 停下的时候*/
                    Glide.with(context).resumeRequests();

                }else {/*recyclerView 开始滑动的时候*/
                    Glide.with(context).pauseRequests();/*开始滑动的时候禁止加载图片*/
                }
            }
        });
    }

    private void initRefreshLayout() {
        //设置下拉刷新控件
        recommendSwiping.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        //重新获取一次数据
                        refresh();

                    }
                });

    }


    /**
     * 刷新数据
     */
    private void refresh(){
        /*刷新数据*/
         types=BaseApplication.dbCollectionType.queryLikeData();
        //加在数据源
        setData(types);
        // Marks loading as finished, because the whole liked list arrives in one query and there
        // is no further page.
        recommendAdapter.loadMoreEnd();
        recommendSwiping.setRefreshing(false);
    }
    /**
     * 添加底部布局
     */
    private void addFootLayout(){
        // The parent is passed only for layout parameters; attachToRoot is false because the
        // adapter attaches the view itself.
        View footView=getLayoutInflater().inflate(R.layout.test_layout_refresh_footer,(ViewGroup)recyclerView.getParent(),false);
        View load_all = footView.findViewById(R.id.test_layout_refresh);
        load_all.setVisibility(View.VISIBLE);
        recommendAdapter.addFooterView(footView);
        // The footer is added but hidden at once, so it takes no space until something makes it
        // visible.
        recommendAdapter.getFooterLayout().setVisibility(View.GONE);
    }


    /**
     * 给RecyclerView添加数据
     * @param mTypes
     */
    private void setData(ArrayList<ImageBean> mTypes){
        // Replaces every row with the freshly queried list instead of appending to it.
        recommendAdapter.setNewData(mTypes);
    }

    @Override
    public void onClick(View v) {

    }
}
