/*
 * Pull-to-refresh list screen. initView binds the recycler, refresh and loading layouts, takes the
 * adapter from setAdapter and starts an automatic refresh. Refresh and load-more events each wait
 * one second on the UI thread, ask getData for a page and pass it to handleData, which updates
 * mDatas, notifies the adapter and ends the refresh or load state. The page counter is shared
 * state: getTestData moves it forward, and handleData moves it back when a load fails or returns
 * nothing. Item clicks hand the clicked element of mDatas to onMyItemClick.
 */
package com.valnovik.base.fragment;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.valnovik.base.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表刷新界面
 * - 并且对刷新事件做默认处理；需要刷新时调用refreshData()，其余重写该方法实现。
 * - 对加载更多事件做默认处理；需要加载时调用loadMore()，其余重写该方法实现。
 * - 需要对数据做处理时重写handleData()。
 */
abstract public class BaseRefreshListFragment<T> extends BaseFragment {

    @Override
    public int getViewId() {
        return R.layout.fg_base_refresh_list;
    }

    /**
     * One-based page number; page n covers items (n-1)*pageSize up to n*pageSize-1.
     */
    protected int page = 1;
    protected int pageSize = 10;
    protected List<T> mDatas = new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private RecyclerView recyclerview;
    private CommonAdapter adapter;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // Click positions index mDatas, so the adapter from setAdapter must show mDatas in the
        // same order.
        adapter = setAdapter();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                onMyItemClick(position, mDatas.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.setAdapter(adapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        // Retry returns to the content view and reruns the refresh, just as on first display.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.showContent();
                mRefreshLayout.autoRefresh();
            }
        });
        mLoadingLayout.showContent();
        mRefreshLayout.autoRefresh();
    }

    protected abstract void onMyItemClick(int position, T dataBean);

    protected void refreshData() {
        // getData runs on the main thread after a 1000 ms delay.
        mRefreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<T> datas = getData(true);
                handleData(true, datas);
            }
        }, 1000);
    }

    protected void loadMore() {
        mRefreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<T> datas = getData(false);
                handleData(false, datas);
            }
        }, 1000);
    }

    /**
     * Refresh resets page to 1 and load more advances it. The loop spans the indices of that page,
     * such as 10 to 19 for page 2 with pageSize 10, and the returned list is empty.
     */
    protected List<T> getTestData(boolean isrefresh) {
        List<T> tempList = new ArrayList<>();
        if (isrefresh) {
            page = 1;
        } else {
            page++;
        }
        for (int i = (page - 1) * pageSize; i < page * pageSize; i++) {
        }
        return tempList;
    }

    public abstract List<T> getData(boolean isrefresh);

    /**
     * A null list marks a failed load and an empty list marks the end of data. A failed refresh
     * recomputes page from the items shown: for example, 25 items with pageSize 10 give (25+9)/10
     * = 3. An empty refresh keeps the current items and flags no more data.
     */
    public void handleData(boolean isrefresh, List<T> datas) {
        if (isrefresh) {
            if (datas != null) {
                if (datas.size() > 0) {
                    mDatas.clear();
                    mDatas.addAll(datas);
                    adapter.notifyDataSetChanged();
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishRefreshWithNoMoreData();
                }
            } else {
                // getData already reset page to 1, so it is set back to the pages still shown.
                page = Math.max(1, (mDatas.size() + pageSize - 1) / pageSize);
                mRefreshLayout.finishRefresh(false);
            }
        } else {
            if (datas != null) {
                if (datas.size() > 0) {
                    mDatas.addAll(datas);
                    adapter.notifyDataSetChanged();
                    mRefreshLayout.finishLoadMore();
                } else {
                    Toast.makeText(getContext(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                    // Undoes the increment so that the next load asks for the same page again.
                    page--;
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                page--;
                mRefreshLayout.finishLoadMore(false);
            }

        }
    }

    /**
     * Called once from initView; the result is the adapter bound to the recycler.
     */
    protected abstract CommonAdapter setAdapter();
}
