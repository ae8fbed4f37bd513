/*
 * Shows one category of emoticon groups as a paged list with pull-to-refresh. The constructor
 * wires the views and the refresh listener, but nothing loads until initData runs. initData
 * installs a JingxuanAdapter, requests page 0 and adds a scroll listener that asks for the next
 * page when the last row is fully visible. Each reply adds rows, or replaces them when it is for
 * page 0, and advances pageNo. isRequestingNextPage and noMoreData keep at most one request open
 * and stop paging after a short page.
 */
package com.beldenia.emoticon.module.shouye.adapter.view;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.beldenia.emoticon.network.EmoticonServer;

import java.util.List;

public class TypeEmotionView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private JingxuanAdapter adapter;
    private boolean init = false;
    private boolean isRequestingNextPage = false;
    /**
     * Items per request; a reply of exactly this many is taken to mean another page may follow.
     */
    private int PAGESIZE = 40;
    private int pageNo = 0;
    private boolean noMoreData = false;
    private String type;

    public TypeEmotionView(Context context, String type) {
        super(context);
        this.type = type;
        // This one literal is sent to the server as "gif"; any other type is passed through
        // unchanged.
        if (type.equals("动态表情")) {
            this.type = "gif";
        }
        LayoutInflater.from(context).inflate(R.layout.shouye_recyclerview, this);
        initView();
        bindListener();
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
    }

    public void initData() {
        // Guarded so repeated calls do not add a second adapter or a second scroll listener.
        if (!init) {
            init = true;
            swipeRefreshLayout.setRefreshing(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter = new JingxuanAdapter());

            requestNextPage();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    // Fires on every scroll step that ends at the bottom; the guards in
                    // requestNextPage drop the repeats.
                    if (lastCompletelyVisibleItemPosition == manager.getItemCount() - 1) {
                        requestNextPage();
                    }
                }
            });
        }
    }

    private void bindListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void requestNextPage() {
        if (isRequestingNextPage || noMoreData) {
            return;
        }
        isRequestingNextPage = true;
        // Page 0 shows the swipe spinner instead, so the footer loading view appears only for
        // later pages.
        if (pageNo != 0) {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
        final int page = pageNo;
        EmoticonServer.getEmoticonGroupByKeyWord(PAGESIZE, pageNo, type, new ILeancloudListListener<EmoticonGroupModel>() {
            @Override
            public void onResponse(List<EmoticonGroupModel> list, AVException e) {
                // A reply for a page asked before a refresh is dropped; the refresh asks again.
                if (page != pageNo) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                isRequestingNextPage = false;
                findViewById(R.id.loading).setVisibility(View.GONE);
                // Assume the end until the reply shows otherwise: 40 items keeps paging on, while
                // 25 items or none stops it.
                noMoreData = true;
                if (list == null || list.size() <= 0) {
                    showEmptyBg();
                } else {
                    if (list.size() == PAGESIZE) {
                        noMoreData = false;
                    }

                    // A page-0 reply replaces the list, so after a refresh the old rows stay on
                    // screen until fresh data arrives.
                    if (pageNo == 0) {
                        adapter.clearList();
                    }
                    int size = adapter.getItemCount();

                    findViewById(R.id.layout_nodata).setVisibility(View.GONE);
                    adapter.addList(list);
                    if (pageNo == 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // Counts are rows, not items, because the adapter packs four items per
                        // row: 40 items added after 12 rows inserts 10 rows starting at position
                        // 12.
                        adapter.notifyItemRangeInserted(size, adapter.getItemCount() - size);
                    }
                }
                // Runs even for an empty reply, so the next request, if allowed, asks for the
                // following page.
                pageNo++;
            }
        });
    }

    public void refreshList() {
        // A request still in flight is asked again from page 0, and its late reply is dropped.
        pageNo = 0;
        noMoreData = false;
        isRequestingNextPage = false;
        swipeRefreshLayout.setRefreshing(true);
        requestNextPage();
    }

    public void showEmptyBg() {
        // A later empty page leaves the existing rows shown; the placeholder appears only when
        // nothing is listed.
        if (adapter.getItemCount() == 0) {
            findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        refreshList();
    }
}
