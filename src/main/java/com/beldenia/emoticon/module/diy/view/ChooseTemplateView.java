/*
 * Shows the template catalogue as a paged list with four templates per row and hands a chosen
 * template to DiyMainFragment. The constructor inflates the layout, attaches the adapter, requests
 * page 0, then installs a scroll listener that asks for the next page whenever the last row is on
 * screen. requestNextPage uses isRequestingNextPage and noMoreData to block overlapping or
 * exhausted loads, and each response advances pageNo. When nothing has loaded, the empty view
 * becomes a retry button that restarts from page 0.
 */
package com.beldenia.emoticon.module.diy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.bumptech.glide.Glide;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.listener.ILeancloudListListener;
import com.beldenia.emoticon.module.diy.DiyMainFragment;
import com.beldenia.emoticon.module.diy.model.TemplateModel;
import com.beldenia.emoticon.network.EmoticonTemplateServer;

import java.util.ArrayList;
import java.util.List;

public class ChooseTemplateView extends LinearLayout implements View.OnClickListener {
    private View layout_nodata;
    private ListView listView;
    /**
     * Set while a request is in flight, so repeated scroll events don't start overlapping loads.
     */
    private boolean isRequestingNextPage = false;
    /**
     * A full page of this size is the only sign that more data may follow.
     */
    private int PAGESIZE = 40;
    /**
     * Next page to request; advanced after every response, including empty or failed ones.
     */
    private int pageNo = 0;
    private boolean noMoreData = false;
    private TemplateAdapter adapter;
    public ChooseTemplateView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_choose_template, this);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        listView = findViewById(R.id.listView);
        ((TextView) findViewById(R.id.no_data_text)).setText("获取模板失败，点击重试");
        layout_nodata = findViewById(R.id.layout_nodata);

    }

    private void initData() {
        listView.setAdapter(adapter = new TemplateAdapter());
        requestNextPage();
    }

    /**
     * Returns at once if a load is running or the last page was short; otherwise shows the spinner
     * and fetches PAGESIZE templates for pageNo.
     */
    public void requestNextPage() {
        if (isRequestingNextPage || noMoreData)
            return;
        isRequestingNextPage = true;
        findViewById(R.id.loading).setVisibility(VISIBLE);
        EmoticonTemplateServer.getEmoticonTemplate(PAGESIZE, pageNo, new ILeancloudListListener<TemplateModel>() {
            @Override
            public void onResponse(List<TemplateModel> result, AVException avException) {
                isRequestingNextPage = false;
                findViewById(R.id.loading).setVisibility(GONE);
                // Assume the end unless this page came back full: 40 results keep paging, 39 or 0
                // stop it.
                noMoreData = true;
                if (result != null && result.size() > 0) {
                    if (result.size() == PAGESIZE) {
                        noMoreData = false;
                    }

                    // On the first page the adapter is emptied, so a retry doesn't append to old
                    // rows, and the first template becomes the default selection.
                    if (pageNo == 0) {
                        adapter.clearList();
                        DiyMainFragment.refreshTemplateModel(result.get(0)); //默认显示第一个
                    }
                    layout_nodata.setVisibility(GONE);
                    adapter.addList(result);
                    adapter.notifyDataSetChanged();
                } else {
                    // Failed and empty responses both land here; avException is not inspected.
                    showEmptyBg();
                }
                pageNo++;

            }
        });
    }

    /**
     * The retry view appears only when no rows exist, so a failed later page leaves the loaded
     * list in place.
     */
    private void showEmptyBg() {
        if (adapter.getCount() == 0) {
            layout_nodata.setVisibility(VISIBLE);
            layout_nodata.setOnClickListener(this);
        }
    }

    private void bindListener() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True while the final row is visible; the guards in requestNextPage drop the
                // repeated calls.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestNextPage();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == layout_nodata) {
            // Retry starts over from the first page and clears the end-of-data flag so
            // requestNextPage will run.
            pageNo = 0;
            noMoreData = false;
            findViewById(R.id.loading).setVisibility(VISIBLE);
            requestNextPage();
        }
    }

    /**
     * Packs the flat template list into rows of four cells, each cell tagged with its
     * TemplateModel so one click handler serves all of them.
     */
    private class TemplateAdapter extends BaseAdapter implements View.OnClickListener {
        private List<TemplateModel> list = new ArrayList<>();

        public void addList(List<TemplateModel> result) {
            list.addAll(result);
        }

        @Override
        public int getCount() {
            // Row count is the ceiling of size / 4: 9 templates give 3 rows, the last holding one.
            if (list.size() % 4 == 0) {
                return list.size() / 4;
            } else {
                return list.size() / 4 + 1;
            }
        }

        @Override
        public TemplateModel getItem(int position) {
            return null;
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_emoticon, null);
            }

            // Row p covers list indices 4p to 4p+3; the first cell exists for every row because
            // getCount never counts a row past the data.
            TemplateModel model = list.get(position * 4);
            ImageView img1 = convertView.findViewById(R.id.img1);
            Glide.with(parent.getContext()).load(model.preview).into(img1);
            TextView text1 = convertView.findViewById(R.id.text1);
            text1.setText(model.name);
            text1.setVisibility(VISIBLE);
            LinearLayout layout1 = convertView.findViewById(R.id.layout1);
            layout1.setTag(model);
            layout1.setOnClickListener(this);

            // Each later cell is filled only if its index exists; otherwise it is hidden with
            // INVISIBLE, which keeps its space so the row doesn't shift.
            if (list.size() > position * 4 + 1) {
                model = list.get(position * 4 + 1);
                ImageView img2 = convertView.findViewById(R.id.img2);
                convertView.findViewById(R.id.img2).setVisibility(VISIBLE);
                Glide.with(parent.getContext()).load(model.preview).into(img2);
                TextView text2 = convertView.findViewById(R.id.text2);
                text2.setText(model.name);
                text2.setVisibility(VISIBLE);
                LinearLayout layout2 = convertView.findViewById(R.id.layout2);
                layout2.setTag(model);
                layout2.setOnClickListener(this);
            } else {
                convertView.findViewById(R.id.img2).setVisibility(INVISIBLE);
                convertView.findViewById(R.id.text2).setVisibility(INVISIBLE);
                // A recycled row's cell keeps its old tag, so its clicks are dropped.
                convertView.findViewById(R.id.layout2).setOnClickListener(null);
            }

            if (list.size() > position * 4 + 2) {
                model = list.get(position * 4 + 2);
                ImageView img3 = convertView.findViewById(R.id.img3);
                convertView.findViewById(R.id.img3).setVisibility(VISIBLE);
                Glide.with(parent.getContext()).load(model.preview).into(img3);
                TextView text3 = convertView.findViewById(R.id.text3);
                text3.setText(model.name);
                text3.setVisibility(VISIBLE);
                LinearLayout layout3 = convertView.findViewById(R.id.layout3);
                layout3.setTag(model);
                layout3.setOnClickListener(this);
            } else {
                convertView.findViewById(R.id.img3).setVisibility(INVISIBLE);
                convertView.findViewById(R.id.text3).setVisibility(INVISIBLE);
                convertView.findViewById(R.id.layout3).setOnClickListener(null);
            }

            if (list.size() > position * 4 + 3) {
                model = list.get(position * 4 + 3);
                ImageView img4 = convertView.findViewById(R.id.img4);
                convertView.findViewById(R.id.img4).setVisibility(VISIBLE);
                Glide.with(parent.getContext()).load(model.preview).into(img4);
                TextView text4 = convertView.findViewById(R.id.text4);
                text4.setText(model.name);
                text4.setVisibility(VISIBLE);
                LinearLayout layout4 = convertView.findViewById(R.id.layout4);
                layout4.setTag(model);
                layout4.setOnClickListener(this);
            }else {
                convertView.findViewById(R.id.img4).setVisibility(INVISIBLE);
                convertView.findViewById(R.id.text4).setVisibility(INVISIBLE);
                convertView.findViewById(R.id.layout4).setOnClickListener(null);
            }


            return convertView;
        }

        public void clearList() {
            list.clear();
        }

        @Override
        public void onClick(View v) {
            DiyMainFragment.refreshTemplateModel((TemplateModel) v.getTag());
        }
    }
}
