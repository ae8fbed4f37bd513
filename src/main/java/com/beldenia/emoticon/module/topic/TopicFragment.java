/*
 * Shows a fixed grid of 18 topics, each an icon, a label and a web page address, and opens the
 * tapped topic's page in EmoticonWebH5Activity. After onCreateView inflates the layout,
 * onActivityCreated applies the activity color and then runs initView, initData and bindListener
 * in that order. The later two steps dereference the gridView that initView looks up, so they
 * cannot run before it. All entries come from the adapter's constructor; nothing is loaded from
 * the network here.
 */
package com.beldenia.emoticon.module.topic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.missu.base.util.SelectorHelp;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.base.BaseActivity;
import com.beldenia.emoticon.common.EmoticonWebH5Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener; bindListener registers it on the grid.
 */
public class TopicFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Stays null until initView runs, which is why initData and bindListener must follow it.
     */
    private GridView gridView = null;
    /**
     * Kept as a field so onItemClick can map a tapped position back to its ItemModel; assigned in
     * initData.
     */
    private ItemAdapter itemAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_topic, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseActivity.setColor(getActivity(), getView());
        // getView() is non-null by this point because onCreateView has already returned the
        // inflated layout.
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        gridView = getView().findViewById(R.id.grid);
    }

    private void initData() {
        gridView.setAdapter(itemAdapter = new ItemAdapter());
    }

    private void bindListener() {
        // The grid's selector is built from two opaque colors, white and the light gray
        // 0xFFE0E0E0.
        gridView.setSelector(SelectorHelp.newSeletor(Color.WHITE, 0xFFE0E0E0));
        gridView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // TextUtils.isEmpty is true for both null and "", so tapping such an item does nothing.
        // Every current entry has a url, so this guard only matters for entries added later. The
        // three getItem(position) calls all return the same object from the same list.
        if (!TextUtils.isEmpty(itemAdapter.getItem(position).url)) {
            Intent intent = new Intent(getContext(), EmoticonWebH5Activity.class);
            // The web activity receives two extras: "url" is the page to load and "title" is the
            // item's label text.
            intent.putExtra("url", itemAdapter.getItem(position).url);
            intent.putExtra("title", itemAdapter.getItem(position).text);
            getContext().startActivity(intent);
        }
    }


    private class ItemAdapter extends BaseAdapter {

        /**
         * Filled once in the constructor and never changed afterwards. The count is therefore
         * fixed at 18, and each position matches the order of the add calls, with position 0 being
         * the first entry.
         */
        private List<ItemModel> list = new ArrayList<>();

        public ItemAdapter() {
            list.add(new ItemModel("http://www.topics.example/jzys/mingpan.html", R.drawable.icon_xingpanchaxun, "星座命盘"));
            list.add(new ItemModel("http://www.topics.example/jzys/hepan.html", R.drawable.icon_hepan, "星座合盘"));
            list.add(new ItemModel("http://www.topics.example/jzys/taluo.html", R.drawable.icon_taluo, "爱情塔罗"));
            list.add(new ItemModel("http://www.topics.example/jzys/yinyuan.html", R.drawable.icon_lianaihunyin, "姻缘分析"));
            list.add(new ItemModel("http://www.topics.example/jzys/caifu.html", R.drawable.icon_shiyecaifu, "事业财富"));
            list.add(new ItemModel("http://www.topics.example/jzys/bazi.html", R.drawable.icon_bazijingpi, "八字精批"));
            list.add(new ItemModel("http://www.topics.example/jzys/zhougong.html", R.drawable.icon_zhougongjiemeng, "周公解梦"));
            list.add(new ItemModel("http://www.topics.example/jzys/qiming.html", R.drawable.discovery_baobao, "宝宝起名"));
            list.add(new ItemModel("http://www.topics.example/jzys/xingming.html", R.drawable.icon_xmcs, "姓名测算"));
            list.add(new ItemModel("http://www.topics.example/jzys/haoma.html", R.drawable.icon_haoma, "号码分析"));
            list.add(new ItemModel("http://www.topics.example/jzys/hehun.html", R.drawable.icon_bzhh, "八字合婚"));
            list.add(new ItemModel("http://www.topics.example/jzys/dayun.html", R.drawable.icon_dayun, "十年大运"));
            list.add(new ItemModel("http://www.topics.example/jzys/liunian.html", R.drawable.icon_liunian, "今年运势"));
            list.add(new ItemModel("http://www.topics.example/jzys/caiyun.html", R.drawable.icon_caiyun, "一生财运"));
            list.add(new ItemModel("http://www.topics.example/jzys/jieshu.html", R.drawable.icon_jieshu, "十年劫数"));
            list.add(new ItemModel("http://www.topics.example/jzys/taohua.html", R.drawable.icon_taohua, "桃花运"));
            list.add(new ItemModel("http://www.topics.example/jzys/qianshi.html", R.drawable.icon_qianshi, "前世姻缘"));
            list.add(new ItemModel("http://www.topics.example/jzys/zhudingyinyuan.html", R.drawable.icon_zhudingyinyuan, "注定姻缘"));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ItemModel getItem(int position) {
            // list.get throws for positions outside 0 to 17. The grid only asks for positions
            // below getCount.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Nothing in this file reads the id; onItemClick uses the
            // position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is. Both the image and the text are then set on every
            // call, so a reused row never keeps the previous item's content.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_xingzuo_item, null);
            }
            ((ImageView) convertView.findViewById(R.id.img)).setImageResource(getItem(position).resId);
            ((TextView) convertView.findViewById(R.id.text)).setText(getItem(position).text);
            return convertView;
        }


        /**
         * Holds the three values given to the constructor; nothing in this file changes them
         * afterwards.
         */
        private class ItemModel {
            public String url;
            public int resId;
            public String text;

            public ItemModel(String url, int resId, String text) {
                this.url = url;
                this.resId = resId;
                this.text = text;
            }
        }
    }
}
