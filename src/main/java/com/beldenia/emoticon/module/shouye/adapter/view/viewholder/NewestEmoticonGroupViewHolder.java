/*
 * Fills one row of up to four group slots from a NewestEmoticonGroupViewModel. Each filled slot
 * gets its group's image and short name, with the group stored as the slot's tag; a single onClick
 * reads that tag to open the detail screen. Slots past the end of the list turn INVISIBLE. Only
 * the row bound with isFirst may carry a banner.
 */
package com.beldenia.emoticon.module.shouye.adapter.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.missu.addam.AdHelper;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.SplashActivity;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.detail.EmoticonGroupDetailActivity;
import com.beldenia.emoticon.module.shouye.adapter.view.model.NewestEmoticonGroupViewModel;

public class NewestEmoticonGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public NewestEmoticonGroupViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindData(NewestEmoticonGroupViewModel model, boolean isFirst) {
        {
            // Slot 1 is filled without a size check; JingxuanAdapter.addList never adds an empty
            // row, so get(0) always has an item.
            EmoticonGroupModel emoticonGroupModel = model.list.get(0);
            ImageView img1 = itemView.findViewById(R.id.img1);
            itemView.findViewById(R.id.layout1).setTag(emoticonGroupModel);
            itemView.findViewById(R.id.layout1).setOnClickListener(this);
            TextView text1 = itemView.findViewById(R.id.text1);
            Glide.with(itemView).load(emoticonGroupModel.emoticonUrl).into(img1);
            text1.setVisibility(View.VISIBLE);
            text1.setText(emoticonGroupModel.getSimpleName());
        }
        {
            if (model.list.size() > 1) {
                EmoticonGroupModel emoticonGroupModel = model.list.get(1);
                ImageView img2 = itemView.findViewById(R.id.img2);
                itemView.findViewById(R.id.layout2).setTag(emoticonGroupModel);
                itemView.findViewById(R.id.layout2).setOnClickListener(this);
                TextView text2 = itemView.findViewById(R.id.text2);
                Glide.with(itemView).load(emoticonGroupModel.emoticonUrl).into(img2);
                text2.setVisibility(View.VISIBLE);
                text2.setText(emoticonGroupModel.getSimpleName());

                // Set back to VISIBLE because a recycled holder may have hidden this slot for a
                // shorter row.
                itemView.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the slot's space in the layout; a row of two items hides slots 3
                // and 4 this way.
                itemView.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
            }
        }
        {
            // Each slot needs more items than its zero-based index, so three items fill slots 1 to
            // 3 and hide slot 4.
            if (model.list.size() > 2) {
                EmoticonGroupModel emoticonGroupModel = model.list.get(2);
                ImageView img3 = itemView.findViewById(R.id.img3);
                itemView.findViewById(R.id.layout3).setTag(emoticonGroupModel);
                itemView.findViewById(R.id.layout3).setOnClickListener(this);
                TextView text3 = itemView.findViewById(R.id.text3);
                Glide.with(itemView).load(emoticonGroupModel.emoticonUrl).into(img3);
                text3.setVisibility(View.VISIBLE);
                text3.setText(emoticonGroupModel.getSimpleName());

                itemView.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.layout3).setVisibility(View.INVISIBLE);
            }
        }
        {
            if (model.list.size() > 3) {
                EmoticonGroupModel emoticonGroupModel = model.list.get(3);
                ImageView img4 = itemView.findViewById(R.id.img4);
                itemView.findViewById(R.id.layout4).setTag(emoticonGroupModel);
                itemView.findViewById(R.id.layout4).setOnClickListener(this);
                TextView text4 = itemView.findViewById(R.id.text4);
                Glide.with(itemView).load(emoticonGroupModel.emoticonUrl).into(img4);
                text4.setVisibility(View.VISIBLE);
                text4.setText(emoticonGroupModel.getSimpleName());

                itemView.findViewById(R.id.layout4).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.layout4).setVisibility(View.INVISIBLE);
            }
        }

        // Shows the banner only on the row the adapter marks first, and only when the configured
        // position string contains "2".
        if (isFirst && !TextUtils.isEmpty(SplashActivity.BANNER_POSITION) && SplashActivity.BANNER_POSITION.contains("2")) {
           AdHelper.getInstance().showBanner(itemView.findViewById(R.id.ad), 50);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set during bind identifies which group was tapped.
        EmoticonGroupModel emoticonGroupModel = (EmoticonGroupModel) view.getTag();
        EmoticonGroupDetailActivity.toActivity(itemView.getContext(), emoticonGroupModel);
    }
}
