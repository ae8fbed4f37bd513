/*
 * Emoticon page of the group detail screen. A preview header shows one selected emoticon with
 * share, download and favorite buttons, above a grid of the group's emoticons. Emoticons arrive
 * from EmoticonServer in pages of PAGESIZE, and the inner adapter splits each page into rows of
 * four. The first emoticon of the first page becomes the initial preview. Tapping a grid cell
 * changes the preview, and the header buttons act on whichever emoticon is currently previewed,
 * first reporting a counter update for the group.
 */
package com.beldenia.emoticon.module.detail.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.bumptech.glide.Glide;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.data.EmoticonModel;
import com.beldenia.emoticon.listener.ILeancloudListListener;
import com.beldenia.emoticon.network.EmoticonServer;
import com.beldenia.emoticon.tool.EmoticonLocalDataHelp;
import com.beldenia.emoticon.tool.SystemShareHelp;

import java.util.ArrayList;
import java.util.List;

public class EmoticonDetailView extends LinearLayout implements View.OnClickListener {

    private ListView listView;
    private View header;
    private ImageView headerImg;
    private LinearLayout sendToWeixin;
    private LinearLayout sendToQQ;
    private ImageView download;
    private ImageView save;

    private EmoticonAdapter adapter;
    private EmoticonModel model;
    /**
     * Blocks overlapping requests and is cleared when a response is handled.
     */
    private boolean isRequestingNextPage = false;
    /**
     * Set after any response with no items, including a failed one, which stops further paging.
     */
    private boolean noMoreData = false;
    /**
     * Zero-based page index sent to the server. It is incremented after every handled response,
     * whether or not that response had items.
     */
    private int pageNo = 0;
    private final static int PAGESIZE = 40;

    private EmoticonGroupModel group;

    public EmoticonDetailView(Context context, EmoticonGroupModel group) {
        super(context);
        this.group = group;
        LayoutInflater.from(context).inflate(R.layout.detail_emoticon_view, this);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        listView = findViewById(R.id.listview);
        header = findViewById(R.id.header);

        headerImg = header.findViewById(R.id.img);
        sendToWeixin = header.findViewById(R.id.sendToWeixin);
        sendToQQ = header.findViewById(R.id.sendToQQ);
        download = header.findViewById(R.id.download);
        save = header.findViewById(R.id.save);
    }

    private void initData() {
        adapter = new EmoticonAdapter();
        listView.setAdapter(adapter);
        // The fetch is asynchronous, so the grid and the header fill in later.
        requestNextPage();

        // The favorite icon shows whether the group is already stored locally.
        if (EmoticonLocalDataHelp.isSaved(group)) {
            save.setImageResource(R.drawable.icon_diy_shoucang_after);
        } else {
            save.setImageResource(R.drawable.icon_diy_shoucang_before);
        }
    }

    private void bindListener() {
        sendToQQ.setOnClickListener(this);
        sendToWeixin.setOnClickListener(this);
        download.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    public void requestNextPage() {
        if (isRequestingNextPage || noMoreData) {
            return;
        }

        isRequestingNextPage = true;
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        EmoticonServer.getEmoticonByGroup(group, PAGESIZE, pageNo, new ILeancloudListListener<EmoticonModel>() {
            @Override
            public void onResponse(List<EmoticonModel> list, AVException exception) {
                // If the activity is closing, the response is dropped before any view is touched,
                // and the in-progress flag stays set.
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
                isRequestingNextPage = false;
                findViewById(R.id.loading).setVisibility(View.GONE);
                // Assume the end was reached unless this page brought items, so an empty list, or
                // null on failure, stops paging.
                noMoreData = true;
                if (list != null && list.size() > 0) {
                    noMoreData = false;
                    findViewById(R.id.layout_nodata).setVisibility(View.GONE);
                    adapter.addList(list);
                    adapter.notifyDataSetChanged();
                    header.setVisibility(VISIBLE);
                    listView.setVisibility(VISIBLE);
                    // Only the first page picks a preview: the first emoticon of row 0, which
                    // exists because the adapter has just received a non-empty list.
                    if (pageNo == 0) {
                        chooseEmoticon(adapter.getItem(0).get(0));
                    }
                } else {
                    showEmptyBg();
                }
                pageNo++;
            }
        });
    }

    private void chooseEmoticon(EmoticonModel model) {
        this.model = model;
        Glide.with(this).load(model.url).into(headerImg);
    }

    private void showEmptyBg() {
        // The no-data layout appears only if nothing has ever been loaded. An empty later page
        // leaves the existing grid visible.
        if (adapter.getCount() == 0) {
            findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button first sends a counter name for the group to the server, then acts on the url
        // of the previewed emoticon. Download also passes whether that url ends in .gif.
        if (v == sendToQQ) {
            EmoticonServer.upgradeParamter(group, "used");
            SystemShareHelp.shareImageToQQ(getContext(), model.url);
        } else if (v == sendToWeixin) {
            EmoticonServer.upgradeParamter(group, "used");
            SystemShareHelp.shareImageToWeixin(getContext(), model.url);
        } else if (v == download) {
            EmoticonServer.upgradeParamter(group, "download");
            EmoticonLocalDataHelp.saveToLocal(getContext(), model.name, model.url, model.url.endsWith(".gif"));
        } else if (v == save) {
            EmoticonServer.upgradeParamter(group, "save");
            EmoticonLocalDataHelp.saveToFavarite(group, save);
        }
    }

    /**
     * Holds the emoticons as rows of up to four, each row one list item. Tapping a cell selects
     * its emoticon as the preview through the outer view.
     */
    private class EmoticonAdapter extends BaseAdapter implements View.OnClickListener {

        private List<List<EmoticonModel>> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public List<EmoticonModel> getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_emoticon, null);
            }

            List<EmoticonModel> models = list.get(i);
            bindData(view, models);

            return view;
        }

        /**
         * Splits a page into rows of four and appends them after the existing rows. The row count
         * is rounded up: 10 models give (10 + 4 - 1) / 4 = 3 rows, holding models 0-3, 4-7 and
         * 8-9.
         */
        public void addList(List<EmoticonModel> models) {
            int cloumn = 4;

            int Count = models.size();

            // 计算行数
            int rowCount = (Count + cloumn - 1) / cloumn;
            int index = 0;
            for (int i = 0; i < rowCount; i++) {
                List<EmoticonModel> temp = new ArrayList<>();
                for (int j = 0; j < cloumn; j++) {
                    // Once index passes the end, nothing more is added, so the last row can hold
                    // fewer than four.
                    if (models.size() > index) {
                        temp.add(models.get(index));
                    }
                    index++;
                }

                if (temp.size() == 0) {
                    continue;
                }

                list.add(temp);
            }
        }

        /**
         * Cell 1 is always filled, since every row has at least one model. Cells 2 to 4 are shown
         * only when the row has that many models. Visibility is set again on each bind because row
         * views are recycled. Unused cells are made invisible rather than gone, so they still take
         * up their space.
         */
        public void bindData(View view, List<EmoticonModel> models) {
            EmoticonModel model = models.get(0);
            ImageView img1 = view.findViewById(R.id.img1);
            // The tag carries the model to onClick.
            view.findViewById(R.id.layout1).setTag(model);
            view.findViewById(R.id.layout1).setOnClickListener(this);
            Glide.with(view).load(model.url).into(img1);

            if (models.size() > 1) {
                model = models.get(1);
                ImageView img2 = view.findViewById(R.id.img2);
                view.findViewById(R.id.layout2).setTag(model);
                view.findViewById(R.id.layout2).setOnClickListener(this);
                Glide.with(view).load(model.url).into(img2);
                view.findViewById(R.id.layout2).setVisibility(VISIBLE);
            } else {
                view.findViewById(R.id.layout2).setVisibility(INVISIBLE);
            }

            if (models.size() > 2) {
                model = models.get(2);
                ImageView img3 = view.findViewById(R.id.img3);
                view.findViewById(R.id.layout3).setTag(model);
                view.findViewById(R.id.layout3).setOnClickListener(this);
                Glide.with(view).load(model.url).into(img3);
                view.findViewById(R.id.layout3).setVisibility(VISIBLE);
            } else {
                view.findViewById(R.id.layout3).setVisibility(INVISIBLE);
            }

            if (models.size() > 3) {
                model = models.get(3);
                ImageView img4 = view.findViewById(R.id.img4);
                view.findViewById(R.id.layout4).setTag(model);
                view.findViewById(R.id.layout4).setOnClickListener(this);
                Glide.with(view).load(model.url).into(img4);
                view.findViewById(R.id.layout4).setVisibility(VISIBLE);
            } else {
                view.findViewById(R.id.layout4).setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // Reads the model that bindData stored as the tag and makes it the header preview.
            EmoticonModel model = (EmoticonModel) view.getTag();
            chooseEmoticon(model);
        }
    }

}
