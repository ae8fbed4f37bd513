/*
 * Shows a refreshable, endlessly scrolling list of emoticon groups: it first fetches up to ten hot
 * groups, then pages through groups 40 at a time from EmoticonServer and hands each page to a
 * JingxuanAdapter. requestNextPage is the single entry point, called from the constructor, the
 * scroll listener, the hot-list callback and refreshList. isRequestingNextPage, noMoreData and
 * pageNo gate it, so only one request runs at a time and paging stops after a short page. A
 * refresh sets pageNo back to 0, so the next reply replaces the list and passes the cached hot
 * groups to the adapter again.
 */
package com.beldenia.emoticon.module.shouye.adapter.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVException;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.listener.ILeancloudListListener;
import com.beldenia.emoticon.module.shouye.adapter.view.adapter.JingxuanAdapter;
import com.beldenia.emoticon.module.shouye.adapter.view.model.HotEmoticonViewModel;
import com.beldenia.emoticon.network.EmoticonServer;

import java.util.List;

public class JingxuanView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener {

    private JingxuanAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Blocks overlapping requests. It is set when a request starts and cleared in the response
     * callbacks and by a refresh.
     */
    private boolean isRequestingNextPage = false;

    /**
     * Page size sent to the server, and also the full-page test: a reply of exactly 40 keeps
     * noMoreData false, while a reply of 25 marks the end.
     */
    private int PAGESIZE = 40;
    /**
     * Index of the next page to ask for. It goes up by one after every accepted reply, empty or
     * not, and each paged callback checks its captured copy against it.
     */
    private int pageNo = 0;
    private boolean noMoreData = false;
    /**
     * refreshList leaves this set, so once it holds items the hot request is not made again.
     */
    private List<EmoticonGroupModel> hotList;

    public JingxuanView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shouye_recyclerview, this);

        initView();
        initData();
        bindListener();
    }

    private void initView() {
        this.swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        this.recyclerView = findViewById(R.id.recyclerview);
        this.swipeRefreshLayout.setRefreshing(true);

    }

    private void initData() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter = new JingxuanAdapter());
        requestNextPage();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动监听
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the last row is fully visible. With an empty list both sides are -1
                // (RecyclerView.NO_POSITION, and 0 - 1), so a scroll callback on an empty list
                // also asks; the guard flags stop duplicate requests.
                if (manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
                    requestNextPage();
                }
            }
        });
    }

    private void bindListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 请求下一页数据
     */
    public void requestNextPage() {
        if (!isRequestingNextPage && !noMoreData) {
            isRequestingNextPage = true;
            // The first page relies on the swipe-refresh spinner instead of the loading row.
            if (pageNo != 0) {
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }

            // The hot groups are fetched first. isRequestingNextPage stays true until that
            // callback clears it and calls back in for the paged request.
            if (hotList == null || hotList.size() == 0) {
                requestHotTopTen();
                return;
            }

            // Captured so the callback can tell whether a refresh has moved pageNo since this
            // request was sent.
            final int page = pageNo;
            EmoticonServer.getEmoticonGroup(PAGESIZE, pageNo, new ILeancloudListListener<EmoticonGroupModel>() {
                @Override
                public void onResponse(List<EmoticonGroupModel> response, AVException exception) {
                    // A reply for a page asked before a refresh is dropped; the refresh asks again.
                    if (page != pageNo) {
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);

                    isRequestingNextPage = false;
                    findViewById(R.id.loading).setVisibility(View.GONE);

                    // Any reply other than exactly PAGESIZE items, including null from a failed
                    // request, ends paging until a refresh.
                    noMoreData = true;
                    if (response != null && response.size() > 0) {
                        if (response.size() == PAGESIZE) {
                            noMoreData = false;
                        }
                        if (pageNo == 0) {
                            adapter.clearList();
                            adapter.setHotEmoticonViewModel(new HotEmoticonViewModel(hotList));
                        }

                        // Row count before the append, so that only the new rows are announced:
                        // with 41 rows before and 81 after, 40 rows are reported as inserted
                        // starting at 41.
                        int position = adapter.getItemCount();
                        findViewById(R.id.layout_nodata).setVisibility(View.GONE);
                        adapter.addList(response);
                        if (pageNo == 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyItemRangeInserted(position, adapter.getItemCount() - position);
                        }
                    } else {
                        showEmptyBg();
                    }
                    pageNo++;


                }
            });
        }
    }

    private void requestHotTopTen() {
        EmoticonServer.getEmoticonHotGroup(10, 0, new ILeancloudListListener<EmoticonGroupModel>() {
            @Override
            public void onResponse(List<EmoticonGroupModel> response, AVException exception) {
                // On an empty or failed hot response, noMoreData stays true, so no paged request
                // is made until a refresh.
                noMoreData = true;
                isRequestingNextPage = false;
                if (response != null && response.size() > 0) {
                    hotList = response;
                    noMoreData = false;
                    requestNextPage();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    showEmptyBg();
                }
            }
        });
    }

    /**
     * 刷新重加载
     */
    public void refreshList() {
        // With pageNo back at 0, the next response replaces the list instead of appending to it.
        // A request still in flight is asked again, and its late reply is dropped.
        pageNo = 0;
        noMoreData = false;
        isRequestingNextPage = false;
        swipeRefreshLayout.setRefreshing(true);
        requestNextPage();
    }

    /**
     * Acts only when the adapter has no rows, so an empty or failed later page keeps the rows
     * already shown.
     */
    public void showEmptyBg() {
        if (adapter.getItemCount() == 0) {
            findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onRefresh() {
        refreshList();
    }

}
