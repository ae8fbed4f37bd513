/*
 * Binds the header row: a horizontal list of emoticon groups, a count label and four images. The
 * label and the images switch the home fragment, reached through MainActivity.getInstance(), to
 * fixed page indexes. Tapping an item in the horizontal list opens that group's detail screen.
 * Each bind builds a new nested adapter over the given list and may show a banner, depending on
 * SplashActivity.BANNER_POSITION.
 */
package com.beldenia.emoticon.module.shouye.adapter.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.missu.addam.AdHelper;
import com.beldenia.emoticon.MainActivity;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.SplashActivity;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.detail.EmoticonGroupDetailActivity;

import java.util.List;

public class HotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RecyclerView recyclerView;
    private HotViewHolderAdapter adapter;
    private TextView num_text;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;

    public HotViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.hot_recyclerview);
        num_text = itemView.findViewById(R.id.num_text);
        // One listener handles all five controls, and onClick tells them apart by identity.
        num_text.setOnClickListener(this);
        img1 = itemView.findViewById(R.id.img1);
        img2 = itemView.findViewById(R.id.img2);
        img3 = itemView.findViewById(R.id.img3);
        img4 = itemView.findViewById(R.id.img4);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each control maps to a fixed page index; any other view does nothing.
        if (view == num_text) {
            MainActivity.getInstance().getShouyeFragment().setCurrentItem(1);
        } else if (view == img1) {
            MainActivity.getInstance().getShouyeFragment().setCurrentItem(3);
        } else if (view == img2) {
            MainActivity.getInstance().getShouyeFragment().setCurrentItem(5);
        } else if (view == img3) {
            MainActivity.getInstance().getShouyeFragment().setCurrentItem(8);
        } else if (view == img4) {
            MainActivity.getInstance().getShouyeFragment().setCurrentItem(4);
        }
    }

    public void bindData(List<EmoticonGroupModel> list) {
        // A fresh layout manager and adapter are built on each bind, so a recycled header never
        // keeps items from an earlier list.
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter = new HotViewHolderAdapter());
        // Stores the given list reference, which the nested adapter reads on each item bind.
        adapter.setData(list);
        // The banner appears only when the configured position string is non-empty and contains
        // "1"; the group rows check for "2" instead.
        if (!TextUtils.isEmpty(SplashActivity.BANNER_POSITION) && SplashActivity.BANNER_POSITION.contains("1")) {
           AdHelper.getInstance().showBanner(itemView.findViewById(R.id.ad), 50);
        }
    }

    private class HotViewHolderAdapter extends RecyclerView.Adapter {
        private List<EmoticonGroupModel> data;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_hot_item, viewGroup, false);
            return new HotItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ((HotItemViewHolder) viewHolder).bindData(data.get(position));
        }

        @Override
        public int getItemCount() {
            // Zero until setData runs, so a layout pass before that binds nothing.
            return data == null ? 0 : data.size();
        }

        public void setData(List<EmoticonGroupModel> data) {
            this.data = data;
        }
    }

    private class HotItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        TextView name;

        public HotItemViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
        }

        /**
         * The tag and listener are set on every bind, so a recycled holder opens the group it
         * shows now, not one it showed before.
         */
        public void bindData(EmoticonGroupModel model) {
            Glide.with(itemView.getContext()).load(model.emoticonUrl).into(img);
            name.setText(model.getSimpleName());

            itemView.findViewById(R.id.layout).setOnClickListener(this);
            itemView.findViewById(R.id.layout).setTag(model);
        }

        @Override
        public void onClick(View v) {
            // Reads the group from the clicked view's tag, which the latest bind set.
            EmoticonGroupModel tag = (EmoticonGroupModel) v.getTag();
            EmoticonGroupDetailActivity.toActivity(itemView.getContext(), tag);
        }
    }
}
